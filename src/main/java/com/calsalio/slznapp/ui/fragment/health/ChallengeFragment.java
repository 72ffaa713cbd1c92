/*
 * Shows a paged list of challenges under a header with today's and total coins, plus a rotating
 * banner of the user's completed challenges. Each resume or pull-to-refresh sends three requests:
 * completed challenges and the challenge list go through the presenter, and user info goes
 * straight to UserApi. The presenter answers through showChallenges, hideRefresh and
 * showUserChallenges. The page field links each request to its result: showChallenges replaces the
 * list on page 1 and appends on later pages, and hideRefresh steps page back by one.
 * Pull-to-refresh and load-more each wait 1500 ms before sending their requests.
 */
package com.calsalio.slznapp.ui.fragment.health;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.UserApi;
import com.calsalio.slznapp.model.health.ChallengeModelBean;
import com.calsalio.slznapp.model.health.UserChallengeSuccessBean;
import com.calsalio.slznapp.model.my.user.UserRecordInfoBean;
import com.calsalio.slznapp.presenter.health.ChallengeConstract;
import com.calsalio.slznapp.presenter.health.ChallengePresenter;
import com.calsalio.slznapp.ui.activity.health.challenge.ChallengeDetailActivity;
import com.calsalio.slznapp.ui.activity.health.challenge.ChallengeSuccessActivity;
import com.calsalio.slznapp.ui.activity.health.challenge.MyCoinActivity;
import com.calsalio.slznapp.ui.adapter.health.ChallengeAdapter;
import com.calsalio.slznapp.ui.widget.common.SwitcherView;

import java.util.ArrayList;

/**
 * des:挑战任务
 */
