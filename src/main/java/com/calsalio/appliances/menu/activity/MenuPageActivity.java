/*
 * Shows the recipe home page. The page is one XRecyclerView of favourite recipes, and its header
 * carries a cover banner, a two-column grid of hot recipes, and a swipeable family section of
 * cover images with a row of text labels. initView creates the list, and initData builds the
 * header and attaches it. initEvent then wires the header widgets and fires the banner and
 * hot-recipe requests, so it relies on initData having already assigned those fields. Responses
 * arrive through success and Failed, which branch on the request code, and onResume reloads the
 * favourites each time the page is shown.
 */
package com.calsalio.appliances.menu.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.baseui.BannerLayout;
import com.calsalio.appliances.baseui.SpacingDecoration;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BaseManager;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.adapter.FamilyLabelAdapter;
import com.calsalio.appliances.menu.adapter.HotMenuAdapter;
import com.calsalio.appliances.menu.adapter.MenuListAdapter;
import com.calsalio.appliances.menu.constant.MenuKey;
import com.calsalio.appliances.menu.model.MenuTypeBean;
import com.calsalio.appliances.menu.presenter.MenuConstract;
import com.calsalio.appliances.menu.presenter.MenuPresenter;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own pager listener and presenter view; clicks on the header widgets are routed to
 * onClick below.
 */
@Route(path = "/menu/page")
public class MenuPageActivity extends BaseTortaNexActivity<MenuPresenter> implements ViewPager.OnPageChangeListener, MenuConstract.View {
    private XRecyclerView mListCollect;
    private BannerLayout mBannerMenu;

    private RecyclerView mGridHotMenu;
    private TextView mTvHotChange;

    private ViewPager mViewPagerFamily;
    private LinearLayout mLlFamilyLabel;

    private TextView mTvMyCollect;

    private TextView mTvNoCollect;

    /**
     * One page per family banner item, appended by initLabelView and handed to FamilyLabelAdapter,
     * so a page's position equals the item's index in that response.
     */
    private List<SimpleDraweeView> mSimpleDraweeViews;

    private HotMenuAdapter mHotMenuAdapter;

    private MenuListAdapter mCollectMenuAdapter;

    /**
     * Holds the last home banner response in the same order as the URLs given to the banner, so a
     * banner position can be used directly as an index here.
     */
    private List<MenuBean> mBannerBeans = new ArrayList<>();


    public MenuPageActivity() {
        mSimpleDraweeViews = new ArrayList<SimpleDraweeView>();
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        mView = View.inflate(this, R.layout.activity_recyclerview, null);
        mListCollect = mView.findViewById(R.id.list_recyclerview);

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        initTitle();

        // The header is a separate layout attached to the favourites list, so the banner, hot grid
        // and family pager scroll together with the favourite rows.
        View messageHeader =View.inflate(this, R.layout.view_menu_page_header, null);
        mBannerMenu = (BannerLayout) messageHeader.findViewById(R.id.banner_menu);
        mTvHotChange = (TextView) messageHeader.findViewById(R.id.tv_hot_menu_change);
        mGridHotMenu = (RecyclerView) messageHeader.findViewById(R.id.grid_hot_menu);
        mViewPagerFamily = (ViewPager) messageHeader.findViewById(R.id.viewpager_family_menu);
        mLlFamilyLabel = (LinearLayout) messageHeader.findViewById(R.id.ll_family_label);
        mTvMyCollect = (TextView) messageHeader.findViewById(R.id.tv_my_collect);
        mTvNoCollect = (TextView) messageHeader.findViewById(R.id.tv_no_collect);

        mListCollect.addHeaderView(messageHeader);

    }

    private void initTitle() {
        mTitleView.setRightIconWithListener(v -> {
            startActivity(new Intent(this, MenuSearchActivity.class));
        }, R.mipmap.ic_title_search);
        mTitleView.setSearchIconWithListener(v -> {
            startActivity(new Intent(this, MenuTypeActivity.class));
        }, R.mipmap.ic_type_screening);
    }

    @Override
    protected void initEvent() {
        super.initEvent();


        // Works because success fills the banner URLs in the same order as mBannerBeans; for
        // example, tapping banner position 2 opens the recipe of mBannerBeans.get(2).
        mBannerMenu.setOnBannerItemClickListener(position -> //首页轮播图
                MenuDetailActivity.startMenuDetailActivity(this, mBannerBeans.get(position).getMenuId(), false));

        initHotRecyclerView();
        // Both taps are handled in onClick, which tells them apart by view id.
        mTvHotChange.setOnClickListener(this);
        mTvMyCollect.setOnClickListener(this);

        // The manager's return value replaces the field, so later calls act on the list it
        // configured.
        mListCollect = new RecyclerViewManager()
                .initXRecyclerView(this, mListCollect, false, false);
        mListCollect.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(mContext)
                .color(ContextCompat.getColor(mContext, R.color.color_ee))
                .size(2)
                .margin(1)
                .build());

