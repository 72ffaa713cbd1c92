/*
 * Lets the user view their avatar and replace it or save it to the album. The image comes from a
 * user bean passed in the launch Intent. The top-bar icon opens an action sheet. Taking a photo or
 * picking one from the album leads to a crop step through HetAvatarManager. The crop result
 * returns to onActivityResult, which uploads the cropped file. After a successful upload, the
 * avatar URL is written into userInfoBean, the user is saved through HetUserManager and the view
 * is refreshed, so the shown image, the in-memory bean and the stored user all stay in step.
 */
package com.calsalio.hetloginuisdk.ui.activity.user;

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
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.hetloginuisdk.base.GeneralBaseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.ActionSheetDialog;
import com.calsalio.ui.sdk.CommonSaveDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import rx.functions.Action1;

public class UserPhotoBrowseActivity extends GeneralBaseActivity implements ActionSheetDialog.OnItemClickListener, View.OnLongClickListener {
    public static final String TAG = UserPhotoBrowseActivity.class.getSimpleName();

    private SimpleDraweeView mFrscoImg;
    private ActionSheetDialog photoDialog;

    private HetUserInfoBean userInfoBean;

    /**
     * 获取相机权限
     */
    private void getCameraPer() {
        // Runtime permissions start at API 23, so only there is the camera permission requested
        // before capture; older versions go straight to takePhoto.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                Logc.debug(TAG, "申请相机权限成功");
                                // The capture runs only once the permission is granted; a denial
                                // only shows a toast and starts no capture.
                                HetAvatarManager.getInstance().takePhoto(UserPhotoBrowseActivity.this);
                            } else {
                                showToast(getString(R.string.het_login_photo_pression_error));
                            }
                        }
                    });
        } else {
            HetAvatarManager.getInstance().takePhoto(this);
        }
    }

    /**
     * Nothing is shown when there is no bean, no bound view or an empty avatar URL, so the view
     * keeps whatever image it had.
     */
    private void setImage() {
        if (userInfoBean == null)
            return;
        String avatarPath = userInfoBean.getAvatar();
        if (mFrscoImg != null) {
            if (!TextUtils.isEmpty(avatarPath)) {
                mFrscoImg.setImageURI(Uri.parse(avatarPath));
            }
        }
    }

    /**
     * 展示弹框
     */
    private void showPhoteDialog() {
        // The sheet is built once and reused; dismissDialog clears the field, so the next call
        // builds a fresh one with the same three items in camera, album, save order, matching
        // positions 0 to 2 in onItemClick.
        if (photoDialog == null) {
            synchronized (UserPhotoBrowseActivity.class) {

                photoDialog = new ActionSheetDialog(this);
                photoDialog.setCancelText(getString(R.string.btn_cancel));
                photoDialog.addItems(getString(R.string.uploadHeader_fromCamera),
                        getString(R.string.uploadHeader_fromAlbert),
                        getString(R.string.uploading_save));
                photoDialog.setItemClickListener(this);
            }
        }
        photoDialog.show();
    }

    /**
     * The bean travels under the "USER_BEAN" key that initData reads back with
     * getSerializableExtra, so both keys must stay identical.
     */
    public static void startPhotoBrowseActivity(Context context, HetUserInfoBean userInfoBean) {
        Intent intent = new Intent(context, UserPhotoBrowseActivity.class);
        intent.putExtra("USER_BEAN", userInfoBean);
        context.startActivity(intent);
    }

    private void uploadZoom() {
        Logc.error("拍照上传................................");

        // The upload reads whatever file sits at the manager's temp image path when the crop
        // result arrives.
        String path = HetAvatarManager.getInstance().getTempImagePath();
        final File file = new File(path);
        try {
            final HetLoginCommApi hetUserCommApi = new HetLoginCommApi(this);
            hetUserCommApi.uploadAvatar(file, getResources().getString(R.string.login_prompt_uploading_avatar)).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> apiResult) {
                    if (apiResult.isOk()) {
                        // If the upload succeeds but returns no URL, the whole profile is fetched
                        // again to get the new avatar. A failed refetch shows the failure message.
                        if (apiResult.getData() != null) {
                            // The returned string is used directly as the new avatar URL and
                            // saved, so later screens reading the stored user see it.
                            userInfoBean.setAvatar(apiResult.getData());
                            HetUserManager.getInstance().saveUser(userInfoBean);
                            setImage();
                            showMessage(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_upload_success));
                        } else {
                            hetUserCommApi.getUserInfo().subscribe(userInfoResult -> {
                                if (userInfoResult.isOk() && userInfoResult.getData() != null) {
                                    // The whole bean is replaced by the server copy, not just its
                                    // avatar field.
                                    userInfoBean = userInfoResult.getData();
                                    HetUserManager.getInstance().saveUser(userInfoBean);
                                    setImage();
                                    showMessage(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_upload_success));
                                } else {
                                    showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
                                }
                            }, throwable -> {
                                throwable.printStackTrace();
                                showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
                            });
                        }
                    } else {
                        showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
                    }

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
                }
            });
        } catch (Exception e) {
            showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_upload_fail));
            Logc.info(TAG, e.toString());
        }
    }

    public void dismissDialog() {
        if (photoDialog != null) {
            photoDialog.dismiss();
            photoDialog = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_browse_photo;
    }

    /**
     * Reads the bean and tries to show it; setImage skips the display if the image view is not
     * bound yet.
     */
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            userInfoBean = (HetUserInfoBean) intent.getSerializableExtra("USER_BEAN");
            setImage();
        }
    }

    @Override
    public void initParams() {
        initData();
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getString(R.string.photo_title));
        setUpNavigateMode();
        setRightIcon(R.drawable.top_bar_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoteDialog();
            }
        });
        mFrscoImg = (SimpleDraweeView)findViewById(R.id.frsco_img);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 crops the camera photo at cameraPhotoUri, code 2 crops the URI returned
        // by the album picker, and code 3 uploads the cropped result. Each of these runs only on
        // RESULT_OK, so a cancelled step silently ends the flow.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            HetAvatarManager.getInstance().cropImage(HetAvatarManager.cameraPhotoUri, this);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data != null) {
                // An album result with no Intent is ignored, because the picked URI comes from
                // data.getData().
                HetAvatarManager.getInstance().cropImage(data.getData(), this);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            uploadZoom();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // UCrop.getError reads the crop error from the result Intent.
            Logc.error(TAG, UCrop.getError(data).getMessage(), false);
        }
    }

    @Override
    public void onItemClick(int position) {
        switch (position) {
//            拍照
            case 0:
                getCameraPer();
                break;
//            从相册拉取
            case 1:
                HetAvatarManager.getInstance().pickFromAlbum(this);
                break;
//            保存到相册
            case 2:
                // The saved file name joins the user name and the current millisecond, e.g. user
                // "u1" at 12345 gives "u1_12345", so repeated saves get distinct names.
                String photoPath = userInfoBean.getAvatar();
                String fileName=userInfoBean.getUserName() + "_" + System.currentTimeMillis();
                // An empty avatar URL means there is nothing to save, so a failure message is
                // shown instead.
                if (TextUtils.isEmpty(photoPath)) {
                    showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_unselected));
                } else {
                    HetAvatarManager.getInstance().saveAvatarToAlbum(photoPath, fileName, new ResultCallback() {
                        @Override
                        public void onFailure(int code, String errorMsg, int index) {
                            showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_save_fail));
                        }

                        @Override
                        public void onSuccess(Object o, int index) {
                            showMessage(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_save_success));
                        }
                    });
                }
                break;
            case 3:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelClick() {

    }

    @Override
    public boolean onLongClick(View v) {
        photoDialog.show();
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Each call builds and shows a new status dialog, so rapid calls can stack several.
     */
    public void showMessage(CommonSaveDialog.DialogStatus status, String value) {
        CommonSaveDialog builder = new CommonSaveDialog(mContext);
        builder.setMessage(value);
        builder.setStatus(status);
        builder.show();
    }
}
