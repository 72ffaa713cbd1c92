/*
 * Shows the avatar from the HetUserInfoBean passed in the USER_BEAN extra. A sheet opened from the
 * top-bar icon offers camera capture, album pick or saving the photo locally. Camera and album
 * results reach onActivityResult with request codes 1 and 2 and start a crop. A crop result with
 * code 3 uploads the cropped file through HetLoginCommApi. A successful upload writes the returned
 * string into the bean as the avatar, saves the bean as the user model and shows it again.
 * Outcomes are shown in a CommonSaveDialog.
 */
package com.calsalio.slznapp.ui.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ILoginCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetsmartloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.CommonSaveDialog;
import com.calsalio.ui.sdk.CommonSheetDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 浏览用户头像的上传、查看、保存等
 */
public class UserPhotoBrowseActivity extends GeneralBaseActivity implements View.OnLongClickListener, CommonSheetDialog.OnSheetItemClick {
    public static final String TAG = "UserPhotoBrowseActivity";

    private SimpleDraweeView photoView;
    private CommonSheetDialog sheetDialog;
    private HetUserInfoBean userInfo;

    /**
     * The bean is stored under the key USER_BEAN, which loadUserInfo reads back.
     */
    public static void launch(Context ctx, HetUserInfoBean userInfo) {
        Intent intent = new Intent(ctx, UserPhotoBrowseActivity.class);
        intent.putExtra("USER_BEAN", userInfo);
        ctx.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_browse_photo;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarTitle(this.getString(R.string.photo_title));
        showBackButton();
        // The top-bar icon is the only opener of the action sheet registered in this class.
        setTopBarRightIcon(R.drawable.top_bar_more, this::onMoreClick);
        photoView = findViewById(R.id.frsco_img);
    }

    private void onMoreClick(View view) {
        showSheetDialog();
    }

    @Override
    public void initData() {
        loadUserInfo();
    }

