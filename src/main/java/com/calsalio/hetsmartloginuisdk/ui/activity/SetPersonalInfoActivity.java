/*
 * Lets a user who has just logged in set a nickname, sex, birthday and avatar, then reports the
 * login as successful. initView wires the widgets, and initData loads the cached user model, shows
 * it, binds listeners and starts a location lookup in the background. The finish button fetches
 * fresh user info from the server, overlays the edited fields and sends an update. Skip and back
 * fetch the same info and report success with no edits applied. Avatar changes run through
 * onActivityResult (capture or pick, then crop, then upload), and the static isFirstLogin flag set
 * by the start methods is stamped onto whichever model gets stored.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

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
import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.hetsmartloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserSexDialog;
import com.calsalio.hetsmartloginuisdk.ui.widget.LoginTitleView;
import com.calsalio.hetsmartloginuisdk.utils.NameLengthFilter;
import com.calsalio.library.login.ob.LoginObserver;
import com.calsalio.library.login.ob.LoginState;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonDateDialog;
import com.calsalio.ui.sdk.CommonEditText;
import com.calsalio.ui.sdk.CommonSheetDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.ItemView;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Silences lint's new-API check for the whole class; the only runtime SDK check is the API 23
 * branch in requestCameraPermission.
 */
@SuppressLint("NewApi")
public class SetPersonalInfoActivity extends GeneralBaseActivity {
    public static final String TAG = SetPersonalInfoActivity.class.getSimpleName();
    private CommonEditText nickNameEdit;
    private ItemView sexItem;
    private ItemView birthdayItem;
    private SimpleDraweeView photoView;
    private Button finishButton;
    private CommonSheetDialog sheetDialog;
    private String avatarUrl;

    private HetLoginCommApi loginCommApi;
    /**
     * Cached model read once in initData; both success paths copy its type onto the server's
     * model, and onAvatarUploaded writes the new avatar into it, so those paths need it non-null.
     */
    private HetUserInfoBean userInfo;

    /**
     * Either the cached value cut to 10 chars, or the dialog's unpadded "year-month-day" (for
     * example "1990-3-7", 8 chars). Empty or "1899-01-01" counts as unset.
     */
    private String birthday;
    private CommonDateDialog dateDialog;
    /**
     * Static, so it outlives any one instance. start() resets it to false, and
     * startWithFirstLogin stores the given value. It is copied into the user model on both the
     * finish and skip paths.
     */
    private static boolean isFirstLogin = false;
    /**
     * "1" shows as male, empty or "0" as unset, and any other value as female.
     */
    private String sex;
    /**
     * Filled in asynchronously by onLocationLoaded; it stays null if the lookup fails or hasn't
     * returned yet, and then saveUserInfo leaves the city unchanged.
     */
    private String location;
    private TextView skipView;

