/*
 * Hosts a device's H5 control page and turns the page's messages into native UI. startVirtual
 * opens a bundled asset page with an unnamed device. start passes a real device plus menu id and
 * URL extras, and for non-virtual devices initH5Page loads mH5OpenUrl. The page calls back through
 * tips, which routes string or JSON messages to alert dialogs, a browser or a menu screen. Most
 * alerts write a hint flag back with updateRunData when dismissed. setTitle applies navigation-bar
 * settings sent as JSON. Devices known to BeautyDeviceManager get their own layout and a fixed
 * pink title bar. The "device_update" and "unbind" RxManage events are registered in initTitle and
 * dropped in onDestroy.
 */
package com.calsalio.slznapp.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseH5Activity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.manager.ProductManager;
import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.common.utils.StatusBarUtils;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.manager.BeautyDeviceManager;
import com.calsalio.slznapp.manager.DeviceControlRouterManager;
import com.calsalio.slznapp.model.health.healthpan.H5DialogBean;
import com.calsalio.slznapp.model.health.healthpan.H5TitleBean;
import com.calsalio.slznapp.ui.activity.common.SingleWebActivity;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备H5首页
 */
public class H5IndexActivity extends BaseH5Activity {

    /**
     * Bundled page loaded instead of mH5OpenUrl when isVirtual is set.
     */
    private static final String H5_INDEX_URL = "file:///android_asset/household/virtualScene1/page/index.html";
    /**
     * Fixed number used for messages with the "xuesheng:" prefix. JSON "contactService" messages
     * carry their own "tel".
     */
    private static final String SERVICE_PHONE = "400-000-0000";

    /**
     * Sends only an empty-named DeviceBean and the virtual flag, with no menu_id or h5_open_url
     * extras.
     */
    public static void startVirtual(Context context, boolean isVirtual) {
        Intent intent = new Intent(context, H5IndexActivity.class);
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setDeviceName("");
        intent.putExtra("DeviceBean", deviceBean);
        intent.putExtra("is_virtual", isVirtual);
        context.startActivity(intent);
    }

    /**
     * openDeviceDetail later reads these same extra keys back from getIntent and forwards them.
     */
    public static void start(Context context, DeviceBean mDeviceBean, int intExtra, String stringExtra) {
        Intent intent = new Intent(context, H5IndexActivity.class);
        intent.putExtra("DeviceBean", mDeviceBean);
        intent.putExtra("menu_id", intExtra);
        intent.putExtra("h5_open_url", stringExtra);
        context.startActivity(intent);
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        // Beauty devices swap in their own layout; every other device uses the base layout.
        if (BeautyDeviceManager.getInstance().containsDevice(mDeviceBean)) {
            return inflater.inflate(R.layout.activity_h5_index_for_beauty, null);
        }
        return super.initView(inflater);
    }

    @Override
    protected void initData() {
        super.initData();
        // A non-empty intent action marks a launch from outside the app. If nobody is logged in,
        // this screen is closed and login is opened. Otherwise the userId extra is compared with
        // the current user, and the result is only logged.
        if (!TextUtils.isEmpty(getIntent().getAction())) {
            if (!TokenManager.getInstance().isLogin()) {
                ActivityManager.getInstance().finishActivity(this);
                HetLoginActivity.start(this, null, null, 0);
            } else if (!getIntent().getStringExtra("userId").equals(HetUserManager.getInstance().getCurrentUser().getUserId())) {
                Logc.info("切换了用户 showDialog");
            } else {
                Logc.info("同一个用户");
            }
        }
    }

    @Override
    protected void initTitle() {
        // Virtual devices never get onMoreClick, so openDeviceDetail is only reachable for real
        // devices.
        if (!isVirtual) {
            titleView.c(this::onMoreClick, R.mipmap.ic_more_white);
        }
        titleView.setLeftOnClickListener(this::onBackClick);

        // Registered here and unregistered in onDestroy, so the two must stay paired if this
        // moves.
        registerRxEvents();

        if (BeautyDeviceManager.getInstance().containsDevice(mDeviceBean)) {
            titleView.setLeftImageView(R.mipmap.ic_title_back_white);
            titleView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            titleView.a(View.GONE);
            titleView.setBackgroundColor(Color.parseColor("#fb84a6"));
            titleView.setTitleText(mDeviceBean.getProductName());
            BuildManager.b(this, titleView, mView, R.color.beauty_device_title);
        }

    }

    private void onMoreClick(View v) {
        openDeviceDetail();
    }

