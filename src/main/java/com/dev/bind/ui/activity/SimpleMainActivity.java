/*
 * Shows a vertical, pull-to-refresh list of device products fetched through BindDataSDK, with a
 * QR-scan icon in the title bar. A refresh or a tap on the reload button calls requestDeviceList.
 * Its result callback either fills the shared products list or switches to the empty view, and its
 * error callback always shows the empty view. initUI must run first, because it creates the
 * recycler view, the adapter, the empty-state views and the presenter that the callbacks and item
 * clicks use.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.adpter.SimpleMainAdapter;
import com.dev.bind.ui.activity.index.ScanBindPresenter;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.BindDataSDK;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.module.util.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.BaseRefreshHeader;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;

import java.util.ArrayList;
import java.util.List;

public class SimpleMainActivity extends BaseBindActivity {

    /**
     * One list instance is handed to the adapter through setListAll and later cleared and refilled
     * in place, so the adapter and showDevices work on the same collection.
     */
    private List<DevProductBean> products = new ArrayList<>();

    private XRecyclerView recyclerView;//列表
    private SimpleMainAdapter adapter;//列表适配器
    /**
     * Bound to the main looper, so the delayed load-more and refresh runnables run on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private View noDataView;//无数据布局
    private TextView noDataText;//无数据提示
    private Button reloadButton;//重新加载按钮
    private View mainView;

    private ScanBindPresenter presenter;
    /**
     * Holds the last runnable posted in onStart so that onDestroy can remove it.
     */
    private Runnable refreshRunnable;

    /**
     * Rebuilds the product list from every device type. A null or empty result clears the
     * previous products and shows the empty state.
     */
    private void showDevices(DevAllBean devAllBean) {
        if (devAllBean == null
                || devAllBean.getDeviceTypeVos() == null
                || devAllBean.getDeviceTypeVos().isEmpty()) {
            products.clear();
            adapter.setListAll(products);
            showEmptyState(true);
            return;
        }
        List<DevTypeIdBean> deviceTypeVos = devAllBean.getDeviceTypeVos();
        products.clear();
        for (DevTypeIdBean deviceTypeVo : deviceTypeVos) {
            // Device types with id 0 contribute nothing. For types 0, 3 and 5, where type 3 has
            // two products and type 5 has a null list, the result holds those two products.
            if(deviceTypeVo.getDeviceTypeId() == 0){
                continue;
            }
            List<DevProductBean> product = deviceTypeVo.getProduct();
            if (product == null || product.isEmpty()) {
                continue;
            }
            products.addAll(product);
        }
        adapter.setListAll(products);
        // The empty state is cleared only when at least one product was collected. Otherwise the
        // empty view is shown.
        showEmptyState(products.isEmpty());
    }

    private void requestDeviceList() {
        // Both callbacks reset the recycler view before showing data or the empty state.
        BindDataSDK.getInstance().getAllDevices(
                result -> onDeviceListResult(result),
                error -> onDeviceListError(error)
        );
    }

    private void initRecyclerView() {
        //列表数据显示
        recyclerView = (XRecyclerView) findViewById(R.id.simple_recyclerview);
        //线性显示
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SimpleMainAdapter(mContext, R.layout.simple_main_item);
        adapter.setListAll(products);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((o, item, position) -> onItemClick(o, item, position));
        // The header is set only when the manager returns one; otherwise the list keeps its
        // default refresh header.
        if (RefreshLoadingManager.getInstance().b(this) != null) {
            recyclerView.setRefreshHeader((BaseRefreshHeader) RefreshLoadingManager.getInstance().b(this));
        }
        initLoadListener();
    }

    private void initLoadListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestDeviceList();
            }

            @Override
            public void onLoadMore() {
                // Completes the load-more state after a one-second delay. The listener itself is
                // installed before load-more is switched off below.
                handler.postDelayed(() -> {
                    finishLoadMore();
                }, 1000);
            }

            private void finishLoadMore() {
                recyclerView.loadMoreComplete();
            }
        });
        //取消加载更多功能
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void onDeviceListResult(ApiResult result) {

        if (recyclerView != null) {
            recyclerView.reset();
        }
        // A non-zero code counts as a failed request. The warning text is set after showEmptyState
        // because showEmptyState overwrites the label with the no-data text.
        if (result.getCode() != 0) {
            showEmptyState(true);
            //请求错误
            noDataText.setText(R.string.api_warm_txt);
        } else {
            //请求成功
            if (result.getData() != null && ((DevAllBean) result.getData()).getDeviceTypeVos() != null) {
                //有设备
                showDevices((DevAllBean) result.getData());
            }
        }
    }

    /**
     * A transport failure only logs the stack trace and shows the empty state, keeping the default
     * no-data text.
     */
    private void onDeviceListError(Throwable e) {
        e.printStackTrace();
        if (recyclerView != null) {
            recyclerView.reset();
        }
        showEmptyState(true);
    }

    @Override
    protected void initData() {


    }

    private void onItemClick(View o, Object item, int position) {
        if (item == null) {
            return;
        }
        // Only DevProductBean items reach the presenter; null or other item types are ignored.
        if (item instanceof DevProductBean) {
            presenter.onDeviceSelected((DevProductBean) item);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_main;
    }

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.indexbindactivity_title_name));

        setRightIcon(R.mipmap.qr_code_icon, o -> {
            // From API 23 the camera permission is requested at runtime before scanning. Older
            // versions grant it at install time, so the scanner opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RxPermissions.getInstance(AppDelegate.getAppContext())
                        .request(Manifest.permission.CAMERA)
                        .subscribe(granted -> onCameraPermissionResult(granted));

            } else {//版本不够 直接调用
                QrCodeScanActivity.launchScanWithPermissionCheck(currentActivity, result -> QrCodeSDK.getInstance().handleQrCode(result), false);
            }

        });

        // Runs before the empty-state views are looked up. Nothing here calls showEmptyState,
        // which needs those views.
        initRecyclerView();

        noDataView = findViewById(R.id.nodata_view);
        noDataText = (TextView) findViewById(R.id.nodata_text);
        reloadButton = (Button) findViewById(R.id.reload_btn);
        mainView = findViewById(R.id.simple_main_view);

        // Reload uses the same request path as pull-to-refresh.
        reloadButton.setOnClickListener(o -> requestDeviceList());

        // The presenter is created last and starts QR scanning as soon as the UI is set up.
        presenter = new ScanBindPresenter(this);
        presenter.startQrScan();
    }

    private void onCameraPermissionResult(Boolean granted) {
        // A denial is only logged and no scan is started.
        if (granted) {
            Logc.info("@@@@@@@@@@@@@相机权限:申请成功");
            QrCodeScanActivity.launchScanWithPermissionCheck(currentActivity, result -> QrCodeSDK.getInstance().handleQrCode(result), false);
        } else {
            Logc.error("@@@@@@@@@@@@@相机权限:申请失败");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing the pending runnable keeps finishRefresh from running after the activity is
        // destroyed.
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (recyclerView != null) {
            // Shows the refreshing state every time the activity becomes visible.
            recyclerView.setRefreshing(true);
        }
        refreshRunnable = () -> {
            finishRefresh();
        };
        // After 5000 ms the list is reset, whether or not a response has arrived by then.
        handler.postDelayed(refreshRunnable, 5000);
    }

    private void finishRefresh() {
        if (recyclerView != null) {
            recyclerView.reset();
        }
    }

    /**
     * Switches between the list and the no-data layout, so exactly one of the two is visible.
     * Showing the empty view also restores the default no-data message.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            mainView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            noDataText.setText(R.string.index_no_data);
        } else {
            noDataView.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
        }
    }
}
