/*
 * A profile page that shows the current user's avatar and name and a dot for unread messages, with
 * entries for user info, help and feedback, devices, messages, family members and settings. Each
 * onResume redraws the user from HetUserManager, checks unread messages, and reloads the bound
 * devices; the device list is kept to hand to the feedback screen. An entry click first stops the
 * window taking touches, and onResume clears that flag when the page comes back. Clicks while
 * logged out open login instead of the entry. Showing the fragment again fetches fresh user info
 * and redraws it.
 */
package com.calsalio.slznapp.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tortanex.familymember.FamilyMemberManageActivity;

import com.tortanex.unioauth.OneKeyLoginActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedBackActivity;
import com.calsalio.message.sdk.ui.messageMain.MsgMainModel;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.MyDeviceActivity;
import com.calsalio.slznapp.activity.SettingActivity;
import com.calsalio.slznapp.api.DeviceApi;
import com.calsalio.slznapp.model.NewDeviceListBean;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseTortaNexFragment implements View.OnClickListener {
    private SimpleDraweeView avatarView;
    private TextView userNameView;
    /**
     * Filled by loadDevices, and null before the first answer or after any failure. It is cast to
     * ArrayList for the feedback screen, which only works if it is an ArrayList or null.
     */
    private List<DeviceBean> devices;
    /**
     * updateUnreadDot checks for null, so it can run even before initView has found this view.
     */
    private ImageView unreadDot;

    private void loadDevices() {
        DeviceApi.getInstance().getBindDevices()
                .subscribe(this::onDeviceListLoaded, this::onDeviceError);
    }

    /**
     * A missing result or missing data leaves the dot as it is. Otherwise the data is treated as a
     * raw list of message types.
     */
    private void onUnreadLoaded(ApiResult result) {
        if (result != null && result.getData() != null) {
            updateUnreadDot((List) result.getData());
        }
    }

    /**
     * A failed request hides the dot.
     */
    private void onUnreadError(Throwable throwable) {
        updateUnreadDot(null);
    }

    /**
     * hideDialog is called only on the failure paths here and in onDeviceError.
     */
    private void onDeviceListLoaded(ApiResult result) {
        if (result.isOk()) {
            devices = ((NewDeviceListBean) result.getData()).getList();
        } else {
            hideDialog();
            devices = null;
        }
    }

    private void onDeviceError(Throwable e) {
        hideDialog();
        e.printStackTrace();
        devices = null;
    }

    /**
     * Blocks touches, logs the event, and opens settings without the login check that onClick
     * makes. onResume lifts the block when this page returns.
     */
    private void onSettingClick(View view) {
        requireActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        Hetlogmanager.getInstance().onEvent("w_sz");
        mActivity.toActivity(SettingActivity.class);
    }

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    /**
     * The dot shows if any message type has an unread count above zero and hides otherwise,
     * including for null. For example, counts [0, 3] show it and [0, 0] hide it.
     */
    private void updateUnreadDot(List<MessageTypeBean> messageTypes) {
        boolean hasUnread = false;
        if (messageTypes != null) {
            for (MessageTypeBean item : messageTypes) {
                if (item.getUnreadCount() > 0) {
                    hasUnread = true;
                    break;
                }
            }
        }
        if (unreadDot != null) {
            unreadDot.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * When logged out, the dot is hidden without sending a request.
     */
    public void refreshUnread() {
        if (!TokenManager.getInstance().isLogin()) {
            updateUnreadDot(null);
            return;
        }
        new MsgMainModel().getMessageTypeList()
                .subscribe(this::onUnreadLoaded, this::onUnreadError);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        avatarView.setOnClickListener(this);
        userNameView.setOnClickListener(this);

        // These entries share onClick, which switches on the view id. Settings has its own
        // handler.
        mView.findViewById(R.id.rel_message).setOnClickListener(this);
        mView.findViewById(R.id.ll_device).setOnClickListener(this);
        mView.findViewById(R.id.ll_help).setOnClickListener(this);
        mView.findViewById(R.id.ll_family_member).setOnClickListener(this);

        mView.findViewById(R.id.settings).setOnClickListener(v -> {
            onSettingClick(v);
        });
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_my, null);
        unreadDot = mView.findViewById(R.id.iv_unread);
        avatarView = mView.findViewById(R.id.sdv_user_icon);
        userNameView = mView.findViewById(R.id.tv_user_name);
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Touches stay blocked until onResume clears the flag on return, or the default branch
        // below clears it when no screen opens.
        requireActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        // A token with no stored user is treated as logged out: both are cleared, so the check
        // below sends the user to login.
        if (HetUserManager.getInstance().getCurrentUser() == null
                && TokenManager.getInstance().isLogin()) {
            TokenManager.getInstance().clearAuth();
            HetUserManager.getInstance().clearUser();
        }
        if (!TokenManager.getInstance().isLogin()) {
            SharePreferencesUtil.putInt(getActivity(), "qr_scan", 0);
            OneKeyLoginActivity.startHetLoginActy(getActivity(), null,  null,0);
        } else {
            switch (v.getId()) {
                case R.id.sdv_user_icon:
                case R.id.tv_user_name:
                    HetUserInfoActivity.startUserCenterActivity(getActivity());
                    break;
                case R.id.ll_help:
                    // devices may still be null if the device request failed or has not answered
                    // yet.
                    FeedBackActivity.launchSkin(getActivity(), (ArrayList) devices, false);
                    Hetlogmanager.getInstance().onEvent("w_bz");
                    break;
                case R.id.ll_device:
                    mActivity.toActivity(MyDeviceActivity.class);
                    Hetlogmanager.getInstance().onEvent("w_sb");
                    break;

                case R.id.rel_message:
                    HetMsgMainActivity.launch(getActivity());
                    Hetlogmanager.getInstance().onEvent("w_xx");
                    break;

                case R.id.ll_family_member:
                    startActivity(new Intent(requireActivity(), FamilyMemberManageActivity.class));
                    break;




                // No screen opens for an unknown id, so touches are unblocked at once.
                default:
                    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The callback checks again that the page is visible and the user is logged in, since
        // either can change while the request is running. A failure leaves the current avatar and
        // name unchanged.
        if (!hidden && TokenManager.getInstance().isLogin()) {
            HetUserManager.getInstance().fetchUserInfo(requireActivity(), new ResultCallback<HetUserInfoBean>() {
                @Override
                public void onSuccess(HetUserInfoBean hetUserInfoBean, int requestId) {
                    if (hetUserInfoBean != null && !isHidden() && TokenManager.getInstance().isLogin()) {
                        HetUserManager.getInstance().saveUser(hetUserInfoBean);
                        if (!TextUtils.isEmpty(hetUserInfoBean.getAvatar())) {
                            avatarView.setImageURI(Uri.parse(hetUserInfoBean.getAvatar()));
                        } else {
                            avatarView.setActualImageResource(R.mipmap.pic_default);
                        }
                        userNameView.setText(hetUserInfoBean.getUserName());
                    }
                }

                @Override
                public void onFailure(int i, String s, int requestId) {

                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        refreshUnread();
        loadDevices();
        // Lifts the touch block set by onClick or onSettingClick once this page is shown again.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void refreshUserInfo() {
        HetUserInfoBean userBean = HetUserManager.getInstance().getCurrentUser();
        // Starts from the name view's current layout parameters so that only the margins change.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(userNameView.getLayoutParams());
        // With a stored user, the name sits 7dp below its normal place. Without one, the margin is
        // 0 and the name view shows the login prompt text.
        if (userBean != null) {
            if (!TextUtils.isEmpty(userBean.getAvatar())) {
                avatarView.setImageURI(Uri.parse(userBean.getAvatar()));
            } else {
                avatarView.setActualImageResource(R.mipmap.pic_default);
            }
            userNameView.setText(userBean.getUserName());
            layoutParams.setMargins(0, DensityUtils.dip2px(mActivity, 7),
                    0, 0);
            userNameView.setLayoutParams(layoutParams);
        } else {
            // Points the avatar at the default picture through a "res" scheme URI built from its
            // resource id.
            avatarView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.mipmap.pic_default)).build());
            userNameView.setText(getString(R.string.login_guide));
            layoutParams.setMargins(0, 0, 0, 0);
            userNameView.setLayoutParams(layoutParams);
        }
    }
}
