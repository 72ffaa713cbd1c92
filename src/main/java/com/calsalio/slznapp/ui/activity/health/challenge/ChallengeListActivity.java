/*
 * Lists challenges page by page, 20 per request, through the presenter, whose showChallenges and
 * showEmpty callbacks feed the adapter and the page-state view. pageNo is the shared cursor:
 * onResume and pull-to-refresh reset it to 1, load-more increments it, and showEmpty steps it
 * back. Tapping a row opens NewChallengeDetailActivity. The row's join action and the history link
 * both need a login and otherwise open the login screen.
 */
package com.calsalio.slznapp.ui.activity.health.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.PageStateHolder;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.NewChallengeModelBean;
import com.calsalio.slznapp.model.health.UserChallengeSuccessBean;
import com.calsalio.slznapp.presenter.health.NewChallengeConstract;
import com.calsalio.slznapp.presenter.health.NewChallengePresenter;
import com.calsalio.slznapp.ui.adapter.health.NewChallengeAdapter;

/**
 * 功能描述:挑战列表
 **/
public class ChallengeListActivity extends BaseTortaNexActivity<NewChallengePresenter> implements
        XRecyclerView.LoadingListener, NewChallengeConstract.View {

    private XRecyclerView recyclerView;
    private NewChallengeAdapter adapter;
    private PageStateHolder stateHolder;
    /**
     * Page of the latest request; showChallenges uses it to choose between replacing the list and
     * appending to it.
     */
    private int pageNo=1;
    public static void launch(Context context) {
        Intent intent = new Intent(context, ChallengeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_challenge_recyclerview, null);
        recyclerView=mView.findViewById(R.id.list_recyclerview);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        initTitle();
        stateHolder=new PageStateHolder((ViewGroup) mView.findViewById(R.id.ll_content_container));

        //初始化视图
        recyclerView = new RecyclerViewManager().initXRecyclerView(mContext, recyclerView,true,true);
        // The listener and the adapter go on the view that initXRecyclerView returned, which is
        // stored back into the field.
        recyclerView.setLoadingListener(this);
        adapter = new NewChallengeAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, item, pos) -> {
            onItemClick(view,item,pos);
        });
        adapter.setJoinListener((pos, bean) -> {
            onItemAction(pos,bean);
        });
    }

    private void onItemClick(View view,Object object,int pos) {
        // Rows are cast to NewChallengeModelBean, and any other item type throws
        // ClassCastException.
        NewChallengeModelBean bean=(NewChallengeModelBean)object;
        NewChallengeDetailActivity.start(mContext,bean.getChallengeId());
    }

    private void onItemAction(int pos, NewChallengeModelBean bean){
        // Without a logged-in user, the login screen opens and no detail is shown.
        if (LoginApi.isLogin()) {
            NewChallengeDetailActivity.start(mContext,bean.getChallengeId());
        }else {
            HetLoginActivity.start(mContext,(String) null);
        }
    }

    private void initTitle() {
        mTitleView.setTitleText(getString(R.string.health_challenge));
        mTitleView.setRightTextWithListener(getString(R.string.challenge_history),v->{
            onHistoryClick(v);
        });
    }

    private void onHistoryClick(View v) {
        if (LoginApi.isLogin()) {
            MyChallengeActivity.start(mContext);
        }else {
            HetLoginActivity.start(mContext,(String) null);
        }
    }


    /**
     * Every resume reloads the list from the first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadFirstPage();
    }

    private void loadChallenges() {
        mPresenter.loadChallenges(pageNo,20);
    }

    @Override
    public void onRefresh() {
        // The reload runs 1.5 s after the gesture, on a Handler bound to this thread's looper.
        new Handler().postDelayed(this::reloadFirstPage,1500);
    }

    private void reloadFirstPage() {
        pageNo=1;
        loadChallenges();
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(this::loadNextPage,1500);
    }

    private void loadNextPage() {
        // pageNo is raised before the request. If showEmpty lowers it again, the next load-more
        // asks for the same page.
        pageNo++;
        loadChallenges();
    }

    @Override
    public void showUserChallengeSuccess(PagerListBean<UserChallengeSuccessBean> successBeans) {

    }

    @Override
    public void showChallenges(PagerListBean<NewChallengeModelBean> newChallengeModelBeans) {
        // A result missing its list or its pager leaves the adapter unchanged, but loading still
        // finishes.
        if(newChallengeModelBeans!=null&&newChallengeModelBeans.getList()!=null&&newChallengeModelBeans.getPager()!=null){
            if(pageNo==1){
                adapter.setListAll(newChallengeModelBeans.getList());
            }else{
                adapter.addItemsToLast(newChallengeModelBeans.getList());
            }
            // Load-more stays enabled only while the pager reports another page.
            recyclerView.setLoadingMoreEnabled(newChallengeModelBeans.getPager().isHasNextPage());
        }
        finishLoading(false);
    }

    @Override
    public void showEmpty() {
        finishLoading(true);
        // For example, an empty page 3 sets pageNo back to 2, while page 1 stays 1.
        if(pageNo>1){
            pageNo--;
        }else{
            pageNo=1;
        }
    }

    private void finishLoading(boolean firstPage) {
        hideDialog();
        recyclerView.refreshComplete();
        // true (from showEmpty) shows the error page, and only when no rows are loaded, so rows
        // already on screen stay. false (from showChallenges) picks the empty view or the content
        // by item count.
        if (firstPage) {
            if(adapter.getList()==null||adapter.getList().size()==0){
                //错误页面提示
                stateHolder.setLoadState(PageStateHolder.LoadState.ERROR).setErrorButtonClickListener(v -> {
                    // Retry requests the current pageNo again.
                    loadChallenges();
                });
            }
        }else{
            //更新列表，判断列表数据是否为空
            if (adapter.getItemCount() == 0) {
                //数据为空,展示空页面
                stateHolder.setLoadState(PageStateHolder.LoadState.EMPTY).setEmptyViewText(mContext.getString(R.string.search_no_data));
            } else {
                stateHolder.setLoadState(PageStateHolder.LoadState.SUCCESS);
            }
        }
    }


}
