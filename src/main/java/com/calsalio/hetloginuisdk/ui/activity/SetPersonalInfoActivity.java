/*
 * Lets a newly registered or logged-in user set a nickname, avatar, sex and birthday, then
 * completes the login hand-off. initParams loads the current user into the form and starts an IP
 * location lookup. The finish button fetches the server copy of the profile, overlays the form
 * values in submit and sends it through updateUserInfo. Skip and back instead call jump2Target,
 * which only re-fetches and saves the profile. On success both paths save the user locally, report
 * the LOGIN state, post "login_success" on the bus, notify any login listener, return to the login
 * host screen and finish, while avatar changes run camera or album, then crop via
 * onActivityResult, then upload in uploadZoom.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.location.GetLocationApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserSexDialog;
import com.calsalio.hetsmartloginuisdk.utils.NameLengthFilter;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BottomListDialog;
import com.calsalio.ui.sdk.CommonDateDialog;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ItemView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.functions.Action1;

/**
 * 设置用户信息
 */

@SuppressLint("NewApi")
public class SetPersonalInfoActivity extends GeneralBaseActivity {
    public static final String TAG = SetPersonalInfoActivity.class.getSimpleName();
    private CommonEditText mEtNickName;
    private Button mBtnFinish;
    private TextView mTvSkip;
    private SimpleDraweeView mFrscoImg2RoundImageView;
    private ItemView mItemSex, mItemBirthday;

    /**
     * Location text built by getLocation as province-city or province-city-address; it stays null
     * if the lookup fails or has not returned, and submit then leaves the profile's city
     * unchanged.
     */
    private String mLocation;

    /**
     * Birthday as a date string: either the profile value cut to its first 10 characters, or the
     * unpadded year-month-day built by the date dialog, such as 2001-3-5; 1899-01-01 is treated as
     * no birthday.
     */
    private String mBirthday;
    /**
     * Sex code: "1" shows as male, any other non-empty value except "0" as female, and empty or
     * "0" shows the choose prompt.
     */
    private String mSex;
    /**
     * Current user read from HetUserManager at start; its type is copied onto the profiles saved
     * after submit or skip, and uploadZoom writes the new avatar URL into it.
     */
    private HetUserInfoBean mUserModel;
    private String mStrAvatar;

    /**
     * Rebuilt on every avatar tap by initPhotoDialog.
     */
    private BottomListDialog photoDialog;

    /**
     * Static, so it keeps the value from the last two-argument start call across instances; the
     * one-argument starter leaves it unchanged, false if never set. It is copied onto the profile
     * before update and save.
     */
    private static boolean isFirstLogin;

