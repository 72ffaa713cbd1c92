/*
 * Two-pane category screen: a list of product categories and a two-column grid of the selected
 * category's products. On start it asks for all categories, then for page 1 of the category at
 * index; tapping another category resets to page 1 and loads its products, and scrolling the grid
 * to its end loads further pages after a delay. Grid replies carry their category id in total and
 * are applied only when it matches the selected category.
 */
package com.calsalio.appliances.mall.ui.activity;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.baseui.SpacingDecoration;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.mall.R;
import com.calsalio.appliances.mall.adapter.MallTypeAdapter;
import com.calsalio.appliances.mall.adapter.MallTypeLabelAdapter;
import com.calsalio.appliances.mall.constant.Constant;
import com.calsalio.appliances.mall.model.MallBean;
import com.calsalio.appliances.mall.model.MallTypeBean;
import com.calsalio.appliances.mall.presenter.MallConstract;
import com.calsalio.appliances.mall.presenter.MallPersenter;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.List;

public class MallTypeActivity extends BaseTortaNexActivity<MallPersenter> implements MallConstract.View, XRecyclerView.LoadingListener {

    private RecyclerView mTypeListView;

    private XRecyclerView mTypeGridView;

    /**
     * Last accepted product page; the delayed append reads its pager when it runs.
     */
    private PagerListBean<MallBean> mMallListBean;

    private MallTypeAdapter mTypeAdapter;

    private MallTypeLabelAdapter mTypeLabelAdapter;

    /**
     * Position of the selected category. Product replies are kept only for its category id.
     */
    private int index = 0;

    /**
     * Categories from the last type list reply, read by position when requesting or matching
     * product pages.
     */
    private List<MallTypeBean> mMenuTypeLists = new ArrayList<>();
    /*列表类型索引*/
    private int labelTypeIndex = 0;

    /**
     * Page of the selected category last requested; reset on category change, raised by load-more
     * and lowered after a failed load.
     */
    private int curPage = 1;

    @Override
    protected View initView(LayoutInflater inflater) {

        mView = View.inflate(this, R.layout.activity_mall_type, null);
        mTypeListView = mView.findViewById(R.id.type_list);
        mTypeGridView = mView.findViewById(R.id.type_gridView);

        return mView;
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Both views and adapters are set up before getMallType starts the first request whose
        // reply uses them.
        initListRecyclerView();

        initGridRecyclerView();
        /*初始化数据*/
        getMallType();
    }

    private void initListRecyclerView(){
        mTypeListView = new RecyclerViewManager().initLinearRecyclerView(MallTypeActivity.this, mTypeListView);
        mTypeAdapter = new MallTypeAdapter(this);
        mTypeListView.setHasFixedSize(true);
        mTypeListView.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnItemClickListener((view, o, position) -> {
                index = position;
                // Tapping the already selected category does nothing, so its loaded pages are
                // kept.
                if (mTypeAdapter.getSelectedPosition() == index) {
                    return;
                }
                mTypeAdapter.setSelectedPosition(index);
                // a new category starts from its first page
                curPage = 1;
                getMallTypeLabel(index);

        });
    }

    private void initGridRecyclerView(){
        mTypeGridView = new RecyclerViewManager().initGridXRecyclerView(MallTypeActivity.this, mTypeGridView, 2, false, true);
        /**设置间隔**/
        int spacingSmall = DensityUtils.dip2px(this, 6.0F);
        // 6 dp and 12 dp are turned into pixels for the grid's item spacing.
        int spacingLarge = DensityUtils.dip2px(this, 12.0F);
        SpacingDecoration spacingDecoration = new SpacingDecoration(spacingSmall, spacingLarge, true);
        mTypeGridView.addItemDecoration(spacingDecoration);

        mTypeGridView.setLoadingListener(this);
        mTypeLabelAdapter = new MallTypeLabelAdapter(this, R.layout.item_mall_recommand_grid);
        mTypeGridView.setAdapter(mTypeLabelAdapter);

        mTypeLabelAdapter.setOnItemClickListener((view, o, position) -> {
            MallBean bean = (MallBean) o;
            if (null != bean.getLinkAddress()) {
                MallWebViewActivity.startWebViewActivity(MallTypeActivity.this,bean);

            } else {
                CommonToast.showToast(MallTypeActivity.this, getString(R.string.address_empty));
            }
            
        });
    }

