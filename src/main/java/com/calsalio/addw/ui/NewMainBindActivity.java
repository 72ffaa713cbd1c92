/*
 * Entry screen for adding a device: it lists device categories and products in MenuView, fills
 * from BindDataSDK. initData requests storage permissions and then loads all devices; the grant
 * result is passed on, but the load runs whichever way it goes. initData also calls bindLauncher,
 * which initUI creates, so initUI must run first. onCreate subscribes to BIND_STATUS_EVENT and
 * onPause unsubscribes only while finishing. A success status closes the page only when the static
 * finishOnBind is true.
 */
package com.calsalio.addw.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.bind.ui.activity.QrCodeScanActivity;
import com.dev.bind.ui.activity.index.MenuView;
import com.dev.bind.ui.activity.index.MenuViewApi;
import com.dev.bind.ui.activity.index.ScanBindPresenter;
import com.dev.bind.ui.activity.index.listener.DevProductCallback;
import com.dev.bind.ui.addw.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.BindDataSDK;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.module.util.Logc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class NewMainBindActivity extends BaseBindActivity {

    /**
     * Event key shared by the register and unregister calls with RxManage.
     */
    public static final String BIND_STATUS_EVENT = "rx.event.bind.status";

    /**
     * Requested together from API 23, and the single Boolean result reaches fetchAllDevices.
     */
    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private EditText searchEdit;
    private TextView noDataText;
    //设备分类菜单
    private MenuViewApi menuView;
    private View noDataView;
    private Button reloadButton;
    /**
     * onBindStatusEvent compares an Integer payload against this value.
     */
    public static final int STATUS_SUCCESS = 0;
    //绑定状态监听
    protected DevProductCallback bindStatusListener;

    public static final int BIND_CODE_ONE = 1;

    /**
     * 收到绑定成功状态时是否关闭本页面
     */
    public static boolean finishOnBind = false;
    /**
     * Shown whenever noDataView is hidden, and hidden whenever noDataView is shown.
     */
    private View scanningView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is keyed by the event name, so the unregister call in onPause removes it by
        // that same name.
        RxManage.getInstance().register(BIND_STATUS_EVENT, obj -> {
            onBindStatusEvent(obj);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering only when finishing keeps status events arriving while the page is merely
        // paused behind another screen.
        if (isFinishing()) {
            Logc.debug("Unregistering RX_EVENT_BIND_STATUS");
            RxManage.getInstance().unregister(BIND_STATUS_EVENT);
        }

    }

    /**
     * Payloads that are not Integer are only logged. For example, 0 with finishOnBind true
     * finishes the page, and 0 with it false leaves the page open.
     */
    private void onBindStatusEvent(Object payload) {
        Logc.debug("Recv RX_EVENT_BIND_STATUS, status=" + payload);
        if (payload instanceof Integer) {
            int status = (Integer)payload;
            if (status == STATUS_SUCCESS && finishOnBind) {
                finish();
            }
        }
    }

    public void setBindStatusListener(DevProductCallback listener) {
        this.bindStatusListener = listener;
    }




    @Override public int getLayoutId() {
        return R.layout.activity_index_bind;
    }

    @Override protected void initData() {
        requestStoragePermission(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                fetchAllDevices(granted);
            }
        });
        // bindLauncher is assigned at the end of initUI.
        bindLauncher.startQrScan();
    }

    /**
     * 首页控件初始化
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override protected void initUI() {
        setTopTitle(getString(R.string.indexbindactivity_title_name));
        // From API 23 the camera permission goes through handleCameraPermission. Below that the
        // scanner opens directly. In both cases the result goes to QrCodeSDK.handleQrCode.
        setRightIcon(R.mipmap.qr_code_v4_icon, new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    RxPermissions.getInstance(AppDelegate.getAppContext())
                            .request(Manifest.permission.CAMERA)
                            .subscribe(new Action1<Boolean>() {
                                @Override public void call(Boolean grant) {
                                    handleCameraPermission(grant);
                                }
                            });
                } else {
                    QrCodeScanActivity.launchScanWithPermissionCheck(currentActivity, resultBean -> QrCodeSDK.getInstance().handleQrCode(resultBean), false);
                }
            }
        });
        searchEdit = (EditText) findViewById(R.id.search_edit);
        noDataText = (TextView) findViewById(R.id.nodata_text);
        noDataView = findViewById(R.id.nodata_view);
        reloadButton = (Button) findViewById(R.id.reload_btn);
        scanningView = findViewById(R.id.ll_bind_scanning);

        // Retries through loadDeviceTypes, which shows no loading indicator and only prints
        // errors.
        reloadButton.setOnClickListener(v -> {
            loadDeviceTypes();
        });

        // Returning false lets the EditText still handle the touch. The search page opens only on
        // ACTION_UP.
        searchEdit.setOnTouchListener((v, event) -> {
            onSearchTouch(v, event);
            return false;
        });
        menuView = new MenuView();
        menuView.attach(this);
        menuView.setCategoryListener(bean -> {
            onTypeChosen(bean);
        });

        menuView.setProductListener(bean -> {
            onProductChosen(bean);
        });
        bindLauncher = new ScanBindPresenter(this);
    }

    /**
     * 跳转到搜索
     */
    private void onSearchTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startActivity(new Intent(this, NewSearchActivity.class));
        }
    }

    /**
     * 选择了设备类型，重新加载设备类型
     */
    private void onTypeChosen(DevTypeIdBean item) {
        // The chosen item is ignored, and the full device list is fetched again.
        loadDeviceTypes();
    }

    /**
     * 选择了设备，进入相应绑定流程
     */
    private void onProductChosen(DevProductBean item) {
        // Product id 11395 opens AddDeviceWActivity through the presenter. Every other product
        // goes to the presenter's onDeviceSelected.
        if(item.getProductId()==11395){
            Logc.info("w选择的设备aaa："+item.toString());
            bindLauncher.startActivityWithBean(AddDeviceWActivity.class, item);
        }else {
            bindLauncher.onDeviceSelected(item);
        }

    }

    /**
     * 处理相机权限的申请回调
     */
    private void handleCameraPermission(Boolean grant) {
        if (grant) {
            Logc.info("@@@@@@@@@@@@@相机权限:申请成功");
            QrCodeScanActivity.launchScanWithPermissionCheck(currentActivity, resultBean -> QrCodeSDK.getInstance().handleQrCode(resultBean), false);
        } else {
            Logc.error("@@@@@@@@@@@@@相机权限:申请失败");
        }
    }
    /**
     * 加载
     */
    private void loadDeviceTypes() {
        // Unlike fetchAllDevices, this reload never shows the no-data view. onDeviceTypesLoaded
        // only hides it after a non-empty list.
        BindDataSDK.getInstance().getAllDevices(
                apiResult -> {
                    onDeviceTypesLoaded(apiResult);
                }, Throwable::printStackTrace);
    }

    /**
     * 获取所有设备类型
     */
    private void fetchAllDevices(Boolean grant) {
        // The loading indicator shown here is hidden in both onAllDevicesLoaded and onLoadError.
        showLoading();

        BindDataSDK.getInstance().getAllDevices(
                apiResult -> {
                    onAllDevicesLoaded(apiResult);
                },
                throwable -> {
                    onLoadError(throwable);
                });
    }

    /**
     * 在线数据获取回调成功后，展示分类
     */
    private void onDeviceTypesLoaded(ApiResult apiResult) {
        // A null result, a nonzero code or an empty type list returns early and leaves the current
        // menu and views as they are.
        if (apiResult == null) {
            return;
        } else if (apiResult.getCode() != 0) {
            return;
        }

        DevAllBean devAllBean = (DevAllBean)apiResult.getData();
        if (devAllBean == null || devAllBean.getDeviceTypeVos() == null ||
                devAllBean.getDeviceTypeVos().isEmpty()) {
            return;
        }

        List<DevTypeIdBean> list = devAllBean.getDeviceTypeVos();
        if (list != null && !list.isEmpty()) {
            if (menuView != null) {
                com.calsalio.log.Logc.error("=================getDataList==>size:" + list.size());
                menuView.setTypes(list);
            }
            setNoDataVisible(false);
        }
    }

    /**
     * 在线数据获取回调成功后，展示分类，数据为空则展示异常页面
     */
    private void onAllDevicesLoaded(ApiResult apiResult) {
        // After loading, no-data visibility follows menuView.isEmpty. A nonzero code therefore
        // leaves any earlier categories on screen, and only the warning text changes.
        hideLoading();
        if (apiResult == null ) {
            setNoDataVisible(true);
            return;
        }
        if (apiResult.getCode() == 0 ) {
            if (apiResult.getData() != null && ((DevAllBean)apiResult.getData()).getDeviceTypeVos() != null) {
                if (menuView != null) {
                    menuView.setTypes(((DevAllBean)apiResult.getData()).getDeviceTypeVos());
                }
            }
        }
        if (menuView != null) {
            //判空处理
            setNoDataVisible(menuView.isEmpty());
        }
        if(apiResult.getCode() != 0){
            noDataText.setText(R.string.api_warm_txt);
        }
    }

    /**
     * 加载错误
     */
    private void onLoadError(Throwable throwable) {
        // Errors hide loading and show the no-data view.
        if (throwable != null) {
            throwable.printStackTrace();
            com.calsalio.log.Logc.error("###vvv======throwable>" + throwable.getMessage());
        }
        hideLoading();
        setNoDataVisible(true);
    }

    /**
     * 是否显示无数据页面
     */
    private void setNoDataVisible(boolean visible) {
        // The two views are toggled as a pair, so exactly one of them is visible after each call.
        if (visible) {
            scanningView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            scanningView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 权限检查申请
     */
    private void requestStoragePermission(final Action1<Boolean> fb) {
        // Below API 23 the callback receives null rather than true or false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(this)
                    .request(

                            PERMISSIONS_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            if (fb != null) {
                                fb.call(granted);
                            }
                        }
                    });
        } else {
            if (fb != null) {
                fb.call(null);
            }
        }
    }

    /**
     * 去重
     */
    private List<DevProductBean> dedupeByType(List<DevProductBean> origList) {
        // Items with the same "typeId-subtypeId" key collapse to one, and the last one wins. For
        // example, (3,1), (3,1), (3,2) gives two items holding the second (3,1). HashMap order
        // means the input order is not kept. Null or empty input returns null.
        if (origList == null|| origList.isEmpty()) {
            return null;
        }
        Map<String, DevProductBean> res = new HashMap<>();
        for (DevProductBean item : origList) {
            String key = item.getDeviceTypeId() + "-" + item.getDeviceSubtypeId();
            res.put(key, item);
        }
        return new ArrayList<>(res.values());
    }
     //绑定流程处理
    private ScanBindPresenter bindLauncher;




}
