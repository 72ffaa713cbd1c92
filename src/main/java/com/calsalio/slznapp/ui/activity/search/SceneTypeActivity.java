/*
 * Lists recommended scenes for a keyword, one page at a time. start() puts the scene name and
 * keyword into the intent, and initData reads them, sets the title, builds the list and loads the
 * first page. Refresh sets page back to 1 and load-more raises it. loadData then asks FindApi for
 * that page. A good result goes to handleList, which replaces the items on page 1 and appends them
 * otherwise. A failure goes to onFailed, which shows a toast and steps the page back. Both paths
 * end in updateState, which switches between the list and the empty state. Tapping an item opens a
 * bundled HTML page in CommonH5Activity.
 */
package com.calsalio.slznapp.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.FindApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.adapter.search.SceneTypeAdapter;
import com.calsalio.ui.sdk.CommonToast;

/**
 * Describe : 智能场景列表界面
 */

public class SceneTypeActivity extends BaseTortaNexActivity implements XRecyclerView.LoadingListener {
    /**
     * Intent extra key for the title text; the keyword uses the shared Key.IntentKey.KEYWORD key
     * instead.
     */
    private static final String KEY_SCENE_NAME = "sceneName";
    private XRecyclerView recyclerView;

    private String keyword;
    private SceneTypeAdapter adapter;
    private PageStateHolder pageStateHolder;
    /**
     * 1-based page number sent to the API: onRefresh resets it, onLoadMore raises it before the
     * request, and onFailed lowers it again.
     */
    private int page = 1;

    public static void start(Context context, String sceneName, String keyword) {
        Intent intent = new Intent(context, SceneTypeActivity.class);
        intent.putExtra(KEY_SCENE_NAME, sceneName);
        intent.putExtra(Key.IntentKey.KEYWORD, keyword);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.activity_recyclerview, null);
        recyclerView = (XRecyclerView) mView.findViewById(R.id.list_recyclerview);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        String sceneName = getIntent().getStringExtra(KEY_SCENE_NAME);
        keyword = getIntent().getStringExtra(Key.IntentKey.KEYWORD);

        // A missing or empty scene name falls back to the default title string.
        if (TextUtils.isEmpty(sceneName)) {
            mTitleView.setTitleText(getString(R.string.scene_type_title_default));
        } else {
            mTitleView.setTitleText(sceneName);
        }

        // The list and pageStateHolder must exist before loadData, because its callbacks reach
        // handleList/onFailed and then updateState, which use both.
        setupList();
        pageStateHolder = new PageStateHolder(SceneTypeActivity.this, mTitleView);
        loadData();
    }


    private void setupList() {

        // The view returned by initXRecyclerView replaces the field, and every later call uses
        // that one.
        recyclerView = new RecyclerViewManager().initXRecyclerView(this, recyclerView, true, true);
        recyclerView.setLoadingListener(this);

        adapter = new SceneTypeAdapter(this);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, item, position) -> onItemClick(view, item, position));
    }

    private void onItemClick(View view, Object item, int position) {
        // The cast holds only while the adapter's items are RecommendSceneBean objects.
        RecommendSceneBean model = (RecommendSceneBean) item;

        // The manage id goes into the page path; for example, manageId 42 gives
        // ".../scene/intro/42/0".
        String url = "file:///android_asset/scene/index.html#/scene/intro/" + model.getManageId() + "/0";
        CommonH5Activity.start(this, url);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so a failed load-more is undone in onFailed.
        page++;
        loadData();
    }

    private void loadData() {
        // The page goes as a string, for example "2". Both callbacks check isActive() before they
        // touch the views.
        FindApi.getInstance().getRecommendScenes(keyword, page + "")
            .subscribe(result -> handleResult(result), e -> onError(e));
    }

    private void handleResult(ApiResult result) {
        // Results are dropped while isActive() is false, so late responses do not touch the list.
        if (isActive()) {
            if (result.isOk()) {
                // Unchecked cast: the data is assumed to be a PagerListBean of RecommendSceneBean.
                PagerListBean<RecommendSceneBean> data = (PagerListBean<RecommendSceneBean>) result
                    .getData();

                handleList(data);

            } else {
                String errInfo = result.getMsg();
                onFailed(errInfo);
            }
        }
    }

    private void onError(Throwable e) {
        if (isActive()) {
            String errInfo = getString(R.string.network_error);
            onFailed(errInfo);
        }
    }

    private void handleList(PagerListBean<RecommendSceneBean> pageBean) {
        // The refresh and load-more indicators are stopped even when the page carries no list.
        recyclerView.refreshComplete();

        // A null page or list leaves the adapter unchanged, but updateState still runs.
        if (pageBean != null && pageBean.getList() != null) {

            // Page 1 replaces the whole list; any later page is appended. For example, after two
            // load-mores page is 3 and those items go to the end.
            if (page == 1) {
                adapter.setListAll(pageBean.getList());
            } else {
                adapter.addItemsToLast(pageBean.getList());
            }
            // Load-more stays on only while the server says another page exists.
            recyclerView.setLoadingMoreEnabled(pageBean.getPager().isHasNextPage());
        }

        updateState();
    }

    private void onFailed(String errInfo) {
        CommonToast.showToast(this, errInfo);

        // A failed load-more from page 2 goes back to 1, so the next load-more asks for page 2
        // again. A failed refresh stays on page 1.
        if (page > 1) {
            page--;
        }

        recyclerView.refreshComplete();
        updateState();
    }

    private void updateState() {
        // An empty adapter hides the list and shows the EMPTY state; this also happens after a
        // failed first load.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);

            pageStateHolder.setLoadState(PageStateHolder.LoadState.EMPTY);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            pageStateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
        }
    }

}
