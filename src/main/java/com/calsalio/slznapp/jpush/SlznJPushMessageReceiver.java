/*
 * Receives JPush callbacks for custom messages, notifications and registration. Custom messages
 * are only logged. A notification that arrives while the app is in the foreground is cleared from
 * the tray and shown in-app: a device-bind deep link is handed straight to DeepLinkUtils, and
 * anything else opens a dialog whose OK button opens the deep link. Registration caches the ID
 * and, for a logged-in user, binds it to the platform, recording the outcome in a cached flag that
 * other code can read.
 */
package com.calsalio.slznapp.jpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.tortanex.sdk.api.TortanexApi;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.dev.bind.ui.util.AppCache;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.utils.DeepLinkUtils;

public class SlznJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        Logc.debug("Custom Message=" + customMessage);
    }

    @Override
    public void onNotifyMessageArrived(final Context context, final NotificationMessage msg) {
        super.onNotifyMessageArrived(context, msg);
        Logc.debug("Notification Message=" + msg);

        // Got a notification message, handle it.
        if (SlznApp.getInstance().isAppInForeground()) {
            // This is only reached in the foreground; in the background the method does nothing
            // beyond the super call and the log line.
            final Activity topActivity = SlznApp.getInstance().getCurrentActivity();
            if (topActivity == null) {
                // This should never happen.
                Logc.error("Something's wrong, top activity is null while it's in foreground.");
                return;
            }

            Logc.debug("Top activity=" + topActivity);

            // The tray entry is removed because the message is delivered in-app instead, either
            // through the deep link or through the dialog below.
            JPushInterface.clearNotificationById(context, msg.notificationId);
            Logc.debug("Top activity is MainActivity, notification " + msg.notificationId + " cleared");

            // The parsed type decides between routing at once and asking the user first; only
            // DeviceBind skips the dialog.
            DeepLinkUtils.DeepLinkType deepLinkType = DeepLinkUtils.parseDeepLinkType(msg.deeplink);
            if (deepLinkType == DeepLinkUtils.DeepLinkType.DeviceBind){
                String realDeeplink = msg.deeplink;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(realDeeplink);
                intent.setData(uri);
                DeepLinkUtils.handleDeepLink(topActivity, intent);
            } else {
                // The dialog is posted to the top activity's UI thread, so it is built and shown
                // there whatever thread delivers this callback.
                topActivity.runOnUiThread(() -> {
                    new AlertDialog.Builder(topActivity)
                            .setTitle(msg.notificationTitle)
                            .setMessage(msg.notificationContent)
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                String realDeeplink = msg.deeplink;
                                // A null or empty deeplink makes OK only dismiss the dialog, with
                                // no activity started.
                                if (!TextUtils.isEmpty(realDeeplink)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri uri = Uri.parse(realDeeplink);
                                    intent.setData(uri);
                                    topActivity.startActivity(intent);
                                }
                                dialog.dismiss();
                            })
                            .show();
                });
            }
        }
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Logc.debug("onRegister registrationId=" + registrationId);
        // Bind to tortanex platform.
        AppCache.putString("jpush.registration.id", registrationId);
        // The flag is reset before the bind call, so it stays false when the user is logged out,
        // the call errors or the result code is nonzero.
        AppCache.putBoolean("jpush.bound.to.platform", false);
        if (TokenManager.getInstance().isLogin()) {
            new TortanexApi().bindPush(registrationId).subscribe(
                    apiResult -> {
                        // Only a non-null result with code 0 counts as bound; errors raised by the
                        // observable are printed and leave the flag false.
                        if (apiResult != null && apiResult.getCode() == 0) {
                            Logc.debug("bind JPush to platform OK.");
                            AppCache.putBoolean("jpush.bound.to.platform", true);
                        } else {
                            Logc.error("ERROR: bind JPush to platform failed, result=" + apiResult);
                        }
                    }, Throwable::printStackTrace
            );
        }
    }
}