    private void getMallType() {
        // One page of up to 1000 rows; no load-more is wired to the category list.
        mPresenter.getTypeList(this,1, 1000);
    }

    private void getMallTypeLabel(int index) {
        // Out-of-range positions, such as 0 before any category arrived, send no request.
        if (index < 0 || index >= mMenuTypeLists.size()) {
            return;
        }
        // Remembers which category the last request was for, so Failed only rolls back a page that
        // belongs to the current one.
        this.labelTypeIndex = index;
        mPresenter.getTypeLabelList(this,mMenuTypeLists.get(index).getCategoryId(), curPage, 10);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The category at the moment of the scroll is kept, so if the user switches within the
        // 1500 ms wait the extra page is not requested.
        final int loadIndex = index;
        new Handler().postDelayed(() -> {
                if (loadIndex != index) {
                    return;
                }
                curPage++;
                getMallTypeLabel(index);
        }, Constant.FRESH_TIME);
    }

    @Override
    public void success(int code, Object obj, int total) {
        if(Constant.GET_TYPE_LIST == code){
            PagerListBean<MallTypeBean> bean = (PagerListBean<MallTypeBean>) obj;
            if (null != bean && null != bean.getList()) {
                mMenuTypeLists.clear();
                mMenuTypeLists.addAll(bean.getList());
                mTypeAdapter.setListAll(bean.getList());
                mTypeListView.setVisibility(View.VISIBLE);

                // Loads products for the remembered position, 0 on first launch, once the category
                // list is known.
                getMallTypeLabel(index);
            }
            // The grid is shown even when the reply had no list.
            mTypeGridView.setVisibility(View.VISIBLE);
        }

        if(Constant.GET_TYPE_LABEL_LIST == code){
            mTypeGridView.refreshComplete();
            PagerListBean<MallBean> bean = (PagerListBean<MallBean>) obj;
            if (null != bean && null != bean.getList()) {
                // A reply for a category no longer selected is dropped, so a slow answer can't
                // fill the grid of another category. The reply's category id comes as total.
                if (total == mMenuTypeLists.get(index).getCategoryId()) {
                    mMallListBean = bean;
                    // Page 1 replaces the grid at once; later pages are appended after
                    // FRESH_TIME/2, that is 750 ms.
                    if (1 == curPage) {
                        mTypeGridView.setLoadingMoreEnabled(mMallListBean.getPager().isHasNextPage());
                        mTypeLabelAdapter.setListAll(bean.getList());
                    } else {
                        new Handler().postDelayed(() -> {
                                mTypeGridView.setLoadingMoreEnabled(mMallListBean.getPager().isHasNextPage());
                                mTypeLabelAdapter.addItemsToLast(bean.getList());
                        }, Constant.FRESH_TIME/2);
                    }
                }
            }

        }

    }

    @Override
    public void Failed(int code, String erroCode) {
        if(Constant.GET_TYPE_LIST == code){
            // A failed category list shows the message from the presenter as given.
            CommonToast.showToast(this, erroCode);
        }

        if(Constant.GET_TYPE_LABEL_LIST == code) {
            mTypeGridView.refreshComplete();
            // Only a failed later page of the still selected category steps back, so the next
            // scroll retries that page; page 1 is never lowered.
            if (1 < curPage) {
                if (index == labelTypeIndex) {
                    --curPage;
                }
            }
            CommonToast.showToast(MallTypeActivity.this, getString(R.string.network_error));
        }
    }
}
