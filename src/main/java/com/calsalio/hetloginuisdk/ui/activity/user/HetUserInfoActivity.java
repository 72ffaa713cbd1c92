/*
 * Shows the signed-in user's profile and lets each field be edited through dialogs or further
 * screens. A profile bean fetched from HetUserManager, or pushed by the "updateSuccess" bus event,
 * is held in userInfoBean and rendered by initUserInfo. The sex and birthday editors write into
 * that same bean and send it back with updateUserInfo. initParams registers the bus handler and a
 * connectivity receiver that refetches the profile, and onDestroy removes both. Every click is
 * refused with a tip while the network is unavailable.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserHeightDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserSexDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserWeightDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDateDialog;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.ui.sdk.PhotoDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.functions.Action1;

/**
 * Description: 用户个人信息管理
 */
public class HetUserInfoActivity extends GeneralBaseActivity implements View.OnClickListener {
    public static final String TAG = HetUserInfoActivity.class.getSimpleName();
    private SimpleDraweeView mIvFrescoUserAvatar;
    private TextView mTvLoginTip;
    private TextView mTvLoginDes;
    private ImageView mIvRight;
    private RelativeLayout mRlUserInfoItem;
    private ItemView mItemviewNickname;
    private ItemView mItemviewSex;
    private ItemView mItemviewBirthday;
    private ItemView mItemviewHeight;
    private ItemView mItemviewWeight;
    private ItemView mItemviewLocation;
    private PhotoDialog photoDialog;
    private TextView mItemViewLeftText;
    private CommonDateDialog commonDateDialog;
    private RelativeLayout mRlChangePhoto;
    /**
     * Birthday as shown, cut to at most 10 characters by initUserInfo; showBirthdayDialog parses
     * it to preset the date picker.
     */
    private String mBirthday;
    /**
     * Shared profile bean. It stays null until the first fetch or bus event, and while it is null
     * the height, weight and photo clicks and the server updates are skipped.
     */
    private HetUserInfoBean userInfoBean;
    private HetAvatarManager mAvatarManager;
    private NetChangeBroadCastReceiver mNetChangeReciver;