    public static void start(Context context) {
        // Always clears the static flag, so a value left by an earlier startWithFirstLogin doesn't
        // carry over.
        isFirstLogin = false;
        Intent intent = new Intent(context, SetPersonalInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * @param isFirst 第一次登录
     */
    public static void startWithFirstLogin(Context context, boolean isFirst) {
        isFirstLogin = isFirst;
        Intent intent = new Intent(context, SetPersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setuserinfo;
    }

    @Override
    public void initView() {
        super.initView();
        initTitle();
        photoView = (SimpleDraweeView) findViewById(R.id.frsco_photo);
        nickNameEdit = (CommonEditText) findViewById(R.id.et_nickName);
        // Caps typed input at 20; afterTextChanged also trims any text whose trimmed length goes
        // over 20.
        nickNameEdit.setFilters(new InputFilter[]{new NameLengthFilter(20)});
        sexItem = (ItemView) findViewById(R.id.iv_sex);
        birthdayItem = (ItemView) findViewById(R.id.iv_birthday);
        finishButton = (Button) findViewById(R.id.btn_finish);
        skipView = (TextView) findViewById(R.id.tv_skip);
        // Starts disabled; showUserInfo and the nickname watcher enable it only when a non-blank
        // name is present.
        finishButton.setEnabled(false);
        sexItem.setItem_showRightImage(true);
        birthdayItem.setItem_showRightImage(true);
        sexItem.setRightText(getString(R.string.set_personal_info_choose));
        birthdayItem.setRightText(getString(R.string.set_personal_info_choose));
    }

    @Override
    public void initData() {
        loginCommApi = new HetLoginCommApi(this);
        userInfo = HetUserManager.getInstance().getUserModel();
        showUserInfo(userInfo);
        bindListeners();
        // Started early so location is likely set before the user taps finish; nothing waits for
        // it.
        fetchLocation();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindListeners() {
        // These views are dispatched by id in onClick.
        setClickViews(finishButton, skipView, photoView, sexItem, birthdayItem);
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means whitespace-only input such as "   " has length 0 and keeps finish
                // disabled.
                String inputNickNameStr = s.toString().trim();
                if (inputNickNameStr.length() != 0) {
                    finishButton.setEnabled(true);
                } else {
                    finishButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 20) {
                    // Editing s re-enters this watcher, so an over-long text loses one trailing
                    // char per pass, with a toast each time, until the trimmed length is 20.
                    s.delete(s.length() - 1, s.length());
                    CommonToast.showToast(SetPersonalInfoActivity.this, getString(R.string.login_nickname_length));
                }
            }
        });
    }

    private void showUserInfo(HetUserInfoBean hetUserInfoBean) {
        if (hetUserInfoBean != null) {
            Logc.log("login Type ："+hetUserInfoBean.getType(), false);
            // A cached avatar is shown only when non-empty, so the layout's default image stays
            // otherwise.
            if (!TextUtils.isEmpty(hetUserInfoBean.getAvatar())) {
                avatarUrl = hetUserInfoBean.getAvatar();
                photoView.setImageURI(Uri.parse(avatarUrl));
            }
            if (!TextUtils.isEmpty(hetUserInfoBean.getUserName())) {
                finishButton.setEnabled(true);
                nickNameEdit.setText(hetUserInfoBean.getUserName());
                nickNameEdit.setSelection(nickNameEdit.getText().length());
            } else {
                finishButton.setEnabled(false);
            }
            sex = hetUserInfoBean.getSex();
            // "0" and empty mean no choice; "1" maps to male and anything else to female, the same
            // mapping showSexDialog uses.
            if (!TextUtils.isEmpty(sex) && !"0".equals(sex)) {
                sexItem.setRightText("1".equals(sex) ? getString(R.string.set_person_info_sexmale) : getString(R.string.set_person_info_sexfemale));
            } else {
                sexItem.setRightText(getString(R.string.set_personal_info_choose));
            }
            birthday = hetUserInfoBean.getBirthday();
            if (TextUtils.isEmpty(birthday) || birthday.equals("1899-01-01")) {
                birthdayItem.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                // A longer value such as "1990-05-20 00:00:00" becomes "1990-05-20".
                if (birthday.length() > 10) {
                    // keep only the "yyyy-MM-dd" part
                    birthday = hetUserInfoBean.getBirthday().substring(0, 10);
                }
                birthdayItem.setRightText(birthday);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_finish) {
            submit();
        } else if (id == R.id.tv_skip) {
            onSkipClick();
        } else if (id == R.id.frsco_photo) {
            showAvatarDialog();
        } else if (id == R.id.iv_sex) {
            showSexDialog();
        } else if (id == R.id.iv_birthday) {
            showBirthdayDialog(birthdayItem);
        }
    }

    private void requestCameraPermission() {
        // Runtime permission is requested only on API 23+; below that the camera permission is
        // granted at install, so the photo is taken at once.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request("android.permission.CAMERA").subscribe(granted -> onCameraPermissionResult(granted));

        } else {
            HetAvatarManager.getInstance().takePhoto(this);
        }
    }

    private void onCameraPermissionResult(Boolean granted) {
        // A denial does nothing, and no photo is taken.
        if (granted) {
            Logc.print(TAG,"申请成功");
            HetAvatarManager.getInstance().takePhoto(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back acts as skip, so the screen closes only after the server returns an ok result, not
        // right away.
        onSkipClick();
    }

    private void showAvatarDialog() {
        sheetDialog = new CommonSheetDialog(this);
        sheetDialog.setCancelText(getString(R.string.btn_cancel));
        sheetDialog.setItems(getString(R.string.uploadHeader_fromCamera),
                getString(R.string.uploadHeader_fromAlbert));
        sheetDialog.setOnSheetItemClickListener(new CommonSheetDialog.OnSheetItemClick() {
            @Override
            public void onItemClick(int position) {
                // Positions follow the order passed to setItems: 0 is camera, 1 is album.
                switch (position) {
                    case 0:
                        requestCameraPermission();
                        break;
                    case 1:
                        HetAvatarManager.getInstance().pickFromAlbum(SetPersonalInfoActivity.this);
                        break;
                }
            }

            @Override
            public void onCancelClick() {
                dismissSheet();
            }
        });
        showSheet();
    }

    private void showSexDialog() {
        final UserSexDialog sexDialog = new UserSexDialog(this);
        sexDialog.setUserInfo(userInfo);
        sexDialog.setOnSexSelectCallBack(new UserSexDialog.OnSexSelectCallBack() {
            @Override
            public void onSexClick(String s) {
                sexItem.setRightText(s.equals("1") ? getString(R.string.set_person_info_sexmale) : getString(R.string.set_person_info_sexfemale));
                // Only the local field changes here; it reaches the server only through submit.
                sex = s;
            }
        });
        sexDialog.show();
    }

    private void showBirthdayDialog(ItemView itemView) {
        // The dialog is created once and reused, but its callback is replaced on every open.
        if (dateDialog == null) {
            dateDialog = new CommonDateDialog(this);
        }
        // The dialog is seeded by length: 8 as in "1990-3-7" (one-digit month and day), 9 as in
        // "1990-3-17" or "1990-12-7" (split on "-"), 10 as "1990-05-20"; any other value, or an
        // unset date, falls back to 1990-1-1.
        if (TextUtils.isEmpty(birthday) || birthday.equals("1899-01-01")) {
            dateDialog.setDate(1990, 1, 1);
        } else if (birthday.length() == 8) {
            int year = Integer.parseInt(birthday.substring(0, 4));
            int month = Integer.parseInt(birthday.substring(5, 6));
            int day = Integer.parseInt(birthday.substring(7));
            dateDialog.setDate(year, month, day);
        } else if (birthday.length() == 9 && birthday.split("-").length == 3) {
            String[] parts = birthday.split("-");
            int year = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            dateDialog.setDate(year, month, day);
        } else if (birthday.length() == 10) {
            int year = Integer.parseInt(birthday.substring(0, 4));
            int month = Integer.parseInt(birthday.substring(5, 7));
            int day = Integer.parseInt(birthday.substring(8, 10));
            dateDialog.setDate(year, month, day);
        } else {
            dateDialog.setDate(1990, 1, 1);
        }
        dateDialog.setDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {
            @Override
            public void onDateSelect(int year, int month, int day) {
                // The result is unpadded, for example 1990, 3, 7 gives "1990-3-7", which is why
                // showBirthdayDialog parses 8- and 9-char forms.
                String birth = "" + year + "-" + month + "-" + day;
                birthday = birth;
                birthdayItem.setRightText(birthday);
                dateDialog.dismiss();
            }

            @Override
            public void onDateEveryDayClick(boolean b) {

            }

            @Override
            public void onDateRepeatClick(boolean b) {

            }
        });
        dateDialog.show();
    }

    private void submit() {
        // Edits are overlaid on a freshly fetched server model rather than on the cached one.
        fetchUserInfo();
    }

    private void fetchUserInfo() {
        loginCommApi.getUserInfo().subscribe(result -> onUserInfoLoaded(result), error -> onUserInfoError(error));
    }

    private void onUserInfoLoaded(ApiResult result) {
        // A non-ok result is dropped silently; the user stays on the screen.
        if (result.isOk()) {
            HetUserInfoBean data = (HetUserInfoBean) result.getData();
            saveUserInfo(data);
        }
    }

    private void onUserInfoError(Throwable error) {
        CommonToast.showToast(this, error.getMessage());
    }

    private void fetchLocation() {
        GetLocationApi locationApi = new GetLocationApi();
        locationApi.setContext(this);
        // Errors are swallowed, so location just stays null.
        locationApi.getLocation("", "ip").subscribe(result -> onLocationLoaded(result), error -> onErrorIgnored(error));
    }

    private static void onErrorIgnored(Throwable error) {
        //Ignore
    }

    private void onLocationLoaded(ApiResult result) {
        if (result.isOk()) {
            LocationBean locationBean = (LocationBean) result.getData();
            String province = locationBean.getProvince();
            String city = locationBean.getCity();
            String address = locationBean.getAddress();
            // With province P, city C and address A distinct this gives "P-C-A"; if the address is
            // empty or equal to the city it gives "P-C".
            if (!city.equals(address) && !TextUtils.isEmpty(address)) {
                location = province + "-" + city + "-" + address;
            } else {
                location = province + "-" + city;
            }
        }
    }

    private void onSkipClick() {
        // Unlike submit, this path stores the server's model as is, and local edits are discarded.
        loginCommApi.getUserInfo().subscribe(result -> onLoginInfoLoaded(result), error -> onLoginInfoError(error));
    }

    private void onLoginInfoLoaded(ApiResult result) {
        if (result.isOk()) {
            HetUserInfoBean userInfo = (HetUserInfoBean) result.getData();
            if (userInfo != null) {
                // Stamps the first-login flag and the cached login type onto the fresh model
                // before storing it.
                userInfo.setFirstLogin(isFirstLogin);
                userInfo.setType(this.userInfo.getType());
                HetUserManager.getInstance().setUserModel(userInfo);
            }
            // Login is announced to the observer, the "login_success" event and the listener
            // before the toast, navigation and finish. A non-ok result skips all of this.
            LoginObserver.getInstance().notifyState(LoginState.LOGIN);
            RxManage.getInstance().post("login_success", userInfo);
            if (LoginApi.getLoginListener() != null) {
                LoginApi.getLoginListener().onLoginSuccess(userInfo);
            }
            tips(getResources().getString(R.string.login_register_success));
            gotoLoginMain();
            finish();
        }

    }

    private void onLoginInfoError(Throwable error) {
        CommonToast.showToast(this, error.getMessage());
    }

    private void saveUserInfo(HetUserInfoBean userInfo) {

        // The nickname is stored as typed, untrimmed, even though the finish button checks the
        // trimmed length.
        userInfo.setUserName(nickNameEdit.getText().toString());

        // Each field overrides the server value only when non-empty; location only once the lookup
        // has filled it.
        if (!TextUtils.isEmpty(birthday)) {
            userInfo.setBirthday(birthday);
        }
        if (!TextUtils.isEmpty(sex)) {
            userInfo.setSex(sex);
        }
        if (!TextUtils.isEmpty(location)) {
            userInfo.setCity(location);
        }
        updateUserInfo(userInfo);
    }


    private void gotoLoginMain() {
        try {
            Intent i;
            // Returns to the class of the login screen's current context if there is one,
            // otherwise to the implicit "HetLoginMainAction" limited to this package. CLEAR_TOP
            // drops activities above an existing instance.
            if (HetLoginActivity.getCurrentContext() != null) {
                i = new Intent(this, HetLoginActivity.getCurrentContext().getClass());
            } else {
                i = new Intent("HetLoginMainAction");
            }
            i.setPackage(context.getPackageName());
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // A missing target is only logged; callers still finish this activity on the success
            // paths.
            Logc.log(e.getMessage(), false);
        }
    }

    private void updateUserInfo(HetUserInfoBean userInfo) {
        if (null != userInfo) {
            // The flag is written into the model that is sent, so the server and the stored copy
            // agree.
            userInfo.setFirstLogin(isFirstLogin);
        }

        loginCommApi.update(userInfo, "").subscribe(result -> onUpdateResult(userInfo, result), error -> onUpdateError(userInfo, error));
    }

    private void onUpdateResult(HetUserInfoBean userInfo, ApiResult result) {
        if (result.isOk()) {
            tips(getResources().getString(R.string.login_register_success));
            // Copies the type from the cached model, as the skip path does.
            userInfo.setType(SetPersonalInfoActivity.this.userInfo.getType());
            HetUserManager.getInstance().setUserModel(userInfo);

            // This path navigates before notifying the listener and observer; the skip path
            // notifies first.
            gotoLoginMain();
            if (LoginApi.getLoginListener() != null) {
                LoginApi.getLoginListener().onLoginSuccess(userInfo);
            }
            LoginObserver.getInstance().notifyState(LoginState.LOGIN);
            RxManage.getInstance().post("login_success", userInfo);
            finish();
        }
    }

    private void onUpdateError(HetUserInfoBean userInfo, Throwable error) {
        // Even on failure, login is reported as successful with the unsaved model, but the model
        // isn't stored and the screen stays open, so finish or skip can be tried again.
        if (LoginApi.getLoginListener() != null) {
            LoginApi.getLoginListener().onLoginSuccess(userInfo);
        }
        LoginObserver.getInstance().notifyState(LoginState.LOGIN);
        RxManage.getInstance().post("login_success", userInfo);
        tips(error.getMessage());
    }

    // request codes: 1 camera, 2 album, 3 crop
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The camera result has no intent data, so cropping uses the URI the manager recorded
            // for the capture.
            HetAvatarManager.getInstance().startCrop(HetAvatarManager.cameraUri, this);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data != null) {
                HetAvatarManager.getInstance().startCrop(data.getData(), this);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            uploadAvatar();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Logc.logTag(TAG, cropError.getMessage(), false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadAvatar() {
        // Reads the path of the cropped image for upload.
        String filepath = HetAvatarManager.getInstance().getAvatarPath();
        File file = new File(filepath);
        try {
            loginCommApi.uploadAvatar(file, getString(R.string.login_prompt_uploading_avatar)).subscribe(result -> onAvatarUploaded(result), error -> onAvatarUploadError(error));
        } catch (Exception e) {
            Logc.e(TAG, e.getMessage());
        }
    }

    private void onAvatarUploaded(ApiResult result) {
        if (result.isOk()) {
            if (result.getData() != null) {
                // The new avatar URL is stored in the cached model at once, apart from finish or
                // skip, so it persists even if the user later skips.
                userInfo.setAvatar((String) result.getData());
                HetUserManager.getInstance().setUserModel(userInfo);
                photoView.setImageURI(Uri.parse((String) result.getData()));
                // The picker sheet stays open until an upload succeeds.
                dismissSheet();
            }
        } else {
            tips(result.getMsg());
        }
    }

    private void onAvatarUploadError(Throwable error) {
        tips(error.getMessage());
    }

    private void dismissSheet() {
        if (sheetDialog != null) {
            sheetDialog.dismiss();
        }
    }

    private void showSheet() {
        if (sheetDialog != null) {
            sheetDialog.show();
        }
    }

    @Override
    protected void initTitle() {
        // Only when the base title bar exists is it hidden and replaced by the layout's own title
        // view, with its left element hidden.
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
            LoginTitleView titleView = (LoginTitleView) findViewById(R.id.view_login_title);
            titleView.setTitleLeftVisible(View.GONE);
            titleView.setTitleText(getString(R.string.login_title_setuserinfo));
        }
    }
}
