/*
 * Shows one family member's profile for editing, or collects a new member's details for adding,
 * depending on the type extra read by readIntent before any view exists. In edit mode every
 * confirmed change to a field (birthday, height, weight, sex, role, nickname, avatar) goes through
 * saveChanges or uploadChanges and is sent to FamilyApi at once; the server's copy of the role
 * then replaces the local one and the views are redrawn. In add mode the same edits only change
 * the local role and redraw, and nothing is sent until the add button calls submit. The role, the
 * userInfo bean the stock dialogs read, and the three role-indexed resource lists are shared state
 * that all the handlers read and write.
 */
package cn.tortanex.familymember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.databinding.FamilyActivityMemberInfoBinding;
import cn.tortanex.familymember.entity.Role;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginuisdk.ui.dialog.UserHeightDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserSexDialog;
import com.calsalio.hetloginuisdk.ui.dialog.UserWeightDialog;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseWheelViewDialog;
import com.calsalio.ui.sdk.CustomLoadingDialog;
import com.calsalio.ui.sdk.DateSelectDialog;
import com.calsalio.ui.sdk.wheelview.ListWheelAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The nickname and avatar screens return their values under the extra keys passed to them, under
 * the request codes 66 and 65, which onActivityResult matches.
 */
public class FamilyMemberInfoActivity extends FamilyBaseActivity {

    static final String ROLE_KEY = "key.role";
    static final String TYPE_KEY = "key.type";
    static final int TYPE_EDIT = 0;
    static final int TYPE_ADD = 1;

    /**
     * The member being shown and edited; it is replaced by the server's copy after each successful
     * edit-mode save.
     */
    Role role;
    int type; // 0 for edit, 1 for add
    FamilyActivityMemberInfoBinding binding;
    DateSelectDialog dateDialog;
    /**
     * A bean mirroring the role for the SDK's height, weight and sex dialogs, which are given it
     * through setBean; it is filled from the role once, in readIntent.
     */
    HetUserInfoBean userInfo = new HetUserInfoBean();

    FamilyApi api;
    /**
     * roleNames, roleIcons and avatarAssets are parallel lists from resource arrays: a role name's
     * index in roleNames selects both its stock icon and its bundled avatar asset path.
     */
    List<String> roleNames;
    List<Integer> roleIcons;
    List<String> avatarAssets;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取 Intent 中的数据
        readIntent();
        // readIntent calls finish when an edit request carries no role or reading it throws;
        // returning here stops onCreate from building views around a null role.
        if (isFinishing()) {
            return;
        }

        // 创建 View
        binding = FamilyActivityMemberInfoBinding.inflate(getLayoutInflater());
        roleNames = Arrays.asList(getResources().getStringArray(R.array.family_member_roles));
        avatarAssets = Arrays.asList(getResources().getStringArray(R.array.family_member_avatar_assets));
        // The resource IDs are copied out of the TypedArray so it can be recycled right away.
        TypedArray iconsArray = getResources().obtainTypedArray(R.array.family_member_role_stock_icons);
        roleIcons = new ArrayList<>(iconsArray.length());
        for (int i=0; i<iconsArray.length(); ++i) {
            roleIcons.add(i, iconsArray.getResourceId(i, 0));
        }
        iconsArray.recycle();
        // This must follow the list loading above, because setupListeners calls refreshViews,
        // which can look up a stock icon in roleNames and roleIcons.
        setupListeners();

        // Don't forget to set the root view.
        setContentView(binding.getRoot());

