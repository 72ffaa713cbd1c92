/*
 * Lists the shared third-party binding entries and, when a row is tapped, runs that entry's
 * strategy with this activity. The rows come from the ThirdBindTypeData singleton and are pushed
 * into the adapter built in initUI. The refresh and load-more callbacks simply reload from the
 * same source. When the base activity reports a logout, the screen logs in again with the cached
 * account and reloads the list. If nothing is cached or the login fails, it shows the message and
 * closes.
 */
package com.meltezo.common.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.meltezo.common.R;
import com.meltezo.common.ui.adpter.AdapterThirdBindList;
import com.calsalio.basic.data.api.login.LoginCache;
import com.calsalio.basic.data.api.login.model.LoginInfo;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.List;

import rx.functions.Action1;

public class ThirdBindItemsActivity extends ClinkBaseBindActivity implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener<ThirdBindBean> {
    private static final String TAG = "ThirdBindActivity";
    private SwipeMenuRecyclerView mRecyclerView;
    private AdapterThirdBindList thirdBindListAdpter;
    /**
     * This is the singleton's own list object, not a copy, so changes made through
     * ThirdBindTypeData show up here; onItemClick indexes into it.
     */
    private List<ThirdBindBean> mBindTypeList;


    @Override
    public int getLayoutId() {
        return R.layout.activity_clink_third_bind_items;
    }

    @Override
    public void initView() {
        super.initView();


    }

    @Override
    protected void initUI() {
        setTopTitle("第三方绑定");
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.third_bind_type_list_recyclerview);
        initRecyclerView();
    }

    @Override
    protected void initData() {
        getThirdBindTypeList();
    }

    /**
     * Sets up a vertical list with pull refresh and load-more both off, then attaches the adapter
     * with this activity as its click listener, which onItemClick needs.
     */
    private void initRecyclerView() {
        //设置为垂直布局，这也是默认的
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);
        //设置是否可以下拉刷新
        mRecyclerView.setPullRefreshEnabled(false);
        //设置上拉加载更多
        mRecyclerView.setLoadingListener(this);
        mRecyclerView.setLoadingMoreEnabled(false);
        //设置滑动菜单方向
        mRecyclerView.setSwipeDirection(1);
        //加载刷新样式
        mRecyclerView.setRefreshProgressStyle(0);
        //加载更多样式
        mRecyclerView.setLoadingMoreProgressStyle(0);
        //上拉箭头
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);

        thirdBindListAdpter = new AdapterThirdBindList(mContext, R.layout.clink_third_bind_item);
        mRecyclerView.setAdapter(thirdBindListAdpter);
        thirdBindListAdpter.setOnItemClickListener(this);
    }

    private void getThirdBindTypeList() {
        mBindTypeList = ThirdBindTypeData.getInstance().getThirdBindBeans();
        // Skips silently if the adapter does not exist yet, so calling this before initUI leaves
        // the list empty until a later reload.
        if (mBindTypeList != null && thirdBindListAdpter != null) {
            thirdBindListAdpter.setListAll(mBindTypeList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start is reported on resume, and onEventStop is reported with the same class name
        // on pause.
        Hetlogmanager.getInstance().onPageStart(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Hetlogmanager.getInstance().onEventStop(this.getClass().getName());
    }


    @Override
    public void onRefresh() {
        getThirdBindTypeList();
    }

    @Override
    public void onLoadMore() {
        getThirdBindTypeList();
    }

    @Override
    public void onItemClick(View view, ThirdBindBean mThirdBindBean, int position) {
        // Looks the entry up by position in mBindTypeList rather than using the bean argument; an
        // out-of-range position or a missing strategy is only logged.
        if (mBindTypeList != null && position < mBindTypeList.size()) {
            ThirdBindBean thirdBindBean = mBindTypeList.get(position);
            if (thirdBindBean != null && thirdBindBean.thirdBindStrategy != null) {
                thirdBindBean.thirdBindStrategy.bind(ThirdBindItemsActivity.this);
            } else {
                Logc.i("clink====" + "position: " + position + ":" + "thirdBindBean = null or thirdBindBean.thirdBindStrategy = null");
            }
        } else {
            Logc.i("clink====" + " mBindTypeList != null && i <  mBindTypeList.size()");
        }

    }


    @Override
    protected void onLoginoutListener(String msg) {
        Logc.debug("device list", msg);
        LoginInfo loginInfo = LoginCache.getInstance().get();
        // With no cached login there is nothing to retry, so the message is shown and the screen
        // closes.
        if (loginInfo == null) {
            tips(msg);
            finish();
            return;
        }
        String username = loginInfo.getAccount();
        String password = loginInfo.getPassword();

        // Empty credentials only produce a tip; the login request below is still sent.
        if (TextUtils.isEmpty(username)) {
            tips("username is empty.");
        }

        if (TextUtils.isEmpty(password)) {
            tips("password is empty");
        }

        Api.getInstance().login(username, password)
                .subscribe(new Action1<AuthModel>() {
                    @Override
                    public void call(AuthModel authModel) {
                        // A null reply keeps the current token, yet the credentials are saved
                        // again and the list reloads either way.
                        if (null != authModel) {
                            TokenManager.getInstance().setAuthModel(authModel);
                        }
                        LoginCache.getInstance().save(username, password);
                        onRefresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any login error shows the original logout message and closes the screen.
                        tips(msg);
                        finish();
                    }
                });
    }
}
