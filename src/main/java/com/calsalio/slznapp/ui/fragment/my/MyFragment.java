package com.calsalio.slznapp.ui.fragment.my;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.utils.VersionUtils;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetfriendlibrary.ui.friend.HetFriendListActivity;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.GrowthSystemApi;
import com.calsalio.slznapp.api.MessageApi;
import com.calsalio.slznapp.helper.MainHelper;
import com.calsalio.slznapp.model.VoiceRobotErrorBean;
import com.calsalio.slznapp.model.my.growthsystem.MyGraAndPri;
import com.calsalio.slznapp.model.my.growthsystem.MyTaskBean;
import com.calsalio.slznapp.model.my.growthsystem.TasksBean;
import com.calsalio.slznapp.ui.ApplianceApplication;
import com.calsalio.slznapp.ui.activity.common.CommonH5Activity;
import com.calsalio.slznapp.ui.activity.common.H5LocalActivity;
import com.calsalio.slznapp.ui.activity.device.MyDeviceActivity;
import com.calsalio.slznapp.ui.activity.login.HetUserInfoActivity;
import com.calsalio.slznapp.ui.activity.my.MoreActivity;
import com.calsalio.slznapp.ui.activity.my.VoiceMessageActivity;
import com.calsalio.slznapp.ui.activity.my.feedback.HelpAndFeedbackActivity;
import com.calsalio.slznapp.ui.activity.my.msg.MyMsgActivity;
import com.calsalio.slznapp.ui.activity.my.setting.SettingActivity;
import com.calsalio.slznapp.ui.widget.common.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * "My" tab: user header, grade and points, a flipper of growth tasks, an unread-message badge and
 * entry rows. Every entry row except share, settings and "more functions" requires login.
 */
