/*
 * Shows the logged-in user's profile (avatar, nickname, sex, birthday, height, weight, location)
 * and sends each tap to a dialog or activity that edits it. initData subscribes to the RxBus
 * "updateSuccess" event and then loads the cached user model from HetUserManager. Both of these
 * render through bindUserInfo into the shared userInfo bean. Birthday and sex edits are written
 * into that bean and sent with HetUserManager.updateUserInfo, which shows a toast only on failure.
 * The height and weight dialogs get the bean with no result handler attached here. The bus
 * subscription is released in onDestroy.
 */
package com.calsalio.slznapp.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetsmartloginuisdk.base.GeneralBaseActivity;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserLocationActivity;
import com.calsalio.hetloginuisdk.ui.activity.user.UserNicknameActivity;
import com.calsalio.hetloginuisdk.ui.dialog.UserHeightDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserSexDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserWeightDialog;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.CommonDateDialog;
import com.calsalio.ui.sdk.CommonSheetDialog;
import com.calsalio.ui.sdk.ItemView;

import rx.Subscription;

public class HetUserInfoActivity extends GeneralBaseActivity implements View.OnClickListener {

    public static final String TAG = "HetUserInfoActivity";
    private SimpleDraweeView avatarView;
    private TextView loginTipView;
    private TextView loginDesView;
    private ImageView rightArrowView;
    private RelativeLayout userInfoItemLayout;
    private ItemView nicknameItem;
    private ItemView sexItem;
    private ItemView birthdayItem;
    private ItemView heightItem;
    private ItemView weightItem;
    private ItemView locationItem;

    /*** 用户头像管理类 */
    private com.calsalio.hetloginbizsdk.manager.HetAvatarManager avatarManager;
    private CommonSheetDialog sheetDialog;
    /*** 用户信息bean*/
    private HetUserInfoBean userInfo;
    /*** 用户日期选择弹出框*/
    private CommonDateDialog dateDialog;
    private TextView leftText;
    /*** 用户头像布局*/
    private RelativeLayout changePhotoLayout;
    /*** 用户出生日期*/
    private String birthday;
    private Subscription updateSubscription;

