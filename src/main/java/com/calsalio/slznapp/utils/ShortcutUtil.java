/*
 * Creates a home-screen shortcut that reopens a given device, and handles the intent when the app
 * is launched from one. createShortcut picks a mechanism by platform level: a legacy install
 * broadcast below N_MR1, a dynamic shortcut at exactly N_MR1, and a pin request above it. Every
 * mechanism launches MainActivity with ACTION_VIEW and the same extras: index 1, the device as
 * JSON, the current user id and a "shortCut" from marker. handleShortcutIntent reads those extras
 * back. For the same user it opens the device, and for a different user it offers an account
 * switch.
 */
package com.calsalio.slznapp.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.manager.DeviceControlRouterManager;
import com.calsalio.slznapp.ui.ApplianceApplication;
import com.calsalio.slznapp.ui.activity.MainActivity;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class ShortcutUtil {


    /**
     * 创建快捷方式
     */
    public static void createShortcut(Context context, DeviceBean deviceBean) {
        // Placeholder icon, used only on N_MR1 and above when the device has no product icon.
        Bitmap bm27 = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            if (!TextUtils.isEmpty(deviceBean.getProductIcon())) {
                // Icon loading is asynchronous, so createShortcut returns before any shortcut
                // exists; on this path the icon reaches the callback as a byte array.
                Glide.c(ApplianceApplication.getInstance()).a(deviceBean.getProductIcon())
                        .j()
                        .p()
                        .g()
                        .b(new SimpleTarget<byte[]>() {
                            @Override
                            public void onResourceReady(byte[] drawable, GlideAnimation<? super byte[]> glideAnimation) {
                                // A null result creates nothing, and the toast appears only when a
                                // shortcut is actually attempted.
                                if (drawable != null) {
                                    ToastUtil.showToast(context, "若添加失败，请前往系统设置，为app打开“创建桌面快捷方式”的权限。");
                                    createLauncherShortcut(true, context, deviceBean, drawable);
                                }
                            }
                        });
            } else {
                // With no icon URL, the legacy path loads the placeholder itself.
                createLauncherShortcut(false, context, deviceBean, null);
            }
        } else {
            if (!TextUtils.isEmpty(deviceBean.getProductIcon())) {
                // On newer platforms the icon arrives as a Bitmap and goes straight to the
                // shortcut APIs without compressBitmap.
                Glide.c(ApplianceApplication.getInstance()).a(deviceBean.getProductIcon())
                        .j()
                        .g()
                        .b(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (resource != null) {
                                    ToastUtil.showLongToast(context, "若添加失败，请前往系统设置，为app打开“创建桌面快捷方式”的权限。");
                                    // Exactly N_MR1 has dynamic shortcuts but no pin requests, so
                                    // only that level takes the dynamic path.
                                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                                        createDynamicShortcut(context, deviceBean, resource);
                                    } else {
                                        createPinShortcut(context, deviceBean, resource);
                                    }
                                }
                            }
                        });
            } else {
                bm27 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.placeholder_img27);

                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    createDynamicShortcut(context, deviceBean, bm27);

                } else {
                    createPinShortcut(context, deviceBean, bm27);
                }
            }
        }

    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void createPinShortcut(Context context, DeviceBean deviceBean, Bitmap bm27) {
        // Requires O or later; createShortcut calls it only above N_MR1.
        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        if (shortcutManager != null) {
            // When the launcher cannot pin, nothing is created; only a missing manager is logged.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutIntent = new Intent(context, MainActivity.class);
                shortcutIntent.putExtra("index", 1);
                shortcutIntent.putExtra("device_bean_json", GsonUtil.getInstance().toJson(deviceBean));
                shortcutIntent.putExtra("user_id", HetUserManager.getInstance().getCurrentUser().getUserId());
                shortcutIntent.putExtra(Key.IntentKey.FROM, "shortCut");
                shortcutIntent.setAction(Intent.ACTION_VIEW);

                // The device name serves as both shortcut id and label, so two devices with the
                // same name share one id.
                ShortcutInfo info = new ShortcutInfo.Builder(context, deviceBean.getDeviceName())
                        .setIcon(Icon.createWithBitmap(bm27))
                        .setShortLabel(deviceBean.getDeviceName())
                        .setIntent(shortcutIntent)
                        .build();

                // The launcher sends this broadcast to MyReceiver once the pin is accepted.
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // request.
                Intent pinnedShortcutCallbackIntent = new Intent(context, MyReceiver.class);
                PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                        pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                shortcutManager.requestPinShortcut(info, successCallback.getIntentSender());
            }
        } else {
            Logc.info("系统不支持创建快捷方式");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private static void createDynamicShortcut(Context context, DeviceBean deviceBean, Bitmap bm27) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        Intent shortcutIntent = new Intent(context, MainActivity.class);
        shortcutIntent.putExtra("index", 1);
        shortcutIntent.putExtra("device_bean_json", GsonUtil.getInstance().toJson(deviceBean));
        shortcutIntent.putExtra("user_id", HetUserManager.getInstance().getCurrentUser().getUserId());
        shortcutIntent.putExtra(Key.IntentKey.FROM, "shortCut");
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        ShortcutInfo dynamicShortcut = new ShortcutInfo.Builder(context, deviceBean.getDeviceName())
                .setShortLabel(deviceBean.getDeviceName())
                .setIcon(Icon.createWithBitmap(bm27))
                .setIntent(shortcutIntent)
                .build();

        // setDynamicShortcuts replaces the whole dynamic set, so after each call only this
        // device's shortcut remains.
        shortcutManager.setDynamicShortcuts(Arrays.asList(dynamicShortcut));
    }

    private static void createLauncherShortcut(boolean hasIcon, Context context, DeviceBean deviceBean, byte[] drawable) {
        Logc.info("deviceBean---" + deviceBean.getProductIcon());
        // A legacy install broadcast for launchers that handle it; sendBroadcast reports no result
        // back.
        Intent addShortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortCutIntent.putExtra("duplicate", false);//设置是否重复
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, deviceBean.getDeviceName());
        Bitmap bitmap;
        if (hasIcon) {
            // When hasIcon is true the bytes must be non-null; createShortcut passes true only
            // after its null check.
            bitmap = BitmapFactory.decodeByteArray(drawable, 0, drawable.length);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.placeholder_img27);
        }
        // Only this legacy path shrinks the icon, because here the bitmap travels inside the
        // intent as an extra.
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, compressBitmap(bitmap));//设置快捷方式的图标
        Intent shortcutIntent = new Intent();
        shortcutIntent.setClass(context, MainActivity.class);
        shortcutIntent.putExtra("index", 1);
        shortcutIntent.putExtra("device_bean_json", GsonUtil.getInstance().toJson(deviceBean));
        shortcutIntent.putExtra("user_id", HetUserManager.getInstance().getCurrentUser().getUserId());
        shortcutIntent.putExtra(Key.IntentKey.FROM, "shortCut");
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        //点击快捷图片，运行的程序主入口
        addShortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        //发送广播
        context.sendBroadcast(addShortCutIntent);
    }

    // JPEG大小超过5KB时按比例缩小图片
    private static Bitmap compressBitmap(Bitmap map) {
        Bitmap bitmap = map;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // The byte count is divided as integers, so sizeKb holds whole kilobytes: 5,119 bytes
        // gives 4, and that icon is kept as is.
        double sizeKb = byteArrayOutputStream.toByteArray().length / 1024;
        if (sizeKb > 5.0) {
            // A 20 KB JPEG gives a ratio of 4, so each side is divided by 2 and the result has
            // about a quarter of the pixels.
            double size = sizeKb / 5.0;
            bitmap = scaleBitmap(bitmap, bitmap.getWidth() / Math.sqrt(size),
                    bitmap.getHeight() / Math.sqrt(size));
        }
        return bitmap;
    }


    /**
     * Takes target width and height in pixels, not ratios, and turns them into scale factors: a
     * 200x100 bitmap with targets 100 and 50 is scaled by 0.5 both ways.
     */
    private static Bitmap scaleBitmap(Bitmap origin, double ratioWidth, double ratioHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) ratioWidth / width, (float) ratioHeight / height);
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }


    public static void handleShortcutIntent(Activity activity) {
        String intent_user_id = activity.getIntent().getStringExtra("user_id");
        String userId = HetUserManager.getInstance().getCurrentUser().getUserId();
        // With no user id in the launching intent nothing happens, so ordinary launches pass
        // through.
        if (!TextUtils.isEmpty(intent_user_id)) {
            if (intent_user_id.equals(userId)) {// 是同一个账号
                String deviceBeanJson = activity.getIntent().getStringExtra("device_bean_json");
                if (!TextUtils.isEmpty(deviceBeanJson)) {
                    // For the same account, the device opens only while
                    // MainActivity.pendingShortcutLogin is set; otherwise the JSON is ignored.
                    if (MainActivity.pendingShortcutLogin) {
                        DeviceBean deviceBean = GsonUtil.getInstance().toObject(deviceBeanJson, DeviceBean.class);
                        DeviceControlRouterManager.getInstance().openDevice(activity, deviceBean);
                    }
                }
            } else {// 不是同一个账号
                // The switch dialog is offered only when the launching intent carries the view action.
                if (Intent.ACTION_VIEW.equals(activity.getIntent().getAction())) {
                    showAccountChangeDialog(activity);
                }
            }
        }
    }


    /**
     * 是否退出当前账号
     */
    public static void showAccountChangeDialog(Activity activity) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setDialogType(CommonDialog.DialogType.OnlyMes);
        dialog.setMessage(activity.getString(R.string.is_change_account));
        dialog.setCancleText(activity.getString(R.string.cancel));
        dialog.setConfirmText(activity.getString(R.string.confirm));

        dialog.show();
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onConfirmClick(String... str) {
                dialog.dismiss();
                // 退出当前账号
                MainActivity.openLoginOnLogout = true;
                // When logged in, push is unregistered before logout. When not logged in there is
                // no session to end, so the login screen opens directly.
                if (TokenManager.getInstance().isLogin()) {
                    ApplianceApplication.getInstance().unregisterPush();
                    LoginApi.logout(activity);
                } else {
                    HetLoginActivity.start(activity, null, null, 0);
                }
            }
        });

    }
}
