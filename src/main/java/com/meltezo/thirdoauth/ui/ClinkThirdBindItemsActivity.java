/*
 * Shows the registered third-party bind types as a vertical list and runs the tapped entry's
 * strategy with this activity. initUI builds the list view and adapter, then initData fills it
 * from the ClinkThirdBindTypeData singleton; refresh, load-more and a successful re-login all
 * repeat that fill. A tap is resolved by position against bindList, so the list held here and the
 * adapter's rows must keep the same order.
 */
package com.meltezo.thirdoauth.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.meltezo.common.ui.ClinkBaseBindActivity;
import com.meltezo.thirdoauth.R;
import com.meltezo.thirdoauth.ui.adpter.ClinkAdapterThirdOAuthList;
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

/**
 * 第三方绑定类型列表
 */
public class ClinkThirdBindItemsActivity extends ClinkBaseBindActivity implements XRecyclerView.LoadingListener, BaseRecyclerViewAdapter.OnItemClickListener {
    private static final String TAG = "ThirdBindActivity";
    private SwipeMenuRecyclerView recyclerView;                 //绑定类型recycleview
    private ClinkAdapterThirdOAuthList adapter;                     //适配器
    /**
     * Same list object the singleton holds, because getBindTypes returns it without copying, so
     * later registrations show up here on the next load.
     */
    private List<ClinkThirdBindBean> bindList;                  //绑定类型列表

    @Override
    public void onItemClick(View view, Object o, int position) {
        // The passed item is only cast here; onBindTypeClick looks the entry up again by position.
        onBindTypeClick(view, (ClinkThirdBindBean) o, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clink_third_oauth_items;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected void initUI() {
        setTopTitle("第三方绑定");
        //初始化控件
        recyclerView = (SwipeMenuRecyclerView) findViewById(com.meltezo.common.R.id.third_bind_type_list_recyclerview);
        initList();
    }

    @Override
    protected void initData() {
        loadBindTypes();
    }

    private void initList() {
        //Recycleview控件初始化
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //列表配置与adapter初始化
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(this);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setSwipeDirection(1);
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setLoadingMoreProgressStyle(0);
        recyclerView.setArrowImageView(com.meltezo.common.R.mipmap.iconfont_downgrey);
        adapter = new ClinkAdapterThirdOAuthList(mContext, R.layout.clink_third_oauth_item);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void loadBindTypes() {
        bindList = ClinkThirdBindTypeData.getInstance().getBindTypes();
        // Skips filling when the adapter does not exist yet, so initList must run before this for
        // rows to appear; a null list also leaves the adapter untouched.
        if (bindList != null && adapter != null) {
            adapter.setListAll(bindList);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and stop are both reported under the class name, so the two calls pair up for
        // the same page.
        Hetlogmanager.getInstance().onPageStart(getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Hetlogmanager.getInstance().onEventStop(getClass().getName());
    }

    @Override
    public void onRefresh() {
        loadBindTypes();
    }

    @Override
    public void onLoadMore() {
        loadBindTypes();
    }

    /**
     * 控件布局点击事件.
     *
     * @param v           组件视图对象
     * @param thirdBean item实体
     * @param position    adapter中的位置
     */
    public void onBindTypeClick(View v, ClinkThirdBindBean thirdBean, int position) {
        // Out-of-range positions and entries without a strategy are only logged and nothing is
        // bound; for example, with two registered types a tap at position 2 fails the size check.
        if (bindList != null && position < bindList.size()) {
            ClinkThirdBindBean thirdBindBean = bindList.get(position);
            if (thirdBindBean != null && thirdBindBean.strategy != null) {
                // The strategy receives this activity, and the shown strategies finish it when
                // binding ends or authorization fails.
                thirdBindBean.strategy.bind(this);
            } else {
                Logc.i("clink====position: " + position + ":thirdBindBean = null or thirdBindBean.thirdBindStrategy = null");
            }
        } else {
            Logc.i("clink==== mBindTypeList != null && i <  mBindTypeList.size()");
        }
    }

    @Override
    protected void onLoginoutListener(final String message) {
        Logc.debug("device list", message);
        // Signing in again needs the cached account; with none cached the message is shown and the
        // screen closes, since there is nothing to sign in with.
        final LoginInfo loginInfo = LoginCache.getInstance().get();
        if (loginInfo == null) {
            tips(message);
            finish();
            return;
        }
        final String username = loginInfo.getAccount();
        final String pwd = loginInfo.getPassword();

        if (TextUtils.isEmpty(username)) {
            tips("username is empty.");
        }
        if (TextUtils.isEmpty(pwd)) {
            tips("password is empty");
        }

        Api.getInstance().login(username, pwd).subscribe(new Action1<AuthModel>() {
            @Override
            public void call(AuthModel authModel) {
                loginSuccess(authModel);
            }

            private void loginSuccess(AuthModel authModel) {
                if (authModel != null) {
                    // A null auth model leaves the current token unchanged, but the credentials
                    // are still saved and the list reloaded.
                    TokenManager.getInstance().setAuthModel(authModel);
                }

                LoginCache.getInstance().save(username, pwd);
                onRefresh();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loginFailed(throwable);
            }

            private void loginFailed(Throwable throwable) {
                // Any login error falls back to the original message and closes the screen; the
                // throwable itself is not shown.
                tips(message);
                finish();
            }
        });
    }
}