    /**
     * A logged-out user is sent to the login screen instead of this page.
     */
    public static void launch(Activity activity) {
        if (!LoginApi.isLogin()) {
            HetLoginActivity.launch(activity, null);
            return;
        }
        activity.startActivity(new Intent(activity, HetUserInfoActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_usercenter_user_info;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarTitle(getString(R.string.user_center_info));
        showBackButton();
        avatarView = findViewById(R.id.iv_fresco_user_avatar);
        loginTipView = findViewById(R.id.tv_login_tip);
        loginDesView = findViewById(R.id.tv_login_des);
        rightArrowView = findViewById(R.id.iv_right);
        userInfoItemLayout = findViewById(R.id.rl_user_info_item);
        nicknameItem = findViewById(R.id.itemview_nickname);
        nicknameItem.setOnClickListener(this);
        sexItem = findViewById(R.id.itemview_sex);
        sexItem.setOnClickListener(this);
        birthdayItem = findViewById(R.id.itemview_birthday);
        birthdayItem.setOnClickListener(this);
        heightItem = findViewById(R.id.itemview_height);
        heightItem.setOnClickListener(this);
        weightItem = findViewById(R.id.itemview_weight);
        weightItem.setOnClickListener(this);
        locationItem = findViewById(R.id.itemview_location);
        locationItem.setOnClickListener(this);
        leftText = findViewById(R.id.item_view_left_text);
        leftText.setOnClickListener(this);
        changePhotoLayout = findViewById(R.id.rl_change_photo);
        changePhotoLayout.setOnClickListener(this);

    }

    @Override
    public void initData() {

        // The listener is registered before the local load, so any later bus update replaces the
        // values bound from the cached model.
        registerUpdateListener();
        loadLocalUserInfo();
    }

    /**
     * 注册更新头像上传成功的监听者
     */
    private void registerUpdateListener() {
        // Each "updateSuccess" payload is cast to HetUserInfoBean, replaces the held bean and
        // re-renders the rows; a payload of any other type throws ClassCastException.
        updateSubscription = RxBus.getInstance().register("updateSuccess", o -> onUserInfoUpdated(o));
    }

    @Override
    protected void onDestroy() {
        // Relies on initData having set updateSubscription. Unsubscribing stops bus events from
        // reaching the views of a destroyed activity.
        updateSubscription.unsubscribe();
        super.onDestroy();
    }

    private void onUserInfoUpdated(Object o) {
        userInfo = (HetUserInfoBean) o;
        bindUserInfo(userInfo);
    }

    /**
     * 加载数据
     */
    private void loadLocalUserInfo() {
        // When the token manager reports no login, nothing is bound and the views stay as laid
        // out.
        if (TokenManager.getInstance().isLogin()) {
            final HetUserManager userManager = HetUserManager.getInstance();
            userInfo = userManager.getUserModel();
            bindUserInfo(userInfo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.itemview_birthday: //生日
                showBirthdayDialog(birthdayItem);
                break;
            case R.id.itemview_height: // 身高
                showHeightDialog();
                break;
            case R.id.itemview_location: // 地址
                UserLocationActivity.launch(this);
                break;
            case R.id.itemview_nickname: // 用户昵称
                UserNicknameActivity.launch(this);
                break;
            case R.id.itemview_sex: // 用户性别
                showSexDialog();
                break;
            case R.id.itemview_weight: // 体重
                showWeightDialog();
                break;
            case R.id.rl_change_photo: // 用户头像
                // Passes the current bean, which the browse screen reads back from a Serializable
                // extra.
                UserPhotoBrowseActivity.launch(context, userInfo);
                break;
            default:
                break;

        }
    }

    /**
     * 绑定用户信息
     */
    private void bindUserInfo(HetUserInfoBean userInfo) {

        // A null bean leaves every row unchanged.
        if (userInfo != null) {
            String height = userInfo.getHeight();
            String weight = userInfo.getWeight();
            String city = userInfo.getCity();
            birthday = userInfo.getBirthday();
            String sex = userInfo.getSex();
            nicknameItem.setRightText(userInfo.getUserName());
            // 设置性别
            if (TextUtils.isEmpty(sex) || "0".equals(sex)) {
                // Sex "0" or empty shows the choose prompt; otherwise "1" shows male and any other
                // value shows female.
                sexItem.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                sexItem.setRightText("1".equals(sex) ? getString(R.string.set_person_info_sexmale) : getString(R.string.set_person_info_sexfemale));
            }
            // An empty avatar falls back to a fixed bundled resource URI.
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                avatarView.setImageURI(Uri.parse(userInfo.getAvatar()));
            } else {
                // 默认头像资源
                avatarView.setImageURI(Uri.parse("res:///2131231128"));
            }

            //生日
            if (TextUtils.isEmpty(birthday) || "1899-01-01".equals(birthday)) {
                // The value "1899-01-01" is treated like an empty birthday and shows the choose
                // prompt.
                birthdayItem.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                // Longer values keep only their first ten characters, e.g. "1990-05-20 00:00:00"
                // becomes "1990-05-20", and that trimmed form stays in the birthday field.
                if (birthday.length() > 10) {
                    birthday = userInfo.getBirthday().substring(0, 10);
                }
                birthdayItem.setRightText(birthday);
            }

            //身高
            if ("0".equals(height) || TextUtils.isEmpty(height)) {
                // A height of "0" or empty shows the prompt; any other value is shown as is with
                // "cm" added.
                heightItem.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                heightItem.setRightText(height + "cm");
            }
            //体重
            if ("0".equals(weight) || TextUtils.isEmpty(weight)) {
                weightItem.setRightText(getString(R.string.set_personal_info_choose));
            } else {
                // Weight is parsed as an integer and divided by 1000 with integer division, so
                // "65500" shows "65kg". A non-numeric value throws NumberFormatException.
                weightItem.setRightText((Integer.valueOf(weight) / 1000) + "kg");
            }

            //地址
            if (!TextUtils.isEmpty(city)) {
                // Colons become spaces and every occurrence of the R.string.china text is removed,
                // so a value that starts with that text keeps a leading space.
                city = city.replace(":", " ");
                if (city.contains(getString(R.string.china))) {
                    city = city.replace(getString(R.string.china), "");
                }
                locationItem.setRightText(city);
            } else {
                // An empty city clears the row instead of showing the choose prompt.
                locationItem.setRightText("");
            }

        }

    }

    /**
     * 出生日期选择对话框
     */
    private void showBirthdayDialog(ItemView birthdayItemView) {
        // The dialog is created once and reused, but its callback is set again on every show.
        if (dateDialog == null) {
            dateDialog = new CommonDateDialog(this);

        }
        // An unset birthday opens the picker at 1990-01-01.
        if (TextUtils.isEmpty(birthday) || "1899-01-01".equals(birthday)) {
            dateDialog.setDate(1990, 1, 1);
        } else {
            // An 8-character value takes the year from the first four characters, one month digit
            // at index 5 and the day from index 7 on, so "1990-5-2" gives 1990, 5, 2.
            if (birthday.length() == 8) {
                int year = Integer.parseInt(birthday.substring(0, 4));
                int month = Integer.parseInt(birthday.substring(5, 6));
                int day = Integer.parseInt(birthday.substring(7));
                dateDialog.setDate(year, month, day);
            } else if (birthday.length() == 10) {
                int year = Integer.parseInt(birthday.substring(0, 4));
                int month = Integer.parseInt(birthday.substring(5, 7));
                int day = Integer.parseInt(birthday.substring(8, 10));
                dateDialog.setDate(year, month, day);
            } else {
                dateDialog.setDate(1990, 1, 1);
            }
        }
        dateDialog.setDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {
            @Override
            public void onDateSelect(int year, int month, int day) {
                // The parts are joined without zero padding, so 1990, 5, 2 becomes "1990-5-2",
                // which is the 8-character form parsed above.
                String selectDate = year + "-" + month + "-" + day;
                if (userInfo != null) {
                    // The date goes into the shared bean before the server call, so the bean keeps
                    // it even if updateUserInfo fails; the birthday row text is not changed here.
                    userInfo.setBirthday(selectDate);
                    HetUserManager userManager = HetUserManager.getInstance();
                    userManager.updateUserInfo(HetUserInfoActivity.this, new ILoginCallback() {
                        @Override
                        public void onSuccess(Object data, int successTag) {
                        }

                        @Override
                        public void onFailure(int errorTag, String e, int errorType) {
                            showToast(e);
                        }
                    }, userInfo, -1);
                }
                // The dialog is dismissed whether or not a bean was present.
                dateDialog.dismiss();
            }

            @Override
            public void onDateEveryDayClick(boolean isEveryday) {

            }

            @Override
            public void onDateRepeatClick(boolean isrore) {

            }
        });
        dateDialog.show();

    }

    //----------------性别修改----------------
    private void showSexDialog() {
        UserSexDialog userSexDialog = new UserSexDialog(HetUserInfoActivity.this);
        userSexDialog.setUserInfo(userInfo);
        userSexDialog.setOnSexSelectListener(sex -> updateSex(sex));
        userSexDialog.show();
    }

    private void updateSex(String sex) {
        // The row text changes right away, ahead of and regardless of the server result.
        sexItem.setRightText(getString(sex.equals("1") ? R.string.set_person_info_sexmale : R.string.set_person_info_sexfemale));
        if (userInfo != null) {
            userInfo.setSex(sex);
            HetUserManager.getInstance().updateUserInfo(this, new ILoginCallback() {
                @Override
                public void onSuccess(Object data, int successTag) {
                }

                @Override
                public void onFailure(int errorTag, String e, int errorType) {
                    showToast(e);
                }
            }, userInfo, -1);
        }
    }

    //----------------------身高修改-------------------------
    private void showHeightDialog() {
        // The dialog gets the shared bean; this activity attaches no result handler and does not
        // redraw the height row when it closes.
        UserHeightDialog userHeightDialog = new UserHeightDialog(HetUserInfoActivity.this);
        userHeightDialog.setUserInfo(userInfo);
        userHeightDialog.show();
    }

    //-----------------------体重修改---------------------------
    private void showWeightDialog() {
        // Same as the height dialog: the bean is shared and no result handler is attached here.
        UserWeightDialog userWeightDialog = new UserWeightDialog(HetUserInfoActivity.this);
        userWeightDialog.setUserInfo(userInfo);
        userWeightDialog.show();
    }

}
