/*
 * Shows the discovery tab: a header holding a rotating banner and a middle ad strip, above a paged
 * list of recommended scenes. loadData asks the presenter for ad sections "138" (banner) and "145"
 * (middle ad). For logged-in users it also requests the scene page in pageIndex; logged-out users
 * get two built-in placeholder scenes instead. The presenter answers through showAdvSection,
 * showScenes, showEmpty, hideRefresh and showLoadMoreError. pageIndex is the shared cursor:
 * pull-to-refresh resets it to 1, load-more raises it before asking, and a load-more error lowers
 * it again.
 */
package com.calsalio.slznapp.ui.fragment.intelli;

import android.annotation.TargetApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.calsalio.appliances.baseui.convenientbanner.ConvenientBanner;
import com.calsalio.appliances.baseui.utils.NetworkUtils;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.appliances.common.model.adv.AdvSectionBean;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.appliances.common.widget.MediaImageHolderView;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.BaseLoadingFooter;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.helper.OperationsHelper;
import com.calsalio.slznapp.presenter.find.FindNewConstract;
import com.calsalio.slznapp.presenter.find.FindNewPresenter;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.find.FindSceneRecAdapter;
import com.calsalio.slznapp.ui.widget.find.FindMiddleAdvView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * -@desc : 新版发现
 */
public class FindNewFragment extends BaseTortaNexFragment<FindNewPresenter> implements View.OnClickListener, FindNewConstract.View {
    private RelativeLayout rootLayout;
    private PageStateHolder pageStateHolder;
    private ConvenientBanner banner;

    private List<AdvContentBean> bannerList;

    private FindMiddleAdvView middleAdv;
    private List<AdvContentBean> middleAdvList;
    private TextView sceneMoreView;
    private XRecyclerView recyclerView;

    private List<RecommendSceneBean> sceneList;
    private FindSceneRecAdapter sceneAdapter;

    /**
     * The count starts at 1. Page 1 replaces the adapter's list in showScenes, and any higher page
     * is appended to it.
     */
    private int pageIndex = 1; //页码
    /**
     * Used only when a logged-in user's first page comes back empty; showScenes then fills it with
     * one blank scene.
     */
    private List<RecommendSceneBean> defaultScenes = new ArrayList<>();