    private void onBackClick(View v) {
        // The back arrow steps back through web history before it closes the activity, matching
        // the hardware Back handling in onKeyDown.
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private void openDeviceDetail() {
        Intent intent = new Intent(this, DeviceDetailActivity.class);
        intent.putExtra("DeviceBean", mDeviceBean);
        intent.putExtra("menu_id", getIntent().getIntExtra("menu_id", 0));
        intent.putExtra("h5_open_url", getIntent().getStringExtra("h5_open_url"));
        // Forwards the device config's rom-update and error-data values. When the delegate or its
        // config is missing, both extras fall back to 0.
        if (deviceControlDelegate != null) {
            intent.putExtra("RomUpdate", deviceControlDelegate.getDeviceConfig() == null ? 0 : deviceControlDelegate.getDeviceConfig().getRomupdate());
            intent.putExtra("errordata", deviceControlDelegate.getDeviceConfig() == null ? 0 : deviceControlDelegate.getDeviceConfig().getDevicedata().getErrordata());
        } else {
            intent.putExtra("RomUpdate", 0);
            intent.putExtra("errordata", 0);
        }
        startActivity(intent);
    }


    @Override
    protected void initH5Page() {
        super.initH5Page();
        if (isVirtual) {
            mHtmlFiveManager.loadUrl(H5_INDEX_URL);
        } else {
            mHtmlFiveManager.loadUrl(mH5OpenUrl);
        }
    }

    /**
     * True between the page's "chealth_potmode_set" and "chealth_potmode_save" messages. While
     * set, the title bar is hidden and hardware Back is sent to the page instead of closing the
     * screen.
     */
    private boolean isPotMode;

    @Override
    public void tips(String jsonMsg) {
        if ("chealth_potmode_set".equals(jsonMsg)) {
            isPotMode = true;

            titleView.setVisibility(View.GONE);
            // Sends slide 1 when pot mode starts; onKeyDown sends slide 2 when Back is pressed in
            // that mode.
            mHtmlFiveManager.updateRunData("{\"slide\":\"1\"}");
            return;
        } else if ("chealth_potmode_save".equals(jsonMsg)) {
            isPotMode = false;
            titleView.setVisibility(View.VISIBLE);
            return;
        } else if ("dryalarm".equals(jsonMsg)) {
            showDryAlarmDialog();
            return;
        } else if ("coldwater".equals(jsonMsg)) {
            showColdWaterDialog();
            return;
        } else if ("separation".equals(jsonMsg)) {
            showSeparationDialog();
            return;
        } else if (jsonMsg.contains("xuesheng:")) {
            // Every "xuesheng:" occurrence is removed, so "xuesheng:abc" shows the message "abc"
            // with SERVICE_PHONE as the number.
            showContactServiceDialog(jsonMsg.replace("xuesheng:", ""), SERVICE_PHONE);
            return;
        } else if (jsonMsg.contains("contactService")) {
            // If either key is missing or the JSON is malformed, the exception is only printed and
            // no dialog appears.
            try {
                JSONObject jsonObject = new JSONObject(jsonMsg);
                showContactServiceDialog(jsonObject.getString("contactService"), jsonObject.getString("tel"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else if (jsonMsg.contains("title") && jsonMsg.contains("content") && jsonMsg.contains("button")) {
            showCustomDialog(jsonMsg);
            return;
        } else if ("het://skip_buy_strainer".equalsIgnoreCase(jsonMsg)) {
            SingleWebActivity.start(this, "购买", "http://shop.m.jd.com/?shopId=170261");
            return;
        } else if (jsonMsg.contains("http://")) {
            toBrowser(jsonMsg);
            return;
        } else if (jsonMsg.contains("menuId")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonMsg);
                // getInt throws when menuId is absent or not numeric. The broad catch then skips
                // navigation.
                int menuId = jsonObject.getInt("menuId");
                RouteUtils.startMenuDetailActivity(menuId, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;

        } else if (jsonMsg.contains("code") && jsonMsg.contains("value") && jsonMsg.contains("msg")) {
            return;
        }
        super.tips(jsonMsg);
    }

    /**
     * Shared by the four alert dialogs, so only one shows at a time and an alert arriving
     * meanwhile is dropped. showCustomDialog ignores this flag.
     */
    private boolean isDialogShowing = false;

    @Override
    protected void showOnlineOffDig(String dataMsg) {
        if (!isDialogShowing) {
            isDialogShowing = true;
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitle(getString(R.string.pot_tips));
            commonDialog.setMessage(dataMsg);
            commonDialog.setMessageGravity(Gravity.CENTER);
            commonDialog.setConfirmText(getString(R.string.pot_dialog_know));
            commonDialog.setCancleVisiable(View.GONE);
            commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    isDialogShowing = false;
                }

                @Override
                public void onConfirmClick(String... strings) {
                    isDialogShowing = false;
                }
            });
            commonDialog.show();

        }
    }

    private void showContactServiceDialog(String dataMsg, String phone) {
        if (!isDialogShowing) {
            isDialogShowing = true;
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitle(getString(R.string.device_alarm));
            commonDialog.setTitleGravity(Gravity.CENTER);
            commonDialog.setMessage(dataMsg);
            commonDialog.setMessageGravity(Gravity.CENTER);
            commonDialog.setConfirmText(getString(R.string.contact_service));
            commonDialog.setCancleText(getString(R.string.cancel));
            commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    isDialogShowing = false;
                }

                @Override
                public void onConfirmClick(String... strings) {
                    isDialogShowing = false;
                    // The flag is cleared before dialing, so another alert can open once the call
                    // screen returns.
                    toServiceCall(phone);
                }
            });
            commonDialog.show();
        }


    }

    private void showDryAlarmDialog() {
        if (!isDialogShowing) {
            isDialogShowing = true;
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitle(getString(R.string.device_alarm));
            commonDialog.setMessage(getString(R.string.pot_dry_hint));
            commonDialog.setMessageGravity(Gravity.CENTER);
            commonDialog.setConfirmText(getString(R.string.pot_dialog_know));
            commonDialog.setCancleVisiable(View.GONE);
            commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    isDialogShowing = false;
                    // Both buttons send the same flag, so the page learns of the dismissal
                    // whichever way the dialog closes.
                    mHtmlFiveManager.updateRunData("{\"dryalarm_hint\":\"2\"}");

                }

                @Override
                public void onConfirmClick(String... strings) {
                    isDialogShowing = false;
                    mHtmlFiveManager.updateRunData("{\"dryalarm_hint\":\"2\"}");
                }
            });

            commonDialog.show();
        }
    }

    private void showColdWaterDialog() {
        if (!isDialogShowing) {
            isDialogShowing = true;
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitle(getString(R.string.pot_tips));
            commonDialog.setMessage(getString(R.string.pot_cold_hint));
            commonDialog.setMessageGravity(Gravity.CENTER);
            commonDialog.setConfirmText(getString(R.string.pot_dialog_know));
            commonDialog.setCancleVisiable(View.GONE);
            commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    isDialogShowing = false;
                    mHtmlFiveManager.updateRunData("{\"coldwater_hint\":\"1\"}");
                }

                @Override
                public void onConfirmClick(String... strings) {
                    isDialogShowing = false;
                    mHtmlFiveManager.updateRunData("{\"coldwater_hint\":\"1\"}");
                }
            });
            commonDialog.show();
        }
    }

    private void showSeparationDialog() {
        if (!isDialogShowing) {
            isDialogShowing = true;
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setMessage(getString(R.string.pot_spe_hint));
            commonDialog.setMessageGravity(Gravity.CENTER);
            commonDialog.setConfirmText(getString(R.string.pot_dialog_know));
            commonDialog.setCancleVisiable(View.GONE);
            commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    isDialogShowing = false;
                    mHtmlFiveManager.updateRunData("{\"separation_hint\":\"1\"}");
                }

                @Override
                public void onConfirmClick(String... strings) {
                    isDialogShowing = false;
                    mHtmlFiveManager.updateRunData("{\"separation_hint\":\"1\"}");
                }
            });
            commonDialog.show();
        }
    }

    private void showCustomDialog(String msgJson) {
        // If Gson yields null, nothing is shown. An empty title or content falls back to the
        // pot_tips string, but the button text is used as given.
        H5DialogBean h5DialogBean = GsonUtil.getInstance().toObject(msgJson, H5DialogBean.class);
        if (h5DialogBean == null) {
            return;
        }
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitle(TextUtils.isEmpty(h5DialogBean.getTitle()) ? getString(R.string.pot_tips) : h5DialogBean.getTitle());
        commonDialog.setTitleGravity(Gravity.CENTER);
        commonDialog.setMessage(TextUtils.isEmpty(h5DialogBean.getContent()) ? getString(R.string.pot_tips) : h5DialogBean.getContent());
        commonDialog.setMessageGravity(Gravity.CENTER);
        commonDialog.setConfirmText(h5DialogBean.getButton());
        commonDialog.setCancleVisiable(View.GONE);
        commonDialog.show();
    }

    @Override
    public void h5GetDataFromNative(int dataType, String jsonMsg, IH5CallBack iH5CallBack) {

    }

    @Override
    public void h5SendDataToNative(int dataType, String key, String commandJson, IH5CallBack iH5CallBack) {

    }


    @Override
    public void setTitle(String title) {
        // title may be plain text or JSON containing "setNavTitle". An empty title clears the bar
        // text.
        super.setTitle(title);
        if (TextUtils.isEmpty(title)) {
            titleView.setTitleText("");
        }
        //函数名称加json字符串
        if (title.contains("setNavTitle")) {
            H5TitleBean mH5TitleBean = GsonUtil.getInstance().toObject(title, H5TitleBean.class);
            if (mH5TitleBean == null) {
                return;
            }
            // navTitle 0 shows the device name, and any other value shows the page's title. The
            // right and left buttons use 0 for visible and anything else for invisible.
            titleView.setTitleText(mH5TitleBean.getNavTitle() == 0 ? mDeviceBean.getDeviceName() : mH5TitleBean.getTitle());
            titleView.setRightVisible(mH5TitleBean.getNavRightBtnHiden() == 0 ? View.VISIBLE : View.INVISIBLE);
            titleView.setLeftVisible(mH5TitleBean.getBackBtnHide() == 0 ? View.VISIBLE : View.INVISIBLE);

            // 美容仪由 Native 控制顶部显示
            if (BeautyDeviceManager.getInstance().containsDevice(mDeviceBean)) {
                // For beauty devices the method stops here, so the bar's own visibility set in
                // initTitle is kept.
                return;
            }

            // A second pass with 1 meaning GONE. The right button is set again from
            // navRightBtnHide, overriding the earlier navRightBtnHiden result. For example,
            // navHide 1 removes the whole bar.
            titleView.setVisibility(mH5TitleBean.getNavHide() == 1 ? View.GONE : View.VISIBLE);
            titleView.setTitleViewVisible(mH5TitleBean.getNavTitleHide() == 1 ? View.GONE : View.VISIBLE);
            titleView.setRightVisible(mH5TitleBean.getNavRightBtnHide() == 1 ? View.GONE : View.VISIBLE);
            if (title.contains("setStatusBarStyle")) { //修改顶部状态栏样式
                // A statusBarStyle of 1 passes false and any other value passes true.
                StatusBarUtils.setStatusBarMode(H5IndexActivity.this, mH5TitleBean.getStatusBarStyle() == 1 ? false : true);
            }
        } else if (ProductManager.r(mDeviceBean)) {
            titleView.setTitleText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In pot mode, only the first Back event is consumed, and the page is told to slide back
        // instead of the screen closing.
        if (isPotMode && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if (null != mWebView) {
                mHtmlFiveManager.updateRunData("{\"slide\":\"2\"}");
            }
            return true;
        }


        // Outside pot mode, Back walks web history before finishing. Repeated key events fall
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (null != mWebView && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRxEvents();
        // Drops this device's H5 listener from the router so it no longer receives updates after
        // the screen is gone.
        DeviceControlRouterManager.getInstance().unregisterH5Listener(mDeviceBean);
    }

    private void registerRxEvents() {
        RxManage.getInstance().register("device_update", this::onDeviceUpdated);
        RxManage.getInstance().register("unbind", this::onUnbind);
    }

    private void onDeviceUpdated(Object data) {
        // Unchecked cast to DeviceBean. The name and room fields are copied onto the existing
        // mDeviceBean and the title is refreshed.
        DeviceBean deviceBean = (DeviceBean) data;
        mDeviceBean.setDeviceName(deviceBean.getDeviceName());
        mDeviceBean.setRoomId(deviceBean.getRoomId());
        mDeviceBean.setRoomName(deviceBean.getRoomName());
        titleView.setTitleText(mDeviceBean.getDeviceName());
    }

    private void onUnbind(Object data) {
        // The event data is ignored, so any "unbind" event closes this page.
        finish();
    }

    private void unregisterRxEvents() {
        // Removal is by event name, so it clears these keys for every registrant in RxManage, not
        // just this activity.
        RxManage.getInstance().unregister("device_update");
        RxManage.getInstance().unregister("unbind");
    }
}