    /**
     * Latest under-18 tip dialog. Its button handlers read this field only when clicked, by which
     * time builder.show() has assigned it.
     */
    private AlertDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_usercenter_user_info;
    }

    @Override
    public void initParams() {
        // The bus handler and the receiver set up here are torn down in onDestroy, so the two
        // places must stay paired.
        registerBus();
        initData();
    }

    private void getUserInfo() {
        // Without a login token no request is made, and the screen keeps whatever it last showed.
        if (TokenManager.getInstance().isLogin()) {
            HetUserManager.getInstance().fetchUserInfo(this, new ResultCallback<HetUserInfoBean>() {
                @Override
                public void onSuccess(HetUserInfoBean hetUserInfoBean, int id) {
                    // A null bean leaves the current data and labels in place.
                    if (null != hetUserInfoBean) {
                        userInfoBean = hetUserInfoBean;
                        initUserInfo(userInfoBean);
                    }
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    // Failures are only logged, with the code and message joined with no
                    // separator.
                    Logc.print(TAG,code+msg);
                }
            });
        }
    }

    private void initData() {
        getUserInfo();
    }

    private void initUserInfo(HetUserInfoBean hetUserInfoBean) {
        if (hetUserInfoBean != null) {
            String height = hetUserInfoBean.getHeight();
            String weight = hetUserInfoBean.getWeight();
            String city = hetUserInfoBean.getCity();
            mBirthday = hetUserInfoBean.getBirthday();
            String sex = hetUserInfoBean.getSex();

            mItemviewNickname.setRightText(hetUserInfoBean.getUserName());
            // Sex codes: empty or "0" means unset, "1" means male, and any other value is shown as
            // female.
            if (TextUtils.isEmpty(sex) || "0".equals(sex)) {
                mItemviewSex.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                mItemviewSex.setRightText(getString("1".equals(sex) ? R.string.set_person_info_sexmale : R.string.set_person_info_sexfemale));
            }
            if (!TextUtils.isEmpty(hetUserInfoBean.getAvatar())) {
                mIvFrescoUserAvatar.setImageURI(Uri.parse(hetUserInfoBean.getAvatar()));
            } else {
                mIvFrescoUserAvatar.setImageURI(Uri.parse("res:///" + R.drawable.default_avater));
            }
            // The placeholder birthday value is treated the same as an empty one.
            if (TextUtils.isEmpty(mBirthday) || mBirthday.equals("1899-01-01")) {
                mItemviewBirthday.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                // Longer values keep only their first 10 characters, which matches the
                // 10-character form that showBirthdayDialog reads.
                if (mBirthday.length() > 10) {
                    mBirthday = hetUserInfoBean.getBirthday().substring(0, 10);
                }
                mItemviewBirthday.setRightText(mBirthday);
            }
            if (TextUtils.isEmpty(height) || height.equals("0")) {
                mItemviewHeight.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                mItemviewHeight.setRightText(height + "cm");
            }
            if (TextUtils.isEmpty(weight) || weight.equals("0")) {
                mItemviewWeight.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                // Weight is an integer string divided by 1000 using integer division, so "65500"
                // shows as "65kg".
                mItemviewWeight.setRightText(Integer.valueOf(hetUserInfoBean.getWeight()) / 1000 + "kg");
            }

            if (!TextUtils.isEmpty(city)) {
                // City parts are separated by colons, so "A:B:C" becomes "A B C". The localized
                // country name is then removed wherever it appears.
                String s = city.replace(":", " ");
                if (s.contains(getString(R.string.china))) {
                    s = s.replace(getString(R.string.china), "");
                }
                mItemviewLocation.setRightText(s);
            } else {
                mItemviewLocation.setRightText("");
            }
        }
    }

    private void registerBus() {
        // The payload is cast to HetUserInfoBean, so every sender of this event must post that
        // type.
        RxManage.getInstance().register("updateSuccess", new Action1<Object>() {
            @Override
            public void call(Object o) {
                userInfoBean = (HetUserInfoBean) o;
                initUserInfo(userInfoBean);
            }
        });
        mNetChangeReciver = new NetChangeBroadCastReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This broadcast is sticky, so the receiver gets the current state when it registers and
        // getUserInfo runs again alongside the call from initData.
        registerReceiver(mNetChangeReciver, mFilter);
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.user_center_info));
        setUpNavigateMode();
        mIvFrescoUserAvatar = (SimpleDraweeView) findViewById(R.id.iv_fresco_user_avatar);
        mTvLoginTip = (TextView) findViewById(R.id.tv_login_tip);
        mTvLoginDes = (TextView) findViewById(R.id.tv_login_des);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mRlUserInfoItem = (RelativeLayout) findViewById(R.id.rl_user_info_item);
        mItemviewNickname = (ItemView) findViewById(R.id.itemview_nickname);
        mItemviewNickname.setOnClickListener(this);
        mItemviewSex = (ItemView) findViewById(R.id.itemview_sex);
        mItemviewSex.setOnClickListener(this);
        mItemviewBirthday = (ItemView) findViewById(R.id.itemview_birthday);
        mItemviewBirthday.setOnClickListener(this);
        mItemviewHeight = (ItemView) findViewById(R.id.itemview_height);
        mItemviewHeight.setOnClickListener(this);
        mItemviewWeight = (ItemView) findViewById(R.id.itemview_weight);
        mItemviewWeight.setOnClickListener(this);
        mItemviewLocation = (ItemView) findViewById(R.id.itemview_location);
        mItemviewLocation.setOnClickListener(this);
        mItemViewLeftText = (TextView) findViewById(R.id.item_view_left_text);
        mItemViewLeftText.setOnClickListener(this);
        mRlChangePhoto = (RelativeLayout) findViewById(R.id.rl_change_photo);
        mRlChangePhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The network check covers every item, including those that only open another screen.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            tips(getString(R.string.common_basic_SERVER_ERROR_TRY));
            return;
        }
        if (v.getId() == R.id.itemview_nickname) {
            UserNicknameActivity.startNicknameActivity(this);
        } else if (v.getId() == R.id.itemview_sex) {
            showSexDialog();
        } else if (v.getId() == R.id.itemview_birthday) {
            showBirthdayDialog(mItemviewBirthday);
        } else if (v.getId() == R.id.itemview_height) {
            // The height and weight dialogs need the loaded bean, so clicks before the first fetch
            // do nothing.
            if (userInfoBean != null) {
                showHeightDialog();
            }
        } else if (v.getId() == R.id.itemview_weight) {
            if (userInfoBean != null) {
                showWeightDialog();
            }
        } else if (v.getId() == R.id.itemview_location) {
            UserLocationActivity.startUserLocationActivity(this);
        } else if (v.getId() == R.id.rl_change_photo) {
            //头像
            if(userInfoBean!=null){
                UserPhotoBrowseActivity.startPhotoBrowseActivity(mContext,userInfoBean);
            }
        }
    }

    private void showBirthdayDialog(final ItemView item) {
        // One date dialog is reused across clicks, and its callback is replaced each time it
        // opens.
        if (commonDateDialog == null) {
            commonDateDialog = new CommonDateDialog(this);
        }
        if (TextUtils.isEmpty(mBirthday) || mBirthday.equals("1899-01-01")) {
            commonDateDialog.setDate(1990, 1, 1);
        } else {
            // Three forms are read: "1990-1-1" (8 characters), "1990-1-12" (9 characters, one
            // one-digit part) and "1990-05-12" (10 characters). Any other length falls back to
            // the default.
            if (mBirthday.length() == 8 || mBirthday.length() == 9) {
                // Take a nine-character value with a two-digit month, yyyy-mm-d. The search from
                // index 5 finds the dash at 7, so the month is characters 5–6 and the day starts
                // at index 8.
                int dash = mBirthday.indexOf('-', 5);
                int year = Integer.parseInt(mBirthday.substring(0, 4));
                int month = Integer.parseInt(mBirthday.substring(5, dash));
                int day = Integer.parseInt(mBirthday.substring(dash + 1));
                commonDateDialog.setDate(year, month, day);
            } else if (mBirthday.length() == 10) {
                // Fixed positions: the year is characters 0–3, the month 5–6 and the day 8–9.
                int year = Integer.parseInt(mBirthday.substring(0, 4));
                int month = Integer.parseInt(mBirthday.substring(5, 7));
                int day = Integer.parseInt(mBirthday.substring(8, 10));
                commonDateDialog.setDate(year, month, day);
            } else {
                commonDateDialog.setDate(1990, 1, 1);
            }
        }
        commonDateDialog.setDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {
            @Override
            public void onDateSelect(int year, int month, int day) {
                // Parts are not zero-padded, so a single-digit month or day gives the 8- or
                // 9-character form that is read back above; the yyyy-MM-dd parse still accepts it.
                final String data = year + "-" + month + "-" + day;
                //添加验证
                Date date = null;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    date = simpleDateFormat.parse(data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Dates that give an age of at least 18 are saved at once; younger ones first need
                // confirmation in the tip dialog.
                if (checkAdult(date)) {
                    updateDate(data);
                } else {
                    //提示
                    showTipDialog(data);
                }
            }

            @Override
            public void onDateEveryDayClick(boolean isCheck) {

            }

            @Override
            public void onDateRepeatClick(boolean isCheck) {

            }
        });
        commonDateDialog.show();
    }

    private void showTipDialog(final String data) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_tips18, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the tip; the date dialog stays open and the picked value is
                // not saved.
                dialog.dismiss();
            }
        });


        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming saves the date despite the age warning, and updateDate also closes
                // the date dialog.
                updateDate(data);
                dialog.dismiss();
            }
        });
        builder.setView(view);

        dialog = builder.show();
    }

    private void showHeightDialog() {
        UserHeightDialog dialog = new UserHeightDialog(this);
        dialog.setBean(userInfoBean);
        dialog.show();
    }

    private void showWeightDialog() {
        UserWeightDialog dialog = new UserWeightDialog(this);
        dialog.setBean(userInfoBean);
        dialog.show();
    }


    private void showSexDialog() {

        UserSexDialog dialog = new UserSexDialog(this);
        dialog.setBean(userInfoBean);
        dialog.setOnSexSelectCallBack(new UserSexDialog.OnSexSelectCallBack() {
            @Override
            public void onSexClick(String sex) {
                // The label changes before the server replies, and any code other than "1" is
                // shown as female.
                mItemviewSex.setRightText(sex.equals("1") ? getString(R.string.set_person_info_sexmale) : getString(R.string.set_person_info_sexfemale));
                if (userInfoBean != null) {
                    // Changes the shared bean, so later dialogs and updates see the new sex
                    // whatever the request returns.
                    userInfoBean.setSex(sex);
                    HetUserManager.getInstance().updateUserInfo(HetUserInfoActivity.this, new ResultCallback() {

                        @Override
                        public void onSuccess(Object o, int id) {

                        }

                        @Override
                        public void onFailure(int code, String msg, int id) {
                            showToast(msg);
                        }
                    }, userInfoBean, -1);
                }
            }
        });
        dialog.show();
    }

    public static void startUserCenterActivity(Activity mContext) {
        // Signed-out callers are sent to the login screen instead of this one.
        if (!LoginApi.isLogin()) {
            HetLoginActivity.startHetLoginActivity(mContext, null);
        } else {
            Intent intent = new Intent(mContext, HetUserInfoActivity.class);
            mContext.startActivity(intent);
        }
    }

    private void updateDate(String dateStr) {
        if (userInfoBean != null) {
            // The birthday is written into the shared bean before the request, and a failure shows
            // up only as a toast with the server message.
            userInfoBean.setBirthday(dateStr);
            HetUserManager.getInstance().updateUserInfo(HetUserInfoActivity.this, new ResultCallback() {

                @Override
                public void onSuccess(Object o, int id) {

                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    showToast(msg);
                }
            }, userInfoBean, -1);
        }
        // Runs even when no bean is loaded, so the date dialog always closes once a pick has been
        // handled.
        commonDateDialog.dismiss();
    }

    private class NetChangeBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any connectivity change refetches the profile, whether connecting or disconnecting;
            // getUserInfo still requires a login.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                getUserInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in registerBus; the bus key must match the one that was
        // registered.
        RxManage.getInstance().unregister("updateSuccess");
        unregisterReceiver(mNetChangeReciver);
    }

    //判断适合
    public static boolean checkAdult(Date birthDate) {
        // Compares calendar fields, not elapsed time. A year gap above 18 returns true and below
        // 18 returns false. At exactly 18 the month decides, and within the same month a negative
        // day-of-month gap returns false, so the 18th birthday itself counts as adult.
        Calendar today = Calendar.getInstance();
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(birthDate);
        Integer year = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        if (year > 18) {
            return true;
        } else if (year < 18) {
            return false;
        } else {
            Integer month = today.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
            if (month > 0) {
                return true;
            } else if (month < 0) {
                return false;
            } else {
                Integer i_Day = today.get(Calendar.DAY_OF_MONTH) - birthday.get(Calendar.DAY_OF_MONTH);
                if (i_Day < 0) {
                    return false;
                }
            }
        }
        return true;
    }
}
