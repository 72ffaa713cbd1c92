/*
 * Builds the shop screen in one of two modes, chosen by the sceneId intent extra. initView finds
 * the views and wires the search and type buttons, initData reads the scene extras, and initEvent
 * sets up the lists and sends the presenter requests. The presenter answers through success or
 * Failed, each tagged with a request code that picks which adapter gets the data. Only the full
 * product list pages: onLoadMore raises curPage, success uses it to replace or append, and Failed
 * lowers it again.
 */
package com.calsalio.appliances.mall.ui.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.mall.R;
import com.calsalio.appliances.mall.adapter.MallListAdapter;
import com.calsalio.appliances.mall.adapter.MallRecommandAdapter;
import com.calsalio.appliances.mall.adapter.MallTypeAdapter;
import com.calsalio.appliances.mall.constant.Constant;
import com.calsalio.appliances.mall.model.MallBean;
import com.calsalio.appliances.mall.presenter.MallConstract;
import com.calsalio.appliances.mall.presenter.MallPersenter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

/**
 * Shop page (route /mall/page): with a scene (sceneId, sceneName) the products that go with that scene; without,
 * the recommended products, the product types and all products paged by load-more. Opens the type and search
 * screens; a product opens its page.
 */
public class MallPageActivity extends BaseTortaNexActivity<MallPersenter> implements MallConstract.View, XRecyclerView.LoadingListener {

    private View mRecommendLin;
    private RecyclerView mRecommendList;
    private RecyclerView mTypeList;
    private XRecyclerView mMallList;

    private MallRecommandAdapter mRecommendAdapter;
    private MallTypeAdapter mTypeAdapter;
    private MallListAdapter mMallListAdapter;

    /**
     * 0 when the intent carries no scene extra, which selects the full shop layout; any other
     * value selects the scene-only layout.
     */
    private int sceneId;

    /**
     * 1-based page of the product list.
     */
    private int curPage = 1;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_mall_page, null);
        mView.findViewById(R.id.tv_mall_search).setOnClickListener(v -> toActivity(MallSearchActivity.class));
        mView.findViewById(R.id.tv_mall_type).setOnClickListener(v -> toActivity(MallTypeActivity.class));
        mRecommendLin = mView.findViewById(R.id.mall_recommend_lin);
        mRecommendList = mView.findViewById(R.id.mall_recommend_list);
        mTypeList = mView.findViewById(R.id.mall_type_list);
        mMallList = mView.findViewById(R.id.mall_list);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        sceneId = getIntent().getIntExtra(Constant.SCENE_ID, 0);
        String sceneName = getIntent().getStringExtra(Constant.SCENE_NAME);
        // The title is replaced only when a scene name is given, so a scene without a name keeps
        // whatever title was set before.
        if (!TextUtils.isEmpty(sceneName)) {
            setTitle(sceneName);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Shared by the product list and the recommended list; the item is cast to MallBean, and
        // only a null linkAddress is refused, so an empty link still opens the web page.
        BaseRecyclerViewAdapter.OnItemClickListener<Object> openProduct = (view, o, position) -> {
            MallBean bean = (MallBean) o;
            if (null != bean.getLinkAddress()) {
                MallWebViewActivity.startWebViewActivity(MallPageActivity.this, bean);
            } else {
                CommonToast.showToast(MallPageActivity.this, getString(R.string.address_empty));
            }
        };

        // The returned view replaces the one found in initView; the last argument is true only in
        // full shop mode.
        mMallList = new RecyclerViewManager().initXRecyclerView(this, mMallList, false, sceneId == 0);
        mMallList.setLoadingListener(this);
        mMallListAdapter = new MallListAdapter(this, R.layout.item_mall_search_list);
        mMallListAdapter.setOnItemClickListener(openProduct);
        mMallList.setAdapter(mMallListAdapter);

        // Scene mode hides the recommend block and sends only the scene request, so the recommend
        // and type adapters are never created, and its answer arrives in success as a bare list
        // that replaces the whole product list.
        if (sceneId != 0) {
            mRecommendLin.setVisibility(View.GONE);
            mPresenter.getMallListBySceneId(this, sceneId);
            return;
        }
        mRecommendList = new RecyclerViewManager().initHorizontalRecyclerView(this, mRecommendList);
        mRecommendAdapter = new MallRecommandAdapter(this, R.layout.item_mall_recommand);
        mRecommendAdapter.setOnItemClickListener(openProduct);
        mRecommendList.setAdapter(mRecommendAdapter);

        mTypeList = new RecyclerViewManager().initGridRecyclerView(this, mTypeList, 4);
        mTypeAdapter = new MallTypeAdapter(this);
        // A type tap marks the tapped cell as selected, then opens the type screen without passing
        // the position.
        mTypeAdapter.setOnItemClickListener((view, o, position) -> {
            mTypeAdapter.setSelectedPosition(position);
            toActivity(MallTypeActivity.class);
        });
        mTypeList.setAdapter(mTypeAdapter);

        // The three requests run independently and their answers may come back in any order, which
        // is why success tells them apart by code; recommend and type always ask for page 1 only.
        mPresenter.getRecommendList(this, 1, Constant.PAGE_ROWS);
        mPresenter.getTypeList(this, 1, Constant.PAGE_ROWS);
        mPresenter.getMallList(this, curPage, Constant.PAGE_ROWS);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // curPage is raised inside the delayed task, so the page number changes only when the
        // request is sent.
        new Handler().postDelayed(() -> {
            curPage++;
            mPresenter.getMallList(this, curPage, Constant.PAGE_ROWS);
        }, Constant.FRESH_TIME);
    }

    @Override
    public void success(int code, Object obj, int total) {
        if (Constant.GET_MALL_LIST_BY_SCENE_ID == code) {
            mMallListAdapter.setListAll((List<MallBean>) obj);
        }
        if (Constant.RECOMMEND_LIST == code) {
            mRecommendAdapter.setListAll(((PagerListBean<MallBean>) obj).getList());
        }
        if (Constant.GET_TYPE_LIST == code) {
            mTypeAdapter.setListAll(((PagerListBean) obj).getList());
        }
        // Full list answer: stop the loading indicator, allow load-more only while the pager
        // reports a next page, then replace the list for page 1 or append otherwise, so with
        // curPage 3 the third page follows the first two.
        if (Constant.GET_MALL_LIST == code) {
            mMallList.refreshComplete();
            PagerListBean<MallBean> bean = (PagerListBean<MallBean>) obj;
            mMallList.setLoadingMoreEnabled(bean.getPager().isHasNextPage());
            if (1 == curPage) {
                mMallListAdapter.setListAll(bean.getList());
            } else {
                mMallListAdapter.addItemsToLast(bean.getList());
            }
        }
    }

    @Override
    public void Failed(int code, String erroCode) {
        // Only full-list failures touch curPage: if page 3 fails, curPage drops back to 2, while a
        // failed page 1 stays at 1. Every failure, whatever its code, shows the error text as a
        // toast.
        if (Constant.GET_MALL_LIST == code) {
            mMallList.refreshComplete();
            // the next load-more asks for the failed page again
            if (1 < curPage) {
                --curPage;
            }
        }
        CommonToast.showToast(this, erroCode);
    }
}
