/*
 * Shows an avatar image from a URL or local path, lets the user save it, and can return an avatar
 * path to the caller under a key the caller chooses. start passes the image location and result
 * key as extras, and onCreate reads them and loads the image. onActivityResult sends images coming
 * back from other screens to HetAvatarManager for cropping. An OK result with request code 3 ends
 * the screen, returning the manager's avatar path.
 */
package cn.tortanex.familymember;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.hetloginuisdk.ui.activity.user.UserPhotoBrowseActivity;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.CommonSaveDialog;
import com.yalantis.ucrop.UCrop;

public class FamilyMemberAvatarActivity extends UserPhotoBrowseActivity {
    /**
     * These extra keys are shared by start and onCreate. Changing one without the other leaves
     * resultKey or avatarUrl null.
     */
    static final String KEY_RESULT_KEY = "key.resultKey";
    static final String KEY_AVATAR = "key.avatar";

    String resultKey;
    String avatarUrl;

    /**
     * 启动图片预览界面
     * @param activity - 宿主调用的Activity
     * @param url - 要预览或编辑的图片的URL，可以为null
     * @param resultKey - 结果的key值，回传的时候用
     * @param reqCode - 待回传的reqCode，用于标记接收方处理的方法
     */
    public static void start(@NonNull Activity activity, @Nullable String url, @NonNull String resultKey, int reqCode) {
        Intent intent = new Intent(activity, FamilyMemberAvatarActivity.class);
        intent.putExtra(KEY_AVATAR, url);
        intent.putExtra(KEY_RESULT_KEY, resultKey);
        // The caller receives the outcome in its own onActivityResult under reqCode. The path sits
        // under the caller's resultKey, not under a fixed key.
        activity.startActivityForResult(intent, reqCode);
    }

    void returnAvatarResult() {
        // The path comes from the HetAvatarManager singleton, not from avatarUrl, so it is
        // whatever path the manager currently holds.
        String avatar = HetAvatarManager.getInstance().getAvatarPath();
        Intent intent = new Intent();
        intent.putExtra(resultKey, avatar);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 crops the image at the manager's static photoUri, code 2 crops the Uri returned
        // in data, and code 3 returns the result. Other results are ignored apart from UCrop
        // errors, which are logged. super is not called, so the base class does not handle
        // results.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            HetAvatarManager.getInstance().cropImage(HetAvatarManager.photoUri, this);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // A null data Intent skips the crop silently.
            if (data != null) {
                HetAvatarManager.getInstance().cropImage(data.getData(), this);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            returnAvatarResult();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Logc.errorWithTag(TAG, "" + UCrop.getError(data), false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                resultKey = intent.getStringExtra(KEY_RESULT_KEY);
                avatarUrl = intent.getStringExtra(KEY_AVATAR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            try {
                if (avatarUrl.startsWith("/")) {
                    ((SimpleDraweeView)findViewById(R.id.frsco_img)).setImageURI(Uri.parse("file://" + avatarUrl));
                } else {
                    ((SimpleDraweeView)findViewById(R.id.frsco_img)).setImageURI(Uri.parse(avatarUrl));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Position 2 saves the current image, and every other position goes to the base class.
        if (position == 2) {
            String file = "avatar_" + System.currentTimeMillis();
            // With no image location there is nothing to save, so a failure message is shown
            // before any file name is used.
            if (TextUtils.isEmpty(avatarUrl)) {
                showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_unselected));
                return;
            }
            try {
                //只保存图片
                HetAvatarManager.getInstance().saveImage(avatarUrl, file, new ResultCallback() {
                    @Override
                    public void onFailure(int errorCode, String msg, int id) {
                        showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_save_fail));
                    }

                    @Override
                    public void onSuccess(Object response, int id) {
                        showMessage(CommonSaveDialog.DialogStatus.Success, getString(R.string.login_user_photo_save_success));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(CommonSaveDialog.DialogStatus.Failure, getString(R.string.login_user_photo_save_fail));
            }
        } else {
            super.onItemClick(position);
        }
    }
}
