/*
 * Looks up push message types by API URI and shows an incoming message as a custom Snackbar card
 * over whatever activity the app reports as current. findMsgType searches the shared static
 * msgTypes list, so it returns null until some caller assigns that list. showMessageReminder
 * builds the card from the message content. A tap on the card passes the message type to
 * forwardToActivity, which starts the activity named by the type's forward URL and adds the type's
 * parameters as string extras.
 */
package com.calsalio.slznapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.msg.MsgContentBean;
import com.calsalio.slznapp.model.msg.MsgParam;
import com.calsalio.slznapp.model.msg.MsgTypeBean;
import com.calsalio.slznapp.SlznApp;

import java.util.List;

public class MsgPushUtils {

    /**
     * findMsgType accepts only these two trigger values; entries with any other trigger type are
     * never returned.
     */
    public static final int TRIGGER_TYPE_FIRST = 1; // 触发类型
    public static final int TRIGGER_TYPE_SECOND = 0; // 触发类型

    public static List<MsgTypeBean> msgTypes; //消息类型集合

    /**
     * 根据Api获取MsgType
     */
    public static MsgTypeBean findMsgType(String apiId) {

        if (TextUtils.isEmpty(apiId)) return null;
        if (null == msgTypes || msgTypes.isEmpty()) return null;
        // A linear scan that returns the first entry whose API URI equals apiId and whose trigger
        // type is accepted; a matching URI with another trigger type does not stop the scan.
        for (MsgTypeBean msg : msgTypes) {
            if (!apiId.equals(msg.getApiUri())) continue;
            if (msg.getTriggerType() == TRIGGER_TYPE_FIRST || msg.getTriggerType() == TRIGGER_TYPE_SECOND) {
                return msg;
            }
        }
        return null;
    }

    /**
     * 在当前页面显示消息提醒
     */
    public static void showMessageReminder(MsgContentBean msgContent, MsgTypeBean msgType) {
        if (null == msgContent) return;

        Activity contextActivity = SlznApp.getInstance().getCurrentActivity();
        if (null == contextActivity || contextActivity.isFinishing()) return;
        Logc.e("MsgPushUtils", contextActivity.getComponentName().getClassName());

        // The Snackbar gets empty text and its background is cleared below, so only the inflated
        // card is visible.
        final Snackbar snackbar = Snackbar.make(contextActivity.getWindow().getDecorView(), "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundResource(0);
        LayoutInflater inflater = LayoutInflater.from(snackbarLayout.getContext());
        View snackbarView = inflater.inflate(R.layout.layout_message_reminder, null);
        SimpleDraweeView message_icon = (SimpleDraweeView) snackbarView.findViewById(R.id.sdv_msg_icon);
        TextView message_title = (TextView) snackbarView.findViewById(R.id.tv_msg_title);
        TextView message_content = (TextView) snackbarView.findViewById(R.id.tv_msg_content);
        // Appending an empty string turns a null URL into the text "null", so Uri.parse is never
        // given null.
        message_icon.setImageURI(Uri.parse(msgContent.getUrl() + ""));
        message_title.setText(msgContent.getTitle());
        message_content.setText(msgContent.getContent());
        snackbarView.findViewById(R.id.card_msg_reminder).setOnClickListener(view -> onReminderClick(contextActivity, msgType, view));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Index 0 places the card ahead of the Snackbar's own children.
        snackbarLayout.addView(snackbarView, 0, layoutParams);
        snackbar.show();
    }

    private static void onReminderClick(Activity contextActivity, MsgTypeBean msgType, View view) {
        forwardToActivity(contextActivity, msgType);
    }

    /**
     * 跳转相应的Activity
     */
    private static void forwardToActivity(Activity contextActivity, MsgTypeBean msgType) {
        // The forward URL is used as a class name relative to the package name:
        // "ui.SettingActivity" becomes the package name plus ".ui.SettingActivity". Values that do
        // not end in "Activity" are ignored.
        String forwardUrl = msgType.getMessageForwardUrl();
        if (TextUtils.isEmpty(forwardUrl)) return;
        if (!forwardUrl.endsWith("Activity")) return;
        Intent intent = new Intent();
        intent.setClassName(contextActivity, contextActivity.getPackageName() + "." + forwardUrl);
        if (null != msgType.getFowardParamVOS() && !msgType.getFowardParamVOS().isEmpty()) {
            Bundle bundle = new Bundle();
            // Each parameter becomes a string extra. Blank keys are skipped, and for a repeated
            // key the last value wins because putString overwrites.
            for (MsgParam msgParam : msgType.getFowardParamVOS()) {
                if (TextUtils.isEmpty(msgParam.getParamKey())) continue;
                bundle.putString(msgParam.getParamKey(), msgParam.getParamValue());
            }
            intent.putExtras(bundle);
        }
        contextActivity.startActivity(intent);
    }

}
