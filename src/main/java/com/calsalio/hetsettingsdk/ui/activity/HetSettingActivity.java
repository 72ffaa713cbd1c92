/*
 * Settings screen linking to account safety, about, FAQ and feedback pages, sharing the app
 * through third-party platforms, showing an unread feedback badge and handling logout. onCreate
 * runs the base setup, then initShareData reads the share texts from the launch extras and builds
 * the share delegate, dialog and proxy. initView wires the items, hides login-only entries,
 * subscribes to logout result events and requests the unread reply count. Sharing runs from
 * showShareDialog to onStartShare and back through three result callbacks, which close the dialog
 * on the UI thread and show the message.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;
import com.calsalio.log.Logc;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.utils.CommonShareProxy;
import com.calsalio.ui.sdk.CommonDialogs;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.version.lib.ui.activity.HetAboutActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 设置界面
 */
public class HetSettingActivity extends HetSettingBaseActivity implements View.OnClickListener, ICommonShareListener {

    /**
     * Share texts and URLs copied from the ShareAppBean launch extra; they stay null when that
     * extra is absent.
     */
    private String shareTitle;
    private String shareDescription;
    private String shareImgUrl;
    private String shareTargetUrl;
    private String shareWebpageUrl;

    /**
     * Gets every activity result forwarded to it from onActivityResult.
     */
    private CommonShareProxy shareProxy;
    private CommonShareDialog shareDialog;

    private RelativeLayout dotLayout;
    private TextView dataCountText;
    /**
     * Last unread reply count from the server; above zero it is shown in dotLayout.
     */
    private int unreadCount;

    private HetThirdDelegate thirdDelegate;  //第三方分享
    ItemView accountSafeItem, aboutAppItem, commonProblemItem, feedbackItem, recommendItem;

    Button logoutButton;