public class MyFragment extends BaseTortaNexFragment implements View.OnClickListener {

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_my, null);
        unreadIcon = mView.findViewById(R.id.iv_unread);
        userIcon = mView.findViewById(R.id.sdv_user_icon);
        userName = mView.findViewById(R.id.tv_user_name);
        grade = mView.findViewById(R.id.tv_grade);
        gradePrivilege = mView.findViewById(R.id.tv_grade_privilege);
        welfareCenterCard = mView.findViewById(R.id.card_welfare_center);
        coinNum = mView.findViewById(R.id.tv_c_coin_num);
        viewFlipper = mView.findViewById(R.id.viewflipper);
        redPointRight = mView.findViewById(R.id.iv_red_point_right);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        BuildManager.applyStatusBarPadding(getActivity(), mView.findViewById(R.id.ll_title));
        integralNumFormat = getString(R.string.integral_num);
        // The host activity is finished whenever a "logout_success" event is posted, so this
        // screen never outlives the session.
        RxManage.getInstance().register("logout_success", (this::onLogout));
        // The guide is shown until it has been dismissed once. The flag is written only in
        // markGuideShown, so leaving the screen without dismissing shows it again next time.
        if (!SharePreferencesUtil.getBoolean(mActivity, "welfare_center_first")) {//判断是否首次访问福利中心
            // Waits for a layout pass because showWelfareGuide measures the card's on-screen
            // position, which reads as zero before layout.
            welfareCenterCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showWelfareGuide(mView.findViewById(R.id.view_top_popup));
                    // Removed after the first callback so later layout passes do not reopen the
                    // guide.
                    welfareCenterCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        // The unread state is loaded once per initData, not on each resume.
        loadMessages();
    }

    private void onLogout(Object o) {
        getActivity().finish();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        userIcon.setOnClickListener(this);
        userName.setOnClickListener(this);
        gradePrivilege.setOnClickListener(this);
        mView.findViewById(R.id.rel_message).setOnClickListener(this);
        welfareCenterCard.setOnClickListener(this);
        mView.findViewById(R.id.tv_more_functions).setOnClickListener(this::onMoreClick);
        mView.findViewById(R.id.ll_device).setOnClickListener(this);
        mView.findViewById(R.id.ll_collect).setOnClickListener(this);
        mView.findViewById(R.id.ll_help).setOnClickListener(this);
        mView.findViewById(R.id.ll_ai).setOnClickListener(this);
        mView.findViewById(R.id.ll_share).setOnClickListener(MyFragment::onShareClick);
        mView.findViewById(R.id.ll_friends).setOnClickListener(this);
        mView.findViewById(R.id.ll_member_manager).setOnClickListener(this);
        // 设置
        mView.findViewById(R.id.ll_setting).setOnClickListener(this::onSettingClick);

    }

    private void onMoreClick(View view) {
        Hetlogmanager.getInstance().onEvent("w_gd");
        mActivity.toActivity(MoreActivity.class);
    }

    private static void onShareClick(View view) {
        Hetlogmanager.getInstance().onEvent("w_fx");
        MainHelper.getInstance().shareApp();
    }

    private void onSettingClick(View view) {
        Hetlogmanager.getInstance().onEvent("w_sz");
        mActivity.toActivity(SettingActivity.class);
    }

    /**
     * Handles all login-gated entries. Share, settings and "more functions" use their own
     * listeners and skip this gate.
     */
    @Override
    public void onClick(View view) {
        // A token with no cached HetUserManager.getInstance().getCurrentUser() info is torn down
        // here: push is unregistered and auth is cleared. This runs before the login check below
        // reads the token state.
        if (HetUserManager.getInstance().getCurrentUser() == null && TokenManager.getInstance().isLogin()) {
            ApplianceApplication.getInstance().unregisterPush();
            TokenManager.getInstance().clearAuth();
            HetUserManager.getInstance().f();
        }

        if (!TokenManager.getInstance().isLogin()) {
            // Resets "qr_scan" to 0 each time the login screen is opened from here.
            SharePreferencesUtil.putInt(getActivity(), "qr_scan", 0);
            HetLoginActivity.start(getActivity(), null, null, 0);
            return;
        }
        switch (view.getId()) {
            //福利中心
            case R.id.card_welfare_center:
                CommonH5Activity.start(mActivity, "file:///android_asset/welfareCenter/index.html#/welfareCenter");
                break;
            case R.id.sdv_user_icon:
            case R.id.tv_user_name:
                HetUserInfoActivity.start(getActivity());
                break;
            case R.id.tv_grade_privilege:
                CommonH5Activity.start(mActivity, "file:///android_asset/welfareCenter/index.html#/growthSystem/level");
                break;
            case R.id.rel_message:
                MyMsgActivity.start(getActivity());
                Hetlogmanager.getInstance().onEvent("w_xx");
                break;
            case R.id.ll_device://我的设备
                mActivity.toActivity(MyDeviceActivity.class);
                Hetlogmanager.getInstance().onEvent("w_sb");
                break;
            case R.id.ll_collect://收藏
                mActivity.toActivity(MoreActivity.class);
                break;
            case R.id.ll_help://帮助和反馈
                mActivity.toActivity(HelpAndFeedbackActivity.class);
                Hetlogmanager.getInstance().onEvent("w_bz");
                break;
            case R.id.ll_ai:
                mActivity.toActivity(VoiceMessageActivity.class);
                // Opening the voice entry hides its red point and records the current version, so
                // the state is cached at the moment of the visit.
                hideRedPoint();
                cacheAppState();
                Hetlogmanager.getInstance().onEvent("w_xc");
                break;
            case R.id.ll_friends:
                HetFriendListActivity.a(getActivity());
                Hetlogmanager.getInstance().onEvent("w_hy");
                break;
            case R.id.ll_member_manager:
                startActivity(new Intent(getActivity(), H5LocalActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the header follows login and logout that happen on other
        // screens.
        refreshUserInfo(); //刷新用户信息，此处只用于区别登陆、未登陆的状态
        if (TokenManager.getInstance().isLogin()) {
            loadGradeInfo();
            loadCoinInfo();
            loadTasks();
        } else {
            grade.setVisibility(View.GONE);
            gradePrivilege.setVisibility(View.GONE);
            coinNum.setVisibility(View.GONE);

            // A new list is built on each logged-out resume. showTaskFlipper clears the old views
            // first, so nothing piles up.
            tasks = new ArrayList<>();
            tasks.add(new TasksBean("今日还有大量积分待领取", "领积分免费兑豪礼"));
            tasks.add(new TasksBean("参与打卡赢积分", "健康生活，打卡每一天"));
            tasks.add(new TasksBean("今天签到还能领积分", "连续签到可以获得大量积分"));
            showTaskFlipper(tasks);
        }
    }

    //更新用户信息显示
    @TargetApi(17)
    public void refreshUserInfo() {
        HetUserInfoBean userInfoBean = HetUserManager.getInstance().getCurrentUser();
        // The params are copied from the current ones so other layout rules are kept while only
        // the margins change.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(userName.getLayoutParams());
        if (userInfoBean != null) {
            // An empty avatar URL leaves whatever image is already shown.
            if (!TextUtils.isEmpty(userInfoBean.getAvatar())) {
                userIcon.setImageURI(Uri.parse(userInfoBean.getAvatar()));
            }
            userName.setText(userInfoBean.getUserName());
            layoutParams.setMargins(0, DensityUtils.dip2px(mActivity, 7), 0, 0);
            userName.setLayoutParams(layoutParams);
        } else {
            // A Fresco "res" URI whose path is the mipmap resource id, because the view loads
            // images by URI.
            userIcon.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.mipmap.pic_default)).build());
            userName.setText(getString(R.string.login_guide));
            layoutParams.setMargins(0, 0, 0, 0);
            userName.setLayoutParams(layoutParams);
        }
    }

    /**
     * The builder is created once, then reused. Its size is computed from the card position at
     * first display only.
     */
    private void showWelfareGuide(View mAnchor) {
        if (popupBuilder == null) {
            popupBuilder = new CommonPopupWindow.Builder(mActivity);
            View customView = View.inflate(mActivity, R.layout.popup_welfare_center_guide, null);
            View scrollView = customView.findViewById(R.id.view_top);
            int[] outLocation = new int[2];
            welfareCenterCard.getLocationOnScreen(outLocation);
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            params.width = -1;
            // The spacer reaches down to the card top, minus the status bar and 7dp. For example,
            // with the card at y=600px, a 72px status bar and 7dp=21px (density 3), the height is
            // 507px.
            params.height = outLocation[1] - ScreenUtils.getStatusBarHeight(mActivity) - DensityUtils.dip2px(mActivity, 7);
            scrollView.setLayoutParams(params);
            customView.findViewById(R.id.rel_container).setOnClickListener(this::dismissGuide);
            popupBuilder.setContentView(customView)
                    .setFullWidth(true)
                    .setFullHeight(true);
            // The "seen" flag is written on any dismissal, whether by tapping the container or
            // otherwise.
            popupBuilder.setOnDismissListener(this::markGuideShown);
        }
        popupBuilder.show(mAnchor);
    }

    private void dismissGuide(View v) {
        popupBuilder.dismiss();
    }

    private void markGuideShown() {
        SharePreferencesUtil.putBoolean(mActivity, "welfare_center_first", true);
    }

    private void loadGradeInfo() {
        GrowthSystemApi.getInstance().getMyGrowthInfo().subscribe(this::showGradeInfo, MyFragment::logGradeError);
    }

    /**
     * Grade and privilege views become visible only on an ok result with non-null data. Otherwise
     * they keep their current visibility.
     */
    private void showGradeInfo(ApiResult apiResult) {
        if (apiResult.isOk()) {
            MyGraAndPri data = (MyGraAndPri) apiResult.getData();
            if (data != null) {
                grade.setVisibility(View.VISIBLE);
                gradePrivilege.setVisibility(View.VISIBLE);
                grade.setText(String.valueOf(data.getGrade()));
                gradePrivilege.setText(String.format(getString(R.string.my_grade_privilege), data.getPrivilegeCount()));
            }
        }
    }

    private static void logGradeError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void loadCoinInfo() {
        GrowthSystemApi.getInstance().getMyPoints().subscribe(this::showCoinInfo, MyFragment::logCoinError);
    }

    private void showCoinInfo(ApiResult apiResult) {
        if (apiResult.isOk()) {
            coinNum.setVisibility(View.VISIBLE);
            // The payload is expected to be a numeric string. parseInt throws on anything else.
            int coinTotal = Integer.parseInt((String) apiResult.getData());
            // Totals above 100000 are shown in units of 10,000 with one decimal. For example,
            // 123456 becomes "12.3万". Exactly 100000 is still shown in full.
            if (coinTotal > 100000) {
                coinNum.setText(String.format(integralNumFormat, String.format("%.1f万", coinTotal / 10000.0)));
            } else {
                coinNum.setText(String.format(integralNumFormat, Integer.toString(coinTotal)));
            }
        }
    }

    private static void logCoinError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void loadTasks() {
        GrowthSystemApi.getInstance().getMyTasks().subscribe(this::handleTasks, MyFragment::logTaskError);
    }

    /**
     * Flattens the task lists of all groups into one flipper list. Null or empty data clears the
     * flipper.
     */
    private void handleTasks(ApiResult apiResult) {
        if (apiResult.isOk()) {
            List<MyTaskBean> data = (List<MyTaskBean>) apiResult.getData();
            List<TasksBean> taskBeans = new ArrayList<>();
            if (data != null && data.size() > 0) {
                for (MyTaskBean bean : data) {
                    taskBeans.addAll(bean.getTasks());
                }
            }
            showTaskFlipper(taskBeans);
        }
    }

    private static void logTaskError(Throwable throwable) {
        throwable.printStackTrace();
    }

    private void showTaskFlipper(List<TasksBean> taskBeans) {
        // The flipper is stopped and emptied first so repeated resumes replace the items rather
        // than append to them.
        viewFlipper.stopFlipping();
        viewFlipper.removeAllViews();
        if (taskBeans != null && taskBeans.size() > 0) {
            for (TasksBean taskBean : taskBeans) {
                View view = View.inflate(mActivity, R.layout.item_viewflipper, null);
                TextView title = view.findViewById(R.id.tv_title);
                TextView detail = view.findViewById(R.id.tv_content);
                TextView operate = view.findViewById(R.id.tv_operate);
                title.setText(taskBean.getName());
                detail.setText(taskBean.getIconUrl());
                if (taskBean.isCompleted()) {
                    operate.setText(getString(R.string.have_received));
                    operate.setBackgroundResource(R.drawable.bg_gray_radius_4);
                } else {
                    operate.setText(getString(R.string.to_receive));
                    operate.setBackgroundResource(R.drawable.bg_blue_radius_4);
                }
                viewFlipper.addView(view);
            }
            // A single item is shown statically. Flipping starts only when there is something to
            // flip to.
            if (taskBeans.size() > 1) {
                viewFlipper.startFlipping();
            }
        }
    }

    /**
     * When logged out, no request is made. The badges are cleared and listeners are told there is
     * nothing unread.
     */
    public void loadMessages() {
        if (TokenManager.getInstance().isLogin()) {
            MessageApi.getInstance().queryMessageTypes().subscribe(this::handleMessages, this::handleMessageError);
        } else {
            hideRedPoint();
            updateUnreadState(null);
        }
    }

    private void handleMessages(ApiResult apiResult) {
        // A null result or null data leaves the badge as it was, while a failed request clears it.
        if (apiResult != null && apiResult.getData() != null) {
            updateUnreadState((List<MessageTypeBean>) apiResult.getData());
        }
    }

    private void handleMessageError(Throwable throwable) {
        updateUnreadState(null);
    }

    /**
     * The badge is on when any message type has an unread count above zero. Null or empty input
     * means nothing unread.
     */
    private void updateUnreadState(List<MessageTypeBean> types) {
        boolean hasUnRead = false;
        if (types != null) {
            for (MessageTypeBean bean : types) {
                if (bean.getUnreadCount() > 0) {
                    hasUnRead = true;
                    break;
                }
            }
        }
        if (unreadIcon != null) {
            unreadIcon.setVisibility(hasUnRead ? View.VISIBLE : View.GONE);
        }
        // The listener is set only through newInstance, so it can be null.
        if (unReadListener != null) {
            unReadListener.onUnRead(hasUnRead);
        }
    }

    private void cacheAppState() {
        ACache.get(mActivity).put("latest_app_version", VersionUtils.getVersionName(mActivity));
        // The error list is written as JSON only when present. The version is always stored.
        if (voiceErrorList != null) {
            String cacheVoiceErrorJson = GsonUtil.getInstance().toJson(voiceErrorList);
            ACache.get(mActivity).put("cache_voice_error_data", cacheVoiceErrorJson);
        }
    }

    public void hideRedPoint() {
        if (redPointRight != null) {
            redPointRight.setVisibility(View.GONE);
        }
    }

    private void setUnReadListener(IUnReadListener unReadListener) {
        this.unReadListener = unReadListener;
    }


    /**
     * The only place that attaches the unread listener.
     */
    public static MyFragment newInstance(IUnReadListener unReadListener) {
        MyFragment fragment = new MyFragment();
        fragment.setUnReadListener(unReadListener);
        return fragment;
    }

    private ImageView unreadIcon;
    private SimpleDraweeView userIcon;
    private TextView userName;
    private TextView grade;
    private TextView gradePrivilege;
    private CardView welfareCenterCard;
    private TextView coinNum;
    private ViewFlipper viewFlipper;
    private List<TasksBean> tasks;
    private CommonPopupWindow.Builder popupBuilder;
    private String integralNumFormat;

    private IUnReadListener unReadListener;

    private List<VoiceRobotErrorBean> voiceErrorList = null;


    //入口处AI语音图标
    private ImageView redPointRight;

    public interface IUnReadListener {
        void onUnRead(boolean hasUnread);
    }
}