    public void loadUserInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            // showAvatar reads userInfo, so it runs only after the extra has been read.
            userInfo = (HetUserInfoBean) intent.getSerializableExtra("USER_BEAN");
            showAvatar();
        }
    }

    private void showAvatar() {
        String photo = userInfo.getAvatar();
        // An empty avatar leaves whatever the view showed before.
        if (photoView != null && !TextUtils.isEmpty(photo)) {
            photoView.setImageURI(Uri.parse(photo));
        }
    }

    @Override
    public void onCancelClick() {
    }

    private void showSheetDialog() {
        // The sheet is built lazily with three items, and their positions 0, 1 and 2 map to
        // camera, album and save in onItemClick. The synchronized block locks on the class object.
        if (sheetDialog == null) {
            synchronized (UserPhotoBrowseActivity.class) {
                sheetDialog = new CommonSheetDialog(this);
                sheetDialog.setCancelText(getString(R.string.btn_cancel));
                sheetDialog.setItems(getString(R.string.uploadHeader_fromCamera), getString(R.string.uploadHeader_fromAlbert), getString(R.string.uploading_save));
                sheetDialog.setOnSheetItemClickListener(this);
            }
        }
        sheetDialog.show();
    }

    /**
     * 请求拍照权限
     */
    private void requestCameraPermission() {
        // From API 23 the camera permission is requested at runtime; on older versions the camera
        // opens directly.
        if (Build.VERSION.SDK_INT >= 23) {

            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA)
                    .subscribe(aBoolean -> onCameraPermissionResult(aBoolean));
        } else {
            HetAvatarManager.getInstance().openCamera(this);
        }
    }

    private void onCameraPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            Logc.info(TAG, "申请相机权限成功");
            HetAvatarManager.getInstance().openCamera(this);
        } else {
            // A denied permission shows a toast and does not open the camera.
            showToast(getString(R.string.het_login_photo_pression_error));
        }
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
            case 0: //调用相机
                requestCameraPermission();
                break;
            case 1://调用相册
                HetAvatarManager.getInstance().openAlbum(this);
                break;
            case 2: {//保存到本地
                // The saved name is the user name, an underscore and the current milliseconds, so
                // each save gets a name that differs by time.
                String photo = userInfo.getAvatar();
                String name = userInfo.getUserName() + "_" + System.currentTimeMillis();
                if (!TextUtils.isEmpty(photo)) {
                    HetAvatarManager.getInstance().savePhoto(photo, name, new ILoginCallback() {
                        @Override
                        public void onSuccess(Object data, int successTag) {
                            showSaveDialog(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_save_success));
                        }

                        @Override
                        public void onFailure(int errorTag, String e, int errorType) {
                            showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_save_fail));
                        }
                    });
                } else {
                    // When there is no avatar, a failure dialog is shown without trying to save.
                    showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_save_fail));
                }
            }
            break;
            case 3: {
                // Position 3 dismisses and drops the sheet, so the next showSheetDialog builds it
                // again.
                dismissSheetDialog();
            }
            break;
            default:
                break;
        }

    }

    /**
     * Setting the field to null makes showSheetDialog rebuild the sheet next time.
     */
    public void dismissSheetDialog() {
        if (sheetDialog != null) {
            sheetDialog.dismiss();
            sheetDialog = null;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Assumes showSheetDialog has already built the sheet. Returning false leaves the long
        // click unconsumed.
        sheetDialog.show();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //相机拍照
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Request code 1 (camera) crops the file the camera wrote to
            // HetAvatarManager.cameraPhoto instead of reading data.
            HetAvatarManager.getInstance().startCrop(HetAvatarManager.cameraPhoto, UserPhotoBrowseActivity.this);

        } else
            //相册选择图片
            if (resultCode == Activity.RESULT_OK && requestCode == 2) {
                // Request code 2 (album) crops the picked URI from data, and does nothing when
                // data is null.
                if (data != null) {
                    HetAvatarManager.getInstance().startCrop(data.getData(), this);
                }

            } else

                //图片裁剪并上传
                if (resultCode == Activity.RESULT_OK && requestCode == 3) {
                    // Request code 3 means the crop finished, so the cropped file is uploaded.
                    uploadAvatar2();
                    // 裁剪参数出错
                } else if (resultCode == 96) {
                    // Result code 96 is treated as a crop error. UCrop.getError pulls its
                    // Throwable out of data, and the message is only logged.
                    final Throwable throwable = UCrop.getError(data);
                    Logc.log(TAG, throwable.getMessage(), false);
                }
    }

    /**
     * 拍照上传头像
     */
    private void uploadAvatar2() {
        // Uploads the file at the crop path, with a progress message. The try catches only errors
        // thrown while building the request; later errors reach onUploadError.
        Logc.print("拍照上传................................");
        String avatar = HetAvatarManager.getInstance().getCropImagePath();
        File file = new File(avatar);
        try {
            new HetLoginCommApi(this)
                    .uploadAvatar(file,
                            getResources().getString(R.string.login_prompt_uploading_avatar))
                    .subscribe(apiResult -> onUploadResult(apiResult), throwable -> onUploadError(throwable));
        } catch (Exception e) {
            showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
            Logc.e(TAG, e.toString());
        }

    }

    private void onUploadResult(ApiResult apiResult) {
        // A successful result with null data shows no dialog, and a result that is not ok shows
        // the upload failure dialog.
        if (apiResult.isOk()) {
            if (apiResult.getData() != null) {
                // The new avatar is put in the bean and saved as the user model before it is shown
                // again.
                userInfo.setAvatar((String) apiResult.getData());
                HetUserManager mgr = HetUserManager.getInstance();
                mgr.saveUserModel(userInfo);
                showAvatar();
                showSaveDialog(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_upload_success));
            }
        } else {
            showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
        }
    }

    private void onUploadError(Throwable throwable) {
        showSaveDialog(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
    }

    /**
     * 显示自定义Dialog------保存状态
     */

    public void showSaveDialog(CommonSaveDialog.DialogStatus dialogStatus, String msg) {
        // A new dialog is created and shown for each message.
        CommonSaveDialog saveDialog = new CommonSaveDialog(context);
        saveDialog.setMessageText(msg);
        saveDialog.setDialogStatus(dialogStatus);
        saveDialog.show();
    }


}