    /**
     * Clearing the reference after dismissal makes showShareDialog build a fresh dialog next time.
     */
    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }


    /**
     * The launch extras must be present, since getSerializable is called on them directly;
     * savedInstanceState is not read.
     */
    private void initShareData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        ShareAppBean shareAppBean = (ShareAppBean) bundle.getSerializable("shareAppBean");
        if (shareAppBean != null) {
            shareTitle = shareAppBean.getShareAppTitle();
            shareDescription = shareAppBean.getShareAppDescription();
            shareImgUrl = shareAppBean.getShareImgUrl();
            shareTargetUrl = shareAppBean.getShareTargetUrl();
            shareWebpageUrl = shareAppBean.getShareWebpageUrl();
        }

        // The shared HetThirdDelegate instance gets a share operate bound to this activity;
        // onDestroy releases its resources.
        thirdDelegate = HetThirdDelegate.getInstance();
        thirdDelegate.setShareOperate(new CommonShareOperate(this));
        shareDialog = new CommonShareDialog(this, this);
        shareProxy = new CommonShareProxy(this);
    }

    /**
     * On a failed request the badge is simply hidden.
     */
    private void onUnreadCountError(Throwable throwable) {
        dotLayout.setVisibility(View.GONE);
    }

    private void onUnreadCountLoaded(ApiResult<Integer> data) {
        // The Integer result is unboxed here; for example 3 shows the dot with the text 3, while 0
        // or a negative value hides it.
        unreadCount = data.getData();
        if (unreadCount > 0) {
            dotLayout.setVisibility(View.VISIBLE);
            dataCountText.setText(String.valueOf(unreadCount));
        } else {
            dotLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the device list into an ArrayList, so null becomes an empty list, then opens this
     * screen with the share bean, feedback flag and list as extras.
     */
    public static void start(Activity context, ShareAppBean shareAppBean, boolean isShowFeedBack, List<DeviceBean> deviceList) {
        List<DeviceBean> list = new ArrayList<>();
        if (deviceList != null) {
            list.addAll(deviceList);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareAppBean", shareAppBean);
        bundle.putBoolean("isShowFeedBack", isShowFeedBack);
        bundle.putSerializable("deviceList", (Serializable) list);
        AppTools.startForwardActivity(context, HetSettingActivity.class, bundle, false);
    }
    /**
     * Same as start, plus an isSkin flag that onClick passes on to the feedback screen.
     */
    public static void startWithSkin(Activity context, ShareAppBean shareAppBean, boolean isShowFeedBack, List<DeviceBean> deviceList,boolean isSkin) {
        List<DeviceBean> list = new ArrayList<>();
        if (deviceList != null) {
            list.addAll(deviceList);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("shareAppBean", shareAppBean);
        bundle.putBoolean("isShowFeedBack", isShowFeedBack);
        bundle.putSerializable("deviceList", (Serializable) list);
        bundle.putSerializable("isSkin", isSkin);
        AppTools.startForwardActivity(context, HetSettingActivity.class, bundle, false);
    }


    /**
     * Rebuilds the dialog if dismissShareDialog cleared it, attaches the delegate on every call,
     * and shows the dialog only when it is not already showing.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new CommonShareDialog(this, this);
        }
        shareDialog.setShareManager(thirdDelegate);
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_setting_activity_setting;
    }

    @Override
    public void initView() {
        super.initView();
        // The title comes from a string resource through the framework getString(int).
        setTopTitle(getString(R.string.common_setting_title));
        setUpNavigateMode();

        accountSafeItem = (ItemView) findViewById(R.id.iv_account_safe);
        aboutAppItem = (ItemView) findViewById(R.id.iv_about_app);
        commonProblemItem = (ItemView) findViewById(R.id.iv_common_problem);
        feedbackItem = (ItemView) findViewById(R.id.iv_suggestion_feedback);
        recommendItem = (ItemView) findViewById(R.id.iv_recommend_to_friends);

        logoutButton = (Button) findViewById(R.id.btn_logout);

        dataCountText = (TextView) findViewById(R.id.tvData);

        dotLayout = (RelativeLayout) findViewById(R.id.rlDot);

        accountSafeItem.setOnClickListener(this);
        aboutAppItem.setOnClickListener(this);
        commonProblemItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        recommendItem.setOnClickListener(this);

        logoutButton.setOnClickListener(this);


        if (!LoginApi.isLogin()) {//没登录不显示账户安全跟注销按钮
            accountSafeItem.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }

        Bundle bundle = getIntent().getExtras();
        // A missing flag reads as false, which hides the feedback item.
        boolean isShowFeedBack = bundle.getBoolean("isShowFeedBack");
        if(isShowFeedBack){
            feedbackItem.setVisibility(View.VISIBLE);
        }else{
            feedbackItem.setVisibility(View.GONE);
        }

        // Logout reports back through RxManage events: success closes the confirmation dialog and
        // this screen, failure closes the dialog and shows a network hint.
        RxManage.getInstance().on("logout_success", new Action1() {
            @Override
            public void call(Object o) {
                dismissDialog();
                finish();
            }
        });

        RxManage.getInstance().on("logout_fail", new Action1() {
            @Override
            public void call(Object o) {
                dismissDialog();
                tips(getString(R.string.logout_fail_pls_check_network_status));
            }
        });

        // The unread count arrives in onUnreadCountLoaded, any error in onUnreadCountError.
        FeedbackApi.getInstance().getReplyCount().subscribe(this::onUnreadCountLoaded, this::onUnreadCountError);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareProxy != null)
            shareProxy.onActivityResult(requestCode, resultCode, data);        //分享回调
    }

    @Override
    public void onClick(View v) {

        // The base onClick updates its click timestamps before the id checks below pick the screen
        // to open.
        super.onClick(v);
        if (v.getId() == R.id.iv_account_safe) {
            HetAccountSafeActivity.startHetAccountSafeActivity(HetSettingActivity.this);
        }
        if (v.getId() == R.id.iv_about_app) {
            HetAboutActivity.startHetAboutActivity(HetSettingActivity.this);
        }
        if (v.getId() == R.id.iv_common_problem) {
            HetSettingBaseWebViewActivity.launch(HetSettingActivity.this, R.string.common_problem, "http://cms.example/mobile/faq/questions.html");
        }
        if (v.getId() == R.id.iv_suggestion_feedback) {
            // The device list and isSkin flag are read from the launch intent; isSkin is false
            // when the screen was opened with start.
            FeedBackActivity.launchSkin(HetSettingActivity.this,(ArrayList<DeviceBean>)getIntent().getSerializableExtra("deviceList"),getIntent().getBooleanExtra("isSkin",false));
        }
        if (v.getId() == R.id.iv_recommend_to_friends) {
            showShareDialog();
        }
        if (v.getId() == R.id.btn_logout) {
            // Confirming only starts LoginApi.logout; the dialog stays open until a logout_success
            // or logout_fail event dismisses it.
            showDialog(getString(R.string.common_setting_logout), getString(R.string.common_setting_logout_tips), getString(R.string.common_setting_sure), new CommonDialogs.DialogClickListener() {
                @Override
                public void onCancelClick() {
                    dismissDialog();
                }

                @Override
                public void onConfirmClick(String... option) {
                    LoginApi.logout(HetSettingActivity.this);
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Base creation runs first; share setup then reads the launch extras.
        super.onCreate(savedInstanceState);
        initShareData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the resources of the shared share delegate.
        if (thirdDelegate != null)
            thirdDelegate.releaseResource();
    }

    // 分享 start
    @Override
    public void onShareCancel(final CommonSharePlatform platform, final String msg) {
        // The dialog and tip are handled through runOnUiThread, so this callback can be called
        // from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logc.log("qq:", "onShareCancel");

                // 分享取消
                dismissShareDialog();
                tips(msg);
            }
        });
    }

    @Override
    public void onShareFialure(final CommonSharePlatform platform, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // 分享失败
                dismissShareDialog();
                tips(msg);

            }
        });
    }

    @Override
    public void onShareSuccess(final CommonSharePlatform platform, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logc.log("qq:", "onShareSuccess");
                // 分享成功
                dismissShareDialog();
                tips(msg);

            }
        });
    }

    @Override
    public void onStartShare(CommonSharePlatform platform) {
        // Builds a web-page share for the chosen platform from the stored texts and URLs, with
        // this activity as the result listener, and hands it to the delegate.
        CommonShareWebpage shareWebpage = new CommonShareWebpage(platform);
        shareWebpage.setUiListener(this);
        shareWebpage.setTitle(shareTitle);
        shareWebpage.setDescription(shareDescription);
        shareWebpage.setAppName(getString(R.string.app_name));
        shareWebpage.setTargetUrl(shareTargetUrl);
        shareWebpage.setWebpageUrl(shareWebpageUrl);
        shareWebpage.setSharePlatform(platform);
        shareWebpage.setImgUrl(shareImgUrl);
        thirdDelegate.shareWebpage(shareWebpage);
    }
}