    public static FindNewFragment newInstance() {
        return new FindNewFragment();
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_rel_recyclerview, null);
        recyclerView = (XRecyclerView) view.findViewById(R.id.list_recyclerview);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rel_container);

        // The banner, middle ad and "more" link are added as a list header, so they scroll
        // together with the scenes.
        View headView = inflater.inflate(R.layout.layout_head_find, null);
        banner = (ConvenientBanner) headView.findViewById(R.id.find_banner);
        middleAdv = (FindMiddleAdvView) headView.findViewById(R.id.view_middle_adv);
        sceneMoreView = (TextView) headView.findViewById(R.id.tv_scene_more);
        recyclerView.addHeaderView(headView);
        // The refresh header and loading footer are swapped in only when RefreshLoadingManager
        // supplies one for this activity; otherwise the existing ones are left as they are.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(mActivity) != null) {
            recyclerView.setRefreshHeader((BaseRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(mActivity));
        }

        //设置加载更多
        if (RefreshLoadingManager.getInstance().getLoadingFooter(mActivity) != null) {
            recyclerView.setLoadingMoreFooter((BaseLoadingFooter) RefreshLoadingManager.getInstance().getLoadingFooter(mActivity));
        }
        return view;
    }

    @TargetApi(16)
    @Override
    protected void initData() {
        super.initData();
        pageStateHolder = new PageStateHolder(rootLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        sceneAdapter = new FindSceneRecAdapter(mActivity);
        recyclerView.setAdapter(sceneAdapter);
        sceneAdapter.setOnItemClickListener(this::onSceneClick);
        // With no connection at start-up, nothing is requested and the page shows the ERROR state
        // until refresh is called.
        if (NetworkUtils.isNetworkConnected(mActivity)) {
            loadData();
        } else {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
        }

    }

    private void onSceneClick(View view, Object o, int position) {
        //判断是是否登录
        if (!TokenManager.getInstance().isLogin()) {
            HetLoginActivity.start(getActivity(), null, null, 0);
            return;
        }
        RecommendSceneBean sceneBean = (RecommendSceneBean) o;
        HashMap<String, String> paras = new HashMap<>();
        paras.put("f_cjx", sceneBean.getSceneName());
        Hetlogmanager.getInstance().onEventWithParams("f_cjx", paras);

        String url = "file:///android_asset/scene/index.html#/scene/intro/" + sceneBean.getSceneId() + "/0";
        CommonH5Activity.start(getActivity(), url);
    }

    @Override
    public void refresh() {
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            // The state is set to SUCCESS before loading, which clears the error overlay. When
            // offline, the state stays or becomes ERROR.
            pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
            loadData();
        } else {
            pageStateHolder.setLoadState(PageStateHolder.LoadState.ERROR);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        banner.setOnItemClickListener(this::onBannerClick);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The index is raised before the request. showLoadMoreError lowers it again, so a
                // failure going from 2 to 3 returns it to 2, and the next attempt asks for page 3
                // again.
                pageIndex += 1;
                mPresenter.loadScenes(pageIndex);
            }
        });

    }

    private void onBannerClick(int position) {
        // The size check ignores taps that arrive before the banner data does or after a later
        // empty response. Event names are 1-based: position 0 logs "f_b_1".
        if (bannerList != null && bannerList.size() > position) {
            Hetlogmanager.getInstance().onEvent("f_b_" + (position + 1));
            OperationsHelper.getInstance().onAdvClick(mActivity, bannerList.get(position));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Banner turning is paused in onPause and resumed here. The null check covers the case
        // where the views have not been created yet.
        if (banner != null) {
            //开始翻页
            banner.startTurning();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            //停止翻页
            banner.stopTurning();
        }
    }

    public void loadData() {
        // When offline, loading stops only if the banner is not on screen; if it is visible, the
        // requests still go out.
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            if (!banner.isShown()) {
                return;
            }
        }

        mPresenter.loadAdvSection("138");
        mPresenter.loadAdvSection("145");

        // The scene list is requested only for logged-in users; otherwise showEmpty fills the list
        // with placeholder scenes.
        if (TokenManager.getInstance().isLogin()) {
            mPresenter.loadScenes(pageIndex);
        } else {
            showEmpty();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_scene_1:
                // Both cases index middleAdvList directly, so the list must already hold at least
                // two entries when these views are tapped.
                OperationsHelper.getInstance().onAdvClick(mActivity, middleAdvList.get(0));
                break;
            case R.id.rl_scene_2:
                OperationsHelper.getInstance().onAdvClick(mActivity, middleAdvList.get(1));
                break;
            default:
                break;
        }
    }

    @Override
    public void hideRefresh() {
        // Load-more stays off after this until a later showScenes call turns it back on from the
        // server's hasNextPage.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.refreshComplete();
    }

    @Override
    public void showEmpty() {
        if (sceneAdapter != null)
            sceneAdapter.setListAll(buildDefaultScenes());
    }

    @Override
    public void showLoadMoreError() {
        // The guard keeps pageIndex at least 1, so a failure on the first page cannot push the
        // cursor to 0.
        if (pageIndex > 1) pageIndex--;
        recyclerView.loadMoreComplete();
    }

    @Override
    public void showAdvSection(AdvSectionBean sectionBean, String pageId) {
        // A null section is ignored and leaves whatever banner or middle ad is already shown.
        if (sectionBean == null) {
            return;
        }

        if (pageId.equals("138")) {
            bannerList = sectionBean.getAdvSection();
            // bannerList is overwritten before this check. So an empty reply also makes
            // onBannerClick ignore taps on pages left from an earlier load, while showAdvError
            // does nothing.
            if (bannerList == null || bannerList.isEmpty()) {
                showAdvError(pageId);
                return;
            }
            // Each page gets a new MediaImageHolderView from createBannerHolder. The two drawables
            // are the indicator's background and its focused strip.
            banner.setPages(FindNewFragment::createBannerHolder, bannerList).setPageIndicator(new int[]{R.drawable.bg_banner_indicator_container,
                    R.drawable.bg_strip_indicator_focused});
            banner.startTurning();//开始翻页

        } else if (pageId.equals("145")) {
            middleAdvList = sectionBean.getAdvSection();
            if (middleAdvList == null || middleAdvList.isEmpty()) {
                showAdvError(pageId);
                return;
            }
            // The middle ad strip is made visible only once a non-empty list has arrived.
            middleAdv.setVisibility(View.VISIBLE);
            middleAdv.setAdvList(middleAdvList);
        }

    }

    @Override
    public void showAdvError(String pageId) {

    }

    private static MediaImageHolderView createBannerHolder() {
        return new MediaImageHolderView();
    }

    @Override
    public void showScenes(PagerListBean<RecommendSceneBean> sceneBean) {
        // An empty page after the first one means the end of the data, so load-more is switched
        // off. An empty first page hides the "more" link and shows a single blank placeholder
        // scene.
        if (sceneBean.getList() == null || sceneBean.getList().size() <= 0) {
            if (pageIndex > 1) {
                recyclerView.loadMoreComplete();
                recyclerView.setLoadingMoreEnabled(false);
                return;
            }
            sceneMoreView.setVisibility(View.GONE);
            defaultScenes.clear();
            RecommendSceneBean temp = new RecommendSceneBean();
            defaultScenes.add(temp);
            recyclerView.refreshComplete();
            sceneAdapter.setListAll(defaultScenes);
        } else {
            sceneMoreView.setVisibility(View.VISIBLE);
            // The first page replaces the list and later pages are appended; both paths end the
            // refresh indicator.
            if (pageIndex == 1) {
                recyclerView.refreshComplete();
                sceneAdapter.setListAll(sceneBean.getList());
            } else {
                recyclerView.refreshComplete();
                sceneAdapter.addItemsToLast(sceneBean.getList());
            }

            // Whether load-more stays available follows the server's hasNextPage flag for the page
            // just received.
            recyclerView.setLoadingMoreEnabled(sceneBean.getPager().isHasNextPage());
        }
    }


    /**
     * Builds two fixed placeholder scenes, each with a name, two labels and one image key used for
     * banner, find and home icons. It also shows the "more" link as a side effect.
     */
    private List<RecommendSceneBean> buildDefaultScenes() {
        List<RecommendSceneBean> sceneList = new ArrayList<>();
        sceneMoreView.setVisibility(View.VISIBLE);

        sceneList.clear();
        RecommendSceneBean temp7 = new RecommendSceneBean();
        temp7.setSceneName("优质闲暇时间");
        List<String> list7 = new ArrayList<>();
        list7.add("休闲");
        list7.add("减压");
        temp7.setLabelName(list7);
        temp7.setBanner("defeat1");
        temp7.setFindIcon("defeat1");
        temp7.setHomeIcon("defeat1");
        sceneList.add(temp7);

        temp7 = new RecommendSceneBean();
        temp7.setSceneName("安静舒适阅读");
        list7 = new ArrayList<>();
        list7.add("阅读");
        list7.add("减压");
        temp7.setLabelName(list7);
        temp7.setBanner("defeat2");
        temp7.setFindIcon("defeat2");
        temp7.setHomeIcon("defeat2");
        sceneList.add(temp7);
        return sceneList;
    }
}