    private HetLoginCommApi api;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindView() {
        setOnClickListeners(mBtnFinish, mTvSkip, mFrscoImg2RoundImageView, mItemSex, mItemBirthday);

        mEtNickName.addTextChangedListener(new TextWatcher() {
            // When the trimmed text exceeds 20 characters the last character is removed and a
            // length toast is shown; the deletion fires this watcher again, so it repeats until
            // the text is back within the limit.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 20) {
                    s.delete(s.length() - 1, s.length());
                    CommonToast.showToast(SetPersonalInfoActivity.this, getString(R.string.login_nickname_length));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The finish button is enabled only while the nickname contains a non-whitespace
            // character.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() != 0) {
                    mBtnFinish.setEnabled(true);
                } else {
                    mBtnFinish.setEnabled(false);
                }
            }
        });
    }

    /**
     * 根据生日判断是否成年
     *
     * @param birthDay 生日
     * @return true成年  false未成年
     */
    public static boolean checkAdult(Date birthDay) {
        //获得当前的日期
        Calendar now = Calendar.getInstance();
        //将生日的时间设置为Calendar对象
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDay);
        //计算两份日期所差的年份
        Integer yearDayNum = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // The year difference alone decides unless it is exactly 18; then the month and day of
        // month decide.
        if (yearDayNum > 18) {
            return true;
        } else if (yearDayNum < 18) {
            return false;
        } else {
            //等于18岁的情况
            Integer monthDayNum = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
            if (monthDayNum > 0) {
                return true;
            } else if (monthDayNum < 0) {
                return false;
            } else {
                //月份相等 比较日期
                Integer dayNum = now.get(Calendar.DAY_OF_MONTH) - birth.get(Calendar.DAY_OF_MONTH);
                if (dayNum < 0) {
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * 关闭相机或相册弹窗
     */
    private void dismissPhotoDialog() {
        if (null != photoDialog)
            photoDialog.dismiss();
    }

    /**
     * 获取相机权限
     */
    private void getCameraPer() {
        // Below Android M the camera opens without a runtime request; on M and above it opens only
        // when the permission result is true, and a denial does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(android.Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean b) {
                            if (b)
                                //已授权
                            {
                                Logc.debug(TAG, "申请成功");
                                HetAvatarManager.getInstance().openCamera(SetPersonalInfoActivity.this);
                            }
                        }
                    });
        } else {
            HetAvatarManager.getInstance().openCamera(SetPersonalInfoActivity.this);
        }
    }

    /**
     * 获取当前位置信息
     */
    private void getLocation() {
        // Uses its own GetLocationApi instead of the shared api field, asking by IP with an empty
        // first argument.
        GetLocationApi api = new GetLocationApi();
        api.setContext(this);
        api.getLocation("", "ip")
                .subscribe(new Action1<ApiResult<LocationBean>>() {
                    @Override
                    public void call(ApiResult<LocationBean> result) {
                        if (result.isOk()) {
                            LocationBean data = result.getData();
                            String province = data.getProvince();
                            String city = data.getCity();
                            String address = data.getAddress();
                            // Example: province P, city C and address C or empty give P-C; address
                            // D gives P-C-D.
                            if (city.equals(address) || TextUtils.isEmpty(address)) {
                                mLocation = province + "-" + city;
                            } else {
                                mLocation = province + "-" + city + "-" + address;
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    // Lookup failures are ignored, leaving mLocation unset.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // First step of the finish path: the server copy of the profile is fetched so submit
        // overwrites only the edited fields; a non-ok result stops silently and an error shows its
        // message.
        api.getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> result) {
                if (result.isOk())
                    submit(result.getData());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CommonToast.showToast(SetPersonalInfoActivity.this, throwable.getMessage());

            }
        });


    }

    /**
     * Fills the form from the given profile and does nothing on null; it writes to the views, so
     * initView must already have bound them.
     */
    private void initPersonInfo(HetUserInfoBean infoModel) {
        if (infoModel != null) {
            Logc.info("login Type ：" + infoModel.getType(), false);
            if (!TextUtils.isEmpty(infoModel.getAvatar())) {
                mStrAvatar = infoModel.getAvatar();
                mFrscoImg2RoundImageView.setImageURI(Uri.parse(mStrAvatar));
            }
            if (!TextUtils.isEmpty(infoModel.getUserName())) {
                // The button state is set here directly because initParams runs this before
                // bindView attaches the text watcher.
                mBtnFinish.setEnabled(true);
                mEtNickName.setText(infoModel.getUserName());
                mEtNickName.setSelection(mEtNickName.getText().length());
            } else {
                mBtnFinish.setEnabled(false);
            }

            this.mSex = infoModel.getSex();
            if (!TextUtils.isEmpty(mSex) && !"0".equals(mSex)) {
                mItemSex.setRightText(getString("1".equals(mSex) ? R.string.set_person_info_sexmale : R.string.set_person_info_sexfemale));
            } else {
                mItemSex.setRightText(getString(R.string.set_personal_info_choose));
            }

            mBirthday = infoModel.getBirthday();
            // 1899-01-01 marks an unset birthday, so the choose prompt is shown.
            if (TextUtils.isEmpty(mBirthday) || mBirthday.equals("1899-01-01")) {
                mItemBirthday.setRightText(getString(R.string.set_personal_info_choose));

            } else {
                // Longer values keep only the first 10 characters, the yyyy-MM-dd part that
                // showBirthdayDialog parses by position.
                if (mBirthday.length() > 10) {
                    mBirthday = infoModel.getBirthday().substring(0, 10);
                }
                mItemBirthday.setRightText(mBirthday);
            }
        }
    }

    /**
     * 初始化选择照片弹窗
     */
    private void initPhotoDialog() {
        // A new dialog is built and shown on each call, replacing the previous instance in the
        // field.
        photoDialog = new BottomListDialog(this);
        photoDialog.setCancelText(getString(R.string.btn_cancel));
        photoDialog.setItems(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert));
        photoDialog.setOnItemClickListener(new BottomListDialog.OnItemClickListener() {
            @Override
            public void onCancelClick() {
                dismissPhotoDialog();
            }

            @Override
            public void onItemClick(int position) {
                // Position 0 is the camera and position 1 the album; both results come back
                // through onActivityResult.
                switch (position) {
                    case 0:
                        //相机
                        getCameraPer();
                        break;
                    case 1:
                        //相册
                        HetAvatarManager.getInstance().openAlbum(SetPersonalInfoActivity.this);
                        break;
                }
            }
        });
        showPhotoDialog();
    }

    /**
     * Returns to the login host screen: the class of HetLoginActivity's stored context when one
     * exists, otherwise the HetLoginMainAction intent limited to this app's package.
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance, and a missing target
     * is only logged.
     */
    private void jump2Action() {
        try {
            Intent intent;
            if (HetLoginActivity.getActivityContext() != null) {
                intent = new Intent(SetPersonalInfoActivity.this, HetLoginActivity.getActivityContext().getClass());
            } else {
                intent = new Intent("HetLoginMainAction");
            }
            intent.setPackage(mContext.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logc.info(ex.getMessage(), false);
        }
    }

    /**
     * Skip and back path: saves the fetched profile without the form values, marked with
     * isFirstLogin and the current user's type, then reports login, shows the success tip, returns
     * to the host screen and finishes. A non-ok result does nothing, so the screen stays open.
     */
    private void jump2Target() {
        api.getUserInfo().subscribe(new Action1<ApiResult<HetUserInfoBean>>() {
            @Override
            public void call(ApiResult<HetUserInfoBean> result) {
                if (result.isOk()) {
                    HetUserInfoBean userInfoModel = result.getData();
                    if (userInfoModel != null) {
                        userInfoModel.setFirstLogin(isFirstLogin);
                        userInfoModel.setType(mUserModel.getType());
                        HetUserManager.getInstance().saveUser(userInfoModel);
                    }

                    LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                    //发送注册登录成功消息
                    RxManage.getInstance().post("login_success", userInfoModel);

                    if (LoginApi.getLoginListener() != null) {
                        LoginApi.getLoginListener().onLoginFinish(userInfoModel);
                    }

                    tips(getResources().getString(R.string.login_register_success));
                    jump2Action();
                    finish();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CommonToast.showToast(SetPersonalInfoActivity.this, throwable.getMessage());

            }
        });
    }

    /*
     *选择生日弹窗
     */
    private CommonDateDialog commonDateDialog;

    /**
     * @Description 选择生日日期弹窗
     */
    private void showBirthdayDialog(final ItemView itemBirthday) {

        // The date dialog is created once and reused, but its callback is replaced on every call.
        if (commonDateDialog == null) {
            commonDateDialog = new CommonDateDialog(SetPersonalInfoActivity.this);
        }
        if (!TextUtils.isEmpty(mBirthday) && !mBirthday.equals("1899-01-01")) {
            // Handles unpadded 8- and 9-character forms by splitting on "-": "1990-1-15" gives
            // year 1990, month 1, day 15.
            if (mBirthday.length() == 8 || mBirthday.length() == 9) {
                String[] parts = mBirthday.split("-");
                int year = Integer.parseInt(parts[0]);
                int month = Integer.parseInt(parts[1]);
                int day = Integer.parseInt(parts[2]);
                commonDateDialog.setSelectDate(year, month, day);
            } else if (mBirthday.length() == 10) {
                // Padded form read by position: 1990-01-15 gives 1990, 1 and 15.
                int year = Integer.parseInt(mBirthday.substring(0, 4));
                int month = Integer.parseInt(mBirthday.substring(5, 7));
                int day = Integer.parseInt(mBirthday.substring(8, 10));
                commonDateDialog.setSelectDate(year, month, day);
            } else {
                // Any other length, like an unset birthday below, starts the picker at 1990-1-1.
                commonDateDialog.setSelectDate(1990, 1, 1);
            }
        } else {
            commonDateDialog.setSelectDate(1990, 1, 1);
        }
        commonDateDialog.setDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {
            @Override
            public void onDateSelect(int year, int month, int day) {
                // Builds an unpadded string, such as 2001-3-5 with 8 characters or 2001-12-5 with
                // 9, which is why the 8- and 9-character branch above exists; SimpleDateFormat
                // parsing accepts the single-digit month and day.
                String data = year + "-" + month + "-" + day;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = sdf.parse(data);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // An adult date is stored and closes the picker; otherwise showTipDialog asks for
                // confirmation while the picker stays open.
                if (checkAdult(date)) {
                    mBirthday = data;
                    mItemBirthday.setRightText(mBirthday);
                    commonDateDialog.dismiss();
                } else {
                    showTipDialog(data);
                }


            }

            @Override
            public void onDateEveryDayClick(boolean status) {

            }

            @Override
            public void onDateRepeatClick(boolean status) {
            }
        });

        commonDateDialog.show();
    }

    /**
     * 显示选择照片弹窗
     */
    private void showPhotoDialog() {
        if (null != photoDialog)
            photoDialog.show();
    }

    /**
     * 选择性别弹窗
     */
    private void showSexDialog() {
        // The dialog gets the current user; the callback shows male for "1" and female for any
        // other code, and stores the code in mSex for submit.
        UserSexDialog dialog = new UserSexDialog(this);
        dialog.setBean(mUserModel);
        dialog.setOnSexSelectCallBack(new UserSexDialog.OnSexSelectCallBack() {
            @Override
            public void onSexClick(String sex) {
                mItemSex.setRightText(sex.equals("1") ? getString(R.string.set_person_info_sexmale) : getString(R.string.set_person_info_sexfemale));
                mSex = sex;
            }
        });
        dialog.show();
    }

    /**
     * Holds the under-18 tip dialog so its buttons can dismiss it; builder.show() assigns it
     * before any button can be clicked.
     */
    private AlertDialog dialog;

    /**
     * 年龄小于18岁时的提示弹窗
     */
    private void showTipDialog(final String data) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(SetPersonalInfoActivity.this);
        final View view = View.inflate(SetPersonalInfoActivity.this, R.layout.dialog_tips18, null);

        // Cancel closes only the tip, leaving the date picker open for another choice.
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        // Confirm accepts the under-18 date anyway and closes both dialogs.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDateDialog.dismiss();
                mBirthday = data;
                mItemBirthday.setRightText(mBirthday);
                dialog.dismiss();
            }
        });
        builder.setView(view);
        dialog = builder.show();
    }


    public static void startSetPersonInfoActivity(Context context) {
        Intent intent = new Intent(context, SetPersonalInfoActivity.class);
        context.startActivity(intent);
    }

    public static void startSetPersonInfoActivity(Context context, boolean isFirst) {
        // Sets the static first-login flag before launching, so it applies to the instance started
        // here and to later ones.
        isFirstLogin = isFirst;
        Intent intent = new Intent(context, SetPersonalInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * 开始提交
     */
    private void startToSubmit() {
        getUserInfo();
    }

    /**
     * 提交修改用户信息
     */
    private void submit(HetUserInfoBean userInfoModel) {
        // The nickname is always written, while birthday, sex and city overwrite the fetched
        // values only when the form has one.
        userInfoModel.setUserName(mEtNickName.getText().toString());
        if (!TextUtils.isEmpty(mBirthday)) {
            userInfoModel.setBirthday(mBirthday);
        }
        if (!TextUtils.isEmpty(mSex)) {
            userInfoModel.setSex(mSex);
        }

        if (!TextUtils.isEmpty(mLocation)) {
            userInfoModel.setCity(mLocation);
        }

        updateUserInfo(userInfoModel);
    }

    /**
     * 修改用户信息
     *
     * @param userModel 用户信息
     */
    private void updateUserInfo(final HetUserInfoBean userModel) {
        if (userModel != null) {
            userModel.setFirstLogin(isFirstLogin);
        }
        // On success the profile takes the current user's type and is saved, the host screen is
        // started, the listener, observer and login_success bus event are notified, and the
        // activity finishes.
        api.update(userModel, "")
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        if (result.isOk()) {
                            tips(getResources().getString(R.string.login_register_success));
                            userModel.setType(mUserModel.getType());
                            HetUserManager.getInstance().saveUser(userModel);
                            jump2Action();
                            if (LoginApi.getLoginListener() != null) {
                                LoginApi.getLoginListener().onLoginFinish(userModel);
                            }
                            LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                            //发送注册登录成功消息
                            RxManage.getInstance().post("login_success", userModel);
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    // On failure the listener, observer and bus are still notified with the unsent
                    // profile and the error is shown, but nothing is saved and the screen stays
                    // open.
                    @Override
                    public void call(Throwable throwable) {

                        if (LoginApi.getLoginListener() != null) {
                            LoginApi.getLoginListener().onLoginFinish(userModel);
                        }
                        LoginObserver.getInstance().notifyLoginState(LoginState.LOGIN);
                        //发送注册登录成功消息
                        RxManage.getInstance().post("login_success", userModel);
                        tips(throwable.getMessage());
                    }
                });
    }

    /**
     * 上传裁剪后的头像
     */
    private void uploadZoom() {
        // The crop output path comes from HetAvatarManager; exceptions raised while building the
        // upload are logged, not shown.
        String filePath = HetAvatarManager.getInstance().getCropPath();
        File file = new File(filePath);
        try {
            api.uploadAvatar(file, getString(R.string.login_prompt_uploading_avatar))
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> result) {
                            if (result.isOk()) {
                                // A returned avatar URL updates the current user, is saved and
                                // displayed, and only then is the photo dialog closed; a null URL
                                // changes nothing.
                                if (result.getData() != null) {
                                    mUserModel.setAvatar(result.getData());
                                    HetUserManager.getInstance().saveUser(mUserModel);
                                    mFrscoImg2RoundImageView.setImageURI(Uri.parse(result.getData()));
                                    dismissPhotoDialog();
                                }
                            } else {
                                tips(result.getMsg());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            tips(throwable.getMessage());
                        }
                    });
        } catch (Exception e) {
            Logc.error(TAG, e.getMessage());

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setuserinfo;
    }

    @Override
    public void initParams() {
        // The shared api is created before any request uses it, and the saved user fills the form
        // before bindView attaches the nickname watcher.
        api = new HetLoginCommApi(this);
        mUserModel = HetUserManager.getInstance().getCurrentUser();
        initPersonInfo(mUserModel);
        bindView();
        getLocation();
    }

    @Override
    public void initView() {
        super.initView();
        setTopBarBgWhite();
        setTopTitle(getString(R.string.login_title_setuserinfo));
        tophead.applyDefaultStyle();
        mFrscoImg2RoundImageView = (SimpleDraweeView) findViewById(R.id.frsco_photo);
        mEtNickName = (CommonEditText) findViewById(R.id.et_nickName);
        // The input filter caps the nickname, and the watcher in bindView also trims anything over
        // 20 characters.
        mEtNickName.setFilters(new InputFilter[]{
                new NameLengthFilter(20)
        });
        mItemSex = (ItemView) findViewById(R.id.iv_sex);
        mItemBirthday = (ItemView) findViewById(R.id.iv_birthday);
        mBtnFinish = (Button) findViewById(R.id.btn_finish);
        mTvSkip = (TextView) findViewById(R.id.tv_skip);

        // The form starts disabled with choose prompts; initPersonInfo then replaces these with
        // the saved values.
        mBtnFinish.setEnabled(false);

        mItemSex.setItem_showRightImage(true);
        mItemBirthday.setItem_showRightImage(true);

        mItemSex.setRightText(getString(R.string.set_personal_info_choose));
        mItemBirthday.setRightText(getString(R.string.set_personal_info_choose));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera capture, cropped from HetAvatarManager.cameraUri; 2 is the
        // album pick, cropped from the returned URI when data is present; 3 is the finished crop,
        // which is uploaded. A UCrop error is only logged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // 照相
            HetAvatarManager.getInstance().startCrop(HetAvatarManager.cameraUri, this);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // 选择图片
            if (data != null) {
                HetAvatarManager.getInstance().startCrop(data.getData(), this);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            // 裁剪完成后上传
            uploadZoom();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // 裁剪失败
            Throwable cropError = UCrop.getError(data);
            Logc.warn(TAG, cropError.getMessage(), false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // System back takes the skip path instead of just closing, so login completion is still
        // reported.
        jump2Target();
    }

    @Override
    public void onClick(View v) {
        // super handles the click first, then the view id picks the action.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btn_finish) {
            startToSubmit();
        } else if (i == R.id.tv_skip) {
            jump2Target();
        } else if (i == R.id.frsco_photo) {
            initPhotoDialog();
        } else if (i == R.id.iv_sex) {
            showSexDialog();
        } else if (i == R.id.iv_birthday) {
            showBirthdayDialog(mItemBirthday);
        }

    }

    @Override
    protected void setTopBarBgWhite() {
        // Applies the login top bar colours, clears the title that initView then sets through
        // setTopTitle, and makes the back icon finish directly, without the jump2Target step that
        // system back runs.
        if (tophead != null) {
            tophead.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");
            tophead.setLeftIcon(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

}