public class ChallengeFragment extends BaseTortaNexFragment<ChallengePresenter>
        implements XRecyclerView.LoadingListener, ChallengeConstract.View {

    private XRecyclerView recyclerView;
    private TextView todayCoinText;
    private TextView totalCoinText;
    private SwitcherView switcherView;

    private ChallengeAdapter adapter;
    /**
     * One-based page of the request in flight. showChallenges reads it to choose between replacing
     * and appending, so it must not change between the request and its result.
     */
    private int page = 1;
    /**
     * Total coins from the last successful user-info response, or 0 before one arrives. The header
     * click passes this number to MyCoinActivity.
     */
    private double coinTotal;

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_health_challenge, null);
        recyclerView = (XRecyclerView) mView.findViewById(R.id.list_challenge);
        switcherView = (SwitcherView) mView.findViewById(R.id.tv_challenge_success);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        // The field is replaced by the instance the manager returns, so every later call goes to
        // that instance.
        recyclerView = new RecyclerViewManager().initXRecyclerView(mActivity, recyclerView, true, false);
        recyclerView.setLoadingListener(this);
        adapter = new ChallengeAdapter(mActivity);
        recyclerView.setAdapter(adapter);
        // The click handler casts each item to ChallengeModelBean, so the adapter must hold only
        // that type.
        adapter.setOnItemClickListener((view, object, position) -> {
            ChallengeModelBean bean = (ChallengeModelBean) object;
            ChallengeDetailActivity.launch(mActivity, bean.getChallengeId());
        });

        // The header is built after the adapter is set and is attached with addHeaderView.
        initHeader();
    }

    private void initHeader() {
        View header = View.inflate(mActivity, R.layout.view_challenge_header, null);
        // The lambda reads coinTotal when the click happens, so it passes the latest loaded total,
        // not the value at setup.
        header.findViewById(R.id.ll_coin).setOnClickListener(view -> MyCoinActivity.start(mActivity, coinTotal));
        todayCoinText = (TextView) header.findViewById(R.id.tv_coin_today);
        totalCoinText = (TextView) header.findViewById(R.id.tv_coin_all);

        recyclerView.addHeaderView(header);
    }

    @Override
    public void onResume() {
        super.onResume();

        // All three requests run on every resume, and the challenge list reloads from page 1.
        loadUserChallenges();
        // User info comes from UserApi directly rather than the presenter, and its results are
        // handled by the two methods below.
        queryUserInfo();
        // page must be reset before loadChallenges, because that call reads it.
        page = 1;
        loadChallenges();
    }

    private void queryUserInfo() {
        // 获取用户信息
        UserApi.getInstance().getUserInfo()
                .subscribe(this::onUserInfoResult, this::onUserInfoError);
    }

    /**
     * On success the data is cast to UserRecordInfoBean and both header texts are filled.
     * Otherwise the message is logged and passed to handleException with no throwable.
     */
    private void onUserInfoResult(ApiResult apiResult) {
        if (apiResult.isOk()) {
            UserRecordInfoBean bean = (UserRecordInfoBean) apiResult.getData();
            todayCoinText.setText(String.valueOf(bean.getTodayWinCmoney()));
            // The total is kept in a field so that the coin screen receives the same number the
            // header shows.
            coinTotal = bean.getcMoney();
            totalCoinText.setText(String.valueOf(coinTotal));

        } else {
            Logc.logInfo("queryChallengeUserInfo e =" + apiResult.getMsg());
            handleException(apiResult.getMsg(), null);
        }
    }

    private void onUserInfoError(Throwable throwable) {
        throwable.printStackTrace();
        // Network or stream errors reach here instead of onUserInfoResult, and are passed on as a
        // throwable with no message.
        handleException(null, throwable);
    }

    private void loadChallenges() {
        // Requests the current page with a fixed page size of 20.
        mPresenter.loadChallengeList(page, 20);
    }

    private void loadUserChallenges(){
        mPresenter.loadUserChallenges();
    }

    @Override
    public void onRefresh() {
        // Each pull posts its own delayed reload, so two pulls within 1500 ms send the requests
        // twice.
        new Handler().postDelayed(this::reloadFirstPage, 1500);
    }

    /**
     * Sends the same three requests as onResume, in a different order, after resetting to page 1.
     */
    private void reloadFirstPage(){
        page = 1;
        queryUserInfo();
        loadChallenges();
        loadUserChallenges();
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(this::loadNextPage, 1500);
    }

    private void loadNextPage() {
        // The page number moves forward before the request. A failure moves it back in
        // hideRefresh.
        page += 1;
        loadChallenges();
    }

    @Override
    public void showChallenges(PagerListBean<ChallengeModelBean> data) {
        // refreshComplete runs before the checks so the loading indicator stops even when the
        // method returns early.
        recyclerView.refreshComplete();
        // If data, its list or its pager is missing, the list and the load-more setting stay
        // unchanged.
        if (data == null || data.getList() == null || data.getPager() == null) {
            return;
        }
        // After loading more up to page 3, a refresh sets page to 1, so the next result replaces
        // all loaded items instead of appending.
        if (page == 1) {
            adapter.setListAll(data.getList());
        } else {
            adapter.addItemsToLast(data.getList());
        }
        // Load-more stays enabled only while the pager reports another page.
        recyclerView.setLoadingMoreEnabled(data.getPager().isHasNextPage());
    }

    @Override
    public void hideRefresh() {
        // Undoes the increment from loadNextPage with a floor of 1. Page 3 becomes 2, so the next
        // load-more asks for page 3 again, and page 1 stays 1.
        if (page > 1){
            page--;
        }else{
            page = 1;
        }
        recyclerView.refreshComplete();
    }

    @Override
    public void showUserChallenges(PagerListBean<UserChallengeSuccessBean> data) {
        // An empty list clears the switcher's strings and hides it.
        if (data.getList() == null || data.getList().size() == 0) {
            switcherView.setResource(null);
            switcherView.setVisibility(View.GONE);
            return;
        }

        switcherView.setVisibility(View.VISIBLE);
        // Builds one banner string per bean in list order, so a switcher index maps straight back
        // to the same bean in data.getList().
        ArrayList<String> strings = new ArrayList<>();
        String strFormat = getString(R.string.congratulate_challenge_success);
        for (UserChallengeSuccessBean bean : data.getList()) {
            strings.add(String.format(strFormat, bean.getChallengeName()));
        }
        switcherView.setResource(strings);
        switcherView.startAutoSwitch();
        switcherView.setOnClickListener(v -> {
            // Uses the switcher's current index into the list captured by this call. Each call
            // replaces the listener, so clicks always use the latest list.
            UserChallengeSuccessBean bean = data.getList().get(switcherView.getCurrentIndex());
            ChallengeSuccessActivity.launch(
                    mActivity,bean.getChallengeName(),
                    bean.getChallengeId(),
                    bean.getUserChallengeId());
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The switcher is released when the fragment is destroyed, which covers the auto-switch
        // started in showUserChallenges.
        switcherView.release();
    }
}
