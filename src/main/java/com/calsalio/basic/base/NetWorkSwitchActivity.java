/*
 * Screen listing three server environments that switches the app to the one tapped. choose applies
 * the choice in a fixed order. It persists the environment name, sets the host and
 * AppConstant.hostType, releases the OkHttp and Retrofit managers and rebuilds OkHttp. It then
 * notifies both static listeners and closes.
 */
package com.calsalio.basic.base;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.R;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

/**
 * 切换服务器环境（测试版、预发版、正式版）：选中后保存选择、设置地址、重建网络客户端，
 * 再通知 {@link #listener} 和 {@link #netWorkChangeCallback} 并关闭。
 */
public class NetWorkSwitchActivity extends HetBaseActivity {

    public static INetWorkChangeListener listener;
    public static INetWorkChangeCallback netWorkChangeCallback;

    /**
     * ENVS, HOSTS and TYPES are parallel arrays indexed by list position, in the same order as the
     * list items: test, pre, release. TYPES follows the hostType coding, so tapping the first item
     * (test) stores 2.
     */
    private static final String[] ENVS = {"test", "pre", "release"};
    private static final String[] HOSTS = {AppGlobalHost.TEST_HOST, AppGlobalHost.PRE_HOST, AppGlobalHost.RELEASE_HOST};
    private static final int[] TYPES = {2, 1, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.common_basic_test_address),
                getString(R.string.common_basic_pre_address),
                getString(R.string.common_basic_product_address)}));
        list.setOnItemClickListener((parent, view, position, id) -> choose(position));
        setContentView(list);
    }

    @SuppressWarnings("unchecked")
    void choose(int position) {
        AppDelegate.savaHostType(ENVS[position]);
        AppDelegate.setHost(HOSTS[position]);
        AppConstant.hostType = TYPES[position];
        // Both managers are released before initOkHttp runs, so the clients are built anew after
        // the host has changed.
        OkHttpManager.release();
        RetrofitManager.release();
        if (getApplication() != null) {
            AppNetDelegate.initOkHttp(getApplication());
        }
        // Both listeners are static and may be unset, so each is called only when it is non-null.
        if (listener != null) {
            listener.onNetWorkChange(ENVS[position]);
        }
        if (netWorkChangeCallback != null) {
            netWorkChangeCallback.onChange(TYPES[position]);
        }
        finish();
    }
}