        mCollectMenuAdapter = new MenuListAdapter(this);
        mListCollect.setAdapter(mCollectMenuAdapter);
        mCollectMenuAdapter.setOnItemClickListener((view, menuBean, position) ->
                MenuDetailActivity.startMenuDetailActivity(this, ((MenuBean) menuBean).getMenuId(), false));

        // The dialog is hidden by whichever response arrives first, because both success and
        // Failed call hideDialog.
        showDialog();
        // The type argument 1 or 2 is the value that success later tests as page to tell the home
        // banner from the family banner.
        getMenuBanner(1); //获取首页轮播图
        getMenuBanner(2);
        getTopMenuByRand();
    }

    /**
     * Sets up a two-column grid with 10dp spacing, and opens the recipe detail when a hot recipe
     * is tapped.
     */
    private void initHotRecyclerView() {
        mGridHotMenu = new RecyclerViewManager()
                .initGridRecyclerView(this, mGridHotMenu, 2);

        int spacingDecoration = DensityUtils.dip2px(this, 10);
        SpacingDecoration decoration = new SpacingDecoration(spacingDecoration, 0, true);
        mGridHotMenu.addItemDecoration(decoration);

        mHotMenuAdapter = new HotMenuAdapter(this);
        mGridHotMenu.setAdapter(mHotMenuAdapter);
        mHotMenuAdapter.setOnItemClickListener((view, menuBean, position) ->
                MenuDetailActivity.startMenuDetailActivity(this, ((MenuBean) menuBean).getMenuId(), false));

    }


    /**
     * Builds one pager page per item, but a label only for items that have at least one type, so
     * the label row can be shorter than the pager.
     */
    private void initLabelView(List<MenuBean> mList) {
        for (int i = 0; i < mList.size(); i++) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
            simpleDraweeView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            // Placeholder and failure images are the same drawable, so a missing or failed cover
            // looks like a still-loading one.
            Resources mResources = mContext.getResources();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mResources);
            GenericDraweeHierarchy roundedRectangleHierarchy = builder
                    .setPlaceholderImage(mResources.getDrawable(R.mipmap.banner_placeholder_img))
                    .setFailureImage(mResources.getDrawable(R.mipmap.banner_placeholder_img))
                    .build();

            simpleDraweeView.setHierarchy(roundedRectangleHierarchy);
            // Uri.parse is only reached for a non-null cover; a null cover passes a null Uri
            // instead.
            simpleDraweeView.setImageURI(mList.get(i).getCover() == null ? null : Uri.parse(mList.get(i).getCover()));
            mSimpleDraweeViews.add(simpleDraweeView);

            // Items without a type get a page that does nothing when tapped, and no label.
            if (mList.get(i).getTypeList() != null && mList.get(i).getTypeList().size() > 0) {
                // The loop counter cannot be captured by the inner class, so the index is copied
                // into a local for the click handler.
                int index = i;
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the type list for the first type of this item only.
                        MenuTypeListActivity.startMenuTypeListActivity(MenuPageActivity.this, new MenuTypeBean(mList.get(index).getTypeList().get(0).getTypeId(), mList.get(index).getTypeList().get(0).getTypeName()));
                    }
                });

                TextView labelView = (TextView) LayoutInflater.from(this).inflate(R.layout.label_item_view, null);
                labelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(this, 21)));
                labelView.setBackgroundResource(R.color.transparent);
                labelView.setText(mList.get(i).getTypeList().get(0).getTypeName());
                // The tag stores the page index rather than the label's position in the row, so
                // after a skipped item the tags still match the pages; for example, items 0 and 2
                // with types give labels tagged 0 and 2.
                labelView.setTag(i);
                labelView.setOnClickListener(v -> mViewPagerFamily.setCurrentItem((int) v.getTag()));

                // Only item 0's label starts highlighted, which matches the pager's initial page
                // 0; if item 0 has no types, no label is highlighted until a page change.
                if (i == 0)
                    labelView.setBackgroundResource(R.drawable.label_item_bg);

                mLlFamilyLabel.addView(labelView);
            }
        }
        FamilyLabelAdapter viewPagerAdapter = new FamilyLabelAdapter(mSimpleDraweeViews);
        mViewPagerFamily.setAdapter(viewPagerAdapter);
        mViewPagerFamily.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the label whose stored tag matches the page, the same tag label taps use.
        for (int i = 0; i < mLlFamilyLabel.getChildCount(); i++) {
            View labelView = mLlFamilyLabel.getChildAt(i);
            labelView.setBackgroundResource((int) labelView.getTag() == position ? R.drawable.label_item_bg : R.color.transparent);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Both banner types go through the same presenter call; success separates them.
     */
    private void getMenuBanner(int type) {
        mPresenter.getMenuBanner(this, type);
    }

    private void getTopMenuByRand() {
        mPresenter.getTopMenuByRand(this, 4, 50);
    }

    private void getFavoriteList() {
        mPresenter.getFavoriteList(this, 1, 3);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the page, so favourites changed elsewhere show up. When logged
        // out, the list is cleared, the hint text is shown and no request is made.
        if (TokenManager.getInstance().isLogin()) {
            getFavoriteList();
        } else {
            mTvNoCollect.setText(getString(R.string.collect_list_nologin_tips));
            mCollectMenuAdapter.setListAll(new ArrayList<>());
            dismissView();
        }

    }

    /**
     * The hot-change button asks for a new random set of hot recipes. My-collect opens login when
     * logged out, and otherwise hands off to the shared jump callback.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_hot_menu_change) {
            getTopMenuByRand();
        } else if (id == R.id.tv_my_collect) {
            if (!TokenManager.getInstance().isLogin()) {
                HetLoginActivity.startHetLoginActy(this, null, null, 0);
                return;
            }

            BaseManager.getInstance().getJumpIntentCallback().onDefaultJump(this);
        }
    }

    /**
     * Each response type is checked independently by request code, and every response hides the
     * loading dialog.
     */
    @Override
    public void success(int requestCode, int page, Object bean) {
        hideDialog();
        if (MenuKey.TypeKey.GET_MENU_BANNER == requestCode) { //轮播图
            if (page == 1) { //首页banner
                // The field is replaced even when the response is null or empty, but the banner
                // keeps its earlier URLs in that case.
                mBannerBeans = (List<MenuBean>) bean;
                if (mBannerBeans != null && mBannerBeans.size() > 0) {
                    List<String> bannerUrls = new ArrayList<>();
                    for (int i = 0; i < mBannerBeans.size(); i++) {
                        bannerUrls.add(mBannerBeans.get(i).getCover());
                    }

                    // Covers are added in response order to keep banner positions aligned with
                    // mBannerBeans.
                    mBannerMenu.setViewUrls(bannerUrls);
                }
            } else if (page == 2) { //家庭banner
                List<MenuBean> list = (List<MenuBean>) bean;
                if (list != null && list.size() > 0) {
                    initLabelView(list);
                }
            }
        }

        if (MenuKey.TypeKey.GET_TOP_MENU_BYRAND == requestCode) { //热门菜单
            List<MenuBean> list = (List<MenuBean>) bean;
            if (list != null && list.size() > 0) {
                // An empty or null hot-recipe response keeps the grid's previous contents.
                mHotMenuAdapter.setListAll(list);
            }
        }

        if (MenuKey.TypeKey.GET_FAVORITE_LIST == requestCode) { //收藏列表
            PagerListBean pagerListBean = (PagerListBean) bean;
            if (pagerListBean != null && pagerListBean.getList() != null) {
                mCollectMenuAdapter.setListAll(pagerListBean.getList());
                // Only an explicitly empty list switches the hint to the no-favourites text; a
                // null response leaves the list and hint text as they were.
                if (pagerListBean.getList().size() == 0) {
                    mTvNoCollect.setText(getString(R.string.no_collect));
                }
            }

            // Runs even for a null response, so the hint visibility always follows the adapter's
            // current count.
            dismissView();
        }
    }

    /**
     * Only a failed favourites load shows a toast; failed banner or hot-recipe requests only hide
     * the dialog.
     */
    @Override
    public void Failed(int requestCode, int page, String failedMsg) {
        hideDialog();
        if (MenuKey.TypeKey.GET_FAVORITE_LIST == requestCode) { //收藏列表
            CommonToast.showToast(this, getString(R.string.network_error));
            dismissView();
        }
    }

    /**
     * Shows the hint text only while the favourites adapter is empty. The text itself is set by
     * onResume or success.
     */
    private void dismissView() {
        if (mCollectMenuAdapter.getItemCount() == 0) {
            mTvNoCollect.setVisibility(View.VISIBLE);

        } else {
            mTvNoCollect.setVisibility(View.GONE);
        }
    }
}