        // Misc
        api = new FamilyApi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled child screen leaves the role unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Codes 66 and 65 are the ones editNickName and editAvatar pass, so each branch handles
        // the value that child screen returns under its key.
        if (requestCode == 66) {
            if (data != null) {
                String nickName = data.getStringExtra("KEY.NICK.NAME");
                role.nickName = nickName;
                saveChanges();
            }
        } else if (requestCode == 65) {
            if (data != null) {
                // Setting the field keeps refreshViews from drawing a stock icon over a chosen
                // avatar; the flag passed on tells the update call to include the avatar.
                avatarChanged = true;
                String avatarPath = data.getStringExtra("KEY.AVATAR");
                role.avatar = avatarPath;
                uploadChanges(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (dateDialog != null) {
            dateDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Sets type and role from the intent and mirrors the role into userInfo. A missing intent
     * leaves type at 0 (edit) and role null.
     */
    void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        try {
            // A missing type extra defaults to edit mode.
            type = intent.getIntExtra(TYPE_KEY, TYPE_EDIT);
            if (type == TYPE_EDIT) {
                role = (Role) intent.getSerializableExtra(ROLE_KEY);
                if (role == null) {
                    Logc.error("NO ROLE WHILE STARTING " + FamilyMemberInfoActivity.class.getSimpleName());
                    finish();
                    return;
                }
                // Birthdays that arrive with a time part are cut to the date so the date dialog
                // can parse them.
                normalizeBirthday(role);
            } else {
                // A new member starts with a default birthday and sex 1, so the date dialog has a
                // date to show and the sex row shows a value.
                role = new Role();
                role.birthday = "2000-1-1";
                role.sex = 1;
            }

            userInfo.setAvatar(role.avatar);
            userInfo.setUserName(role.nickName);
            userInfo.setHeight(String.valueOf(role.height));
            userInfo.setWeight(String.valueOf(role.weight));
            userInfo.setSex(String.valueOf(role.sex));
            userInfo.setBirthday(role.birthday);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    void setupListeners() {
        binding.back.setOnClickListener(this::onBackClick);

        // The add button is only shown in add mode, because edit mode saves each change as it
        // happens.
        binding.add.setVisibility(type == TYPE_EDIT ? View.GONE : View.VISIBLE);
        binding.add.setOnClickListener(this::onSubmitClick);

        binding.itemviewBirthday.setOnClickListener(this::onBirthdayClick);
        binding.itemviewHeight.setOnClickListener(this::onHeightClick);
        binding.itemviewWeight.setOnClickListener(this::onWeightClick);
        binding.itemviewSex.setOnClickListener(this::onSexClick);
        binding.rlChangePhoto.setOnClickListener(this::onAvatarClick);
        binding.itemviewRole.setOnClickListener(this::onRoleClick);
        binding.itemviewNickname.setOnClickListener(this::onNickNameClick);

        refreshViews();
    }

    //region Listeners

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onSubmitClick(View v) {
        submit();
    }

    private void onBirthdayClick(View v) {
        showBirthdayDialog();
    }

    private void onHeightClick(View v) {
        showHeightDialog();
    }

    private void onWeightClick(View v) {
        showWeightDialog();
    }

    private void onSexClick(View v) {
        showSexDialog();
    }

    private void onAvatarClick(View v) {
        editAvatar();
    }

    private void onRoleClick(View v) {
        showRoleDialog();
    }

    private void onNickNameClick(View v) {
        editNickName();
    }
    //endregion

    void onTypeChanged(int type) { }

    /**
     * The dialog is created once and reused, and onDestroy dismisses it. The stored birthday is
     * split on "-" first, then "/", and the first separator giving at least three parts sets the
     * dialog's date. For "2000-1-1" that is setDate(2000, 1, 1). After that separator the loop
     * stops even if parsing fails, and the dialog then opens without setDate being called.
     */
    void showBirthdayDialog() {
        if(dateDialog == null){
            dateDialog = new DateSelectDialog(this);
        }

        for (String s : new String[]{"-", "/"}) {
            if (role.birthday.contains(s)) {
                String[] arr = role.birthday.split(s);
                if (arr.length >= 3) {
                    try {
                        int year = Integer.parseInt(arr[0]);
                        int month = Integer.parseInt(arr[1]);
                        int day = Integer.parseInt(arr[2]);

                        dateDialog.setDate(year, month, day);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

        // The listener is replaced on each opening. It writes the picked date back as
        // year-month-day, without zero padding, and then saves.
        dateDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
            @Override
            public void onDateSelect(int year, int monthOfYear, int dayOfMonth) {
                role.birthday = year + "-" + monthOfYear + "-" + dayOfMonth;
                saveChanges();
            }

            @Override
            public void onDateRepeatClick(boolean isRepeat) {

            }

            @Override
            public void onDateEveryDayClick(boolean isEveryDay) {

            }
        });
        dateDialog.show();
    }

    void showHeightDialog() {
        HeightDialog dialog = new HeightDialog(this);
        dialog.setBean(userInfo);
        dialog.show();
    }

    void showWeightDialog() {

        WeightDialog dialog = new WeightDialog(this);
        dialog.setBean(userInfo);
        dialog.show();
    }

    void showSexDialog() {
        UserSexDialog sexDialog = new UserSexDialog(this);
        sexDialog.setBean(userInfo);
        // The sex dialog returns its choice as a string, which applySex parses.
        sexDialog.setOnSexSelectCallBack(s -> applySex(s));
        sexDialog.show();
    }

    void showRoleDialog() {
        RoleNameDialog dlg = new RoleNameDialog(this);
        dlg.show();
    }

    void editNickName() {
        FamilySetRoleNameActivity.startForResult(this, role.nickName, "KEY.NICK.NAME", 66);
    }

    void editAvatar() {
        FamilyMemberAvatarActivity.start(this, role.avatar, "KEY.AVATAR", 65);
    }

    /**
     * On success the server's role replaces the local one, so refreshViews shows what was actually
     * saved. A null result or a failed one only shows the network error toast, and the loading
     * dialog is closed either way.
     */
    private void onSaveResult(CustomLoadingDialog dialog, ApiResult<Role> result) {
        if (result != null && result.isOk()) {
            Toast.makeText(this, R.string.family_member_info_update_ok, Toast.LENGTH_SHORT).show();
            role = result.getData();
            normalizeBirthday(role);
            refreshViews();
        } else {
            Logc.error("ERROR: " + result);
            Toast.makeText(this, R.string.cb_network_err, Toast.LENGTH_SHORT).show();
        }

        dialog.dismiss();
    }

    private void onSaveError(CustomLoadingDialog dialog, Throwable throwable) {
        Logc.error("ERROR: " + throwable);
        throwable.printStackTrace();

        Toast.makeText(this, R.string.cb_network_err, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    void saveChanges() {
        uploadChanges(false);
    }

    boolean avatarChanged = false;
    /**
     * In add mode this only redraws, so edits collect locally until submit. In edit mode it shows
     * a loading dialog and sends the whole role, with avatarChanged telling the update whether to
     * include the avatar. The result is handled on the main thread because the handlers touch
     * views.
     */
    void uploadChanges(boolean avatarChanged) {
        if (type == TYPE_ADD) {
            refreshViews();
        } else if (type == TYPE_EDIT) {
            CustomLoadingDialog dialog = new CustomLoadingDialog(this);
            dialog.show();

            new FamilyApi()
                    .updateRoleWithAvatar(role, avatarChanged)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onSaveResult(dialog, result), error -> onSaveError(dialog, error));
        }
    }

    /**
     * 1. Refresh the avatar.
     * 2. Refresh the role and other properties' text views
     */
    void refreshViews() {
        // 头像
        try {
            if (role.avatar != null) {
                if (role.avatar.startsWith("/")) {
                    ImagePipeline pipeline = Fresco.getImagePipeline();
                    Uri uri = Uri.parse("file://" + role.avatar);
                    pipeline.evictFromCache(uri);
                    binding.ivFrescoUserAvatar.setImageURI(uri);
                } else {
                    binding.ivFrescoUserAvatar.setImageURI(Uri.parse(role.avatar));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // While adding a member without a chosen avatar,
        // show the stock avatar of the selected role.
        if (type != TYPE_EDIT && TextUtils.isEmpty(role.avatar) && !avatarChanged) {
            int resId = getStockAvatarResId();
            if (resId > 0) {
                binding.ivFrescoUserAvatar.setImageResource(resId);
            } else {
                Logc.error("ERROR! Failed to get sotck avatar resId");
            }
        }

        // 角色
        binding.itemviewRole.setRightText(textOrPlaceholder(role.roleName));
        // 昵称
        binding.itemviewNickname.setRightText(textOrPlaceholder(role.nickName));
        // 性别
        binding.itemviewSex.setRightText(role.sex == 1 ? "男" : "女");
        // 生日
        binding.itemviewBirthday.setRightText(textOrPlaceholder(role.birthday));
        // 身高
        binding.itemviewHeight.setRightText(formatNumber(role.height));
        // A height or weight of -1 means not set: formatNumber shows the placeholder and the unit
        // is hidden.
        if (role.height == -1) {
            binding.itemviewHeight.setUnitText(null);
        } else {
            binding.itemviewHeight.setUnitText(getString(R.string.family_unit_cm));
        }
        // 体重
        binding.itemviewWeight.setRightText(formatNumber(role.weight));
        if (role.weight == -1) {
            binding.itemviewWeight.setUnitText(null);
        } else {
            binding.itemviewWeight.setUnitText(getString(R.string.family_unit_kg));
        }
    }

    /**
     * The add button is disabled at once, so repeated taps cannot send more than one add request.
     * It is enabled again when validation fails or the request fails, and on success the screen
     * finishes.
     */
    void submit() {
        binding.add.setEnabled(false);

        if (!isValidMember()) {
            binding.add.setEnabled(true);
            Toast.makeText(this, R.string.family_illegal_member_info, Toast.LENGTH_SHORT).show();
            return;
        }

        byte[] avatarBytes = null;
        // Without a chosen avatar, the bundled asset for the selected role is sent in its place.
        // If loading it throws, avatarBytes stays null and the add request is still sent.
        if (role.avatar == null) {
            try {
                avatarBytes = loadAvatarBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CustomLoadingDialog dialog = new CustomLoadingDialog(this);
        dialog.show();

        api.addRoleWithAvatar(role, avatarBytes)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSubmitResult(dialog, result),
                        error -> onSubmitError(dialog, error));
    }

    private void onSubmitResult(CustomLoadingDialog dialog, ApiResult<String> result) {
        dialog.dismiss();

        if (result != null && result.isOk()) {
            finish();
        } else {
            Logc.error("ERROR: " + result);
            Toast.makeText(this, R.string.cb_network_err, Toast.LENGTH_SHORT).show();
            binding.add.setEnabled(true);
        }
    }

    private void onSubmitError(CustomLoadingDialog dialog, Throwable throwable) {
        dialog.dismiss();

        Logc.error("ERROR: " + throwable);
        throwable.printStackTrace();

        Toast.makeText(this, R.string.cb_network_err, Toast.LENGTH_SHORT).show();
        binding.add.setEnabled(true);
    }

    /**
     * A value that does not parse as an integer is ignored, and no save is made.
     */
    private void applySex(String sex) {
        try {
            int sexVal = Integer.parseInt(sex);
            role.sex = sexVal;
            saveChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region Utilities
    void normalizeBirthday(@NonNull Role role) {
        // matches needs the whole string to match, so only a birthday ending in a space and a time
        // such as "1990-5-3 00:00:00" is cut, here to "1990-5-3". The birthday must not be null.
        if (role.birthday.matches("^.* ..:..:..")) {
            try {
                role.birthday = role.birthday.split(" ")[0];
                Logc.debug("Reset birthday to " + role.birthday);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @DrawableRes
    int getStockAvatarResId() {
        int index = roleNames.indexOf(role.roleName);
        if (index >= 0) {
            return roleIcons.get(index);
        }

        Logc.error("ERROR! Something's wrong. No role name [" + role.roleName + "] is found.");
        return 0;
    }

    /**
     * Reads the bundled avatar asset at the role name's index in avatarAssets. It returns null
     * when the name is not found or opening the asset throws an IOException.
     */
    byte[] loadAvatarBytes() {
        int index = roleNames.indexOf(role.roleName);
        if (index >= 0) {
            String path = avatarAssets.get(index);
            AssetManager assetManager = getAssets();
            try {
                InputStream inputStream = assetManager.open(path);
                int size = inputStream.available();
                byte[] bytes = new byte[size];
                inputStream.read(bytes);
                return bytes;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        Logc.error("ERROR! Something's wrong. No role name [" + role.roleName + "] is found.");
        return null;
    }

    @NonNull
    String formatNumber(int number) {
        return number == -1 ? "请选择" : String.valueOf(number);
    }

    @NonNull
    String textOrPlaceholder(String text) {
        return TextUtils.isEmpty(text) ? "请选择" : text;
    }

    /**
     * A member is only valid with a non-empty birthday, role name and nickname, sex 1 or 2, and a
     * positive weight and height. An unset height or weight (-1) therefore fails.
     */
    boolean isValidMember() {
        String[] requiredNotEmptyStrings = new String[]{role.birthday, role.roleName, role.nickName};
        for (String str : requiredNotEmptyStrings) {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
        }

        if (!(role.sex == 1 || role.sex == 2)) {
            return false;
        }

        return role.weight > 0 && role.height > 0;
    }
    //endregion

    class HeightDialog extends UserHeightDialog {
        public HeightDialog(Context context) {
            super(context);
        }

        @Override
        protected void onConfirmClick() {
            // The wheel's first item is 50, so the selected index is added to 50; index 120 gives
            // 170.
            int h = 50 + wheelView1.getCurrentItem();
            userInfo.setHeight(String.valueOf(h));
            role.height = h;
            dismiss();

            saveChanges();
        }
    }

    class WeightDialog extends UserWeightDialog {
        public WeightDialog(Context context) {
            super(context);
        }

        @Override
        protected void onConfirmClick() {
            // The wheel starts at 20. The bean gets the value times 1000 and the role gets the
            // whole number: index 45 gives 65, so the bean gets "65000" and role.weight 65.
            int w = 20 + wheelView1.getCurrentItem();
            w *= 1000;
            userInfo.setWeight("" + w);
            role.weight = w / 1000;
            dismiss();

            saveChanges();
        }
    }

    class RoleNameDialog extends BaseWheelViewDialog {

        public RoleNameDialog(Context context) {
            super(context);
        }

        @Override
        protected void onConfirmClick() {
            // The wheel lists roleNames in order, so the current item indexes straight into it.
            role.roleName = roleNames.get(wheelView1.getCurrentItem());
            dismiss();

            saveChanges();
        }

        @Override
        protected void onCancelClick() {

        }

        @Override
        protected void onRepeatClick() {

        }

        @Override
        protected void onEveryDayClick() {

        }

        @Override
        protected void initData() {
            setWheelViewType(BaseWheelViewDialog.WheelViewType.ONE);
            wheelViewText1.setVisibility(View.GONE);
            titleView.setText("");
            if (btnLeft != null) btnLeft.setVisibility(View.GONE);

            wheelView1.setViewAdapter(new ListWheelAdapter(getContext(), wheelView1, roleNames));
            int index = roleNames.indexOf(role.roleName);
            if (index >= 0) wheelView1.setCurrentItem(index);
        }

    }

    /**
     * Opens the screen in add mode; no role is passed, so readIntent builds a new one.
     */
    public static void startAdd(@NonNull Activity activity) {
        Intent intent = new Intent(activity, FamilyMemberInfoActivity.class);
        intent.putExtra(TYPE_KEY, TYPE_ADD);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode for the given role, which is passed as a Serializable extra.
     */
    public static void startEdit(@NonNull Activity activity, @NonNull Role role) {
        Intent intent = new Intent(activity, FamilyMemberInfoActivity.class);
        intent.putExtra(ROLE_KEY, role);
        intent.putExtra(TYPE_KEY, TYPE_EDIT);
        activity.startActivity(intent);
    }
}
