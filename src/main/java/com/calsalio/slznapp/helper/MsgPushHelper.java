/*
 * Opens the screen that matches a pushed message. sendMessageById loads a message and passes it to
 * openMessage, falling back to the plain message detail screen or the message list when loading
 * fails. openMessage picks a web view, news, scene, activity or punch-clock screen from the
 * content type and a type=id description, and uses the generic detail screen otherwise. Activity
 * URLs are built on the H5 host and include the current access token when one exists.
 */
package com.calsalio.slznapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.appliances.scene.ui.activity.RecommendScreenDetailActivity;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.api.MessageApi;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.ui.activity.common.NewsDetailActivity;
import com.calsalio.slznapp.ui.activity.health.clock.AddTargetActivity;
import com.calsalio.slznapp.ui.activity.health.clock.PunchClockActivity;
import com.calsalio.slznapp.ui.activity.my.active.ActivityDetailActivity;
import com.calsalio.slznapp.ui.activity.my.msg.MyMsgActivity;
import com.calsalio.slznapp.ui.activity.my.msg.OperateMsgDetailActivity;

import java.io.Serializable;

public class MsgPushHelper {
    /**
     * Type codes matched against the part before "=" in a content-type-2 description.
     */
    private static final String NEWS_TYPE = "1";
    private static final String SCENE_TYPE = "11";
    private static final String ASSISTANCE_TYPE = "8";
    private static final String PRIZE_DRAW_TYPE = "9";
    private static final String PUNCH_CLOCK_TYPE = "13";

    private static MsgPushHelper instance;

    public static MsgPushHelper getInstance() {
        if (instance == null) {
            synchronized (MsgPushHelper.class) {
                if (instance == null) {
                    instance = new MsgPushHelper();
                }
            }
        }
        return instance;
    }

    private MsgPushHelper() {
    }

    public void sendMessageById(final Context context, final int messageId) {
        MessageApi.getInstance()
                .queryMessage(messageId)
                .subscribe(result -> onMessageLoaded(context, messageId, result), error -> onMessageLoadFailed(context, error));
    }

    private void onMessageLoaded(Context context, int messageId, ApiResult result) {
        // A null, failed or empty result opens the generic detail screen, which receives only the
        // id.
        if (null != result && result.isOk() && result.getData() != null) {
            MessageBean messageBean = (MessageBean) result.getData();
            openMessage(context, messageBean);
        } else {
            Intent intent = new Intent(context, OperateMsgDetailActivity.class);
            intent.putExtra("message_id", messageId);
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context, and every start in this class applies the same check.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private static void onMessageLoadFailed(Context context, Throwable error) {
        // Any error, including a network one, leads to the message list rather than a single
        // message.
        error.printStackTrace();
        Intent intent = new Intent(context, MyMsgActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openMessage(Context context, MessageBean messageBean) {
        Intent intent = new Intent(context, OperateMsgDetailActivity.class);
        // The generic detail intent is the default and is kept when no branch below replaces it.
        // The message id must be numeric or parseInt throws NumberFormatException.
        intent.putExtra("message_id", Integer.parseInt(messageBean.getMessageId()));
        String url = messageBean.getDescription();
        // Content type 1 treats the description as a page URL and shows it with the message title
        // in MsgWebViewActivity.
        if (messageBean.getContentType() == 1) {
            intent = new Intent(context, MsgWebViewActivity.class);
            intent.putExtra("title", messageBean.getTitle());
            intent.putExtra("url", url);
        } else if (messageBean.getContentType() == 2) {
            if (!TextUtils.isEmpty(url) && url.contains("=")) {
                String[] split = url.split("=");
                // Exactly one "=" is required. "1=42" splits into type "1" and id "42", while
                // "1=4=2" gives three parts and falls through to the default screen.
                if (split.length == 2) {
                    String msgType = split[0];
                    String id = split[1];

                    if (NEWS_TYPE.equals(msgType)) {
                        intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("newsId", id);
                    } else if (SCENE_TYPE.equals(msgType)) {
                        intent = new Intent(context, RecommendScreenDetailActivity.class);
                        // Scene, activity and punch-clock ids go through Integer.valueOf, so a
                        // non-numeric id throws NumberFormatException.
                        intent.putExtra("manageId", Integer.valueOf(id));
                    } else if (ASSISTANCE_TYPE.equals(msgType) || PRIZE_DRAW_TYPE.equals(msgType)) {
                        intent = new Intent(context, ActivityDetailActivity.class);
                        intent.putExtra("activity_id", Integer.valueOf(id));
                        intent.putExtra("url", buildActivityUrl(msgType, id));
                    } else if (PUNCH_CLOCK_TYPE.equals(msgType)) {
                        HealthApi.getInstance()
                                .getPunchDetail(Integer.valueOf(id))
                                .subscribe(result -> onPunchClockResult(context, result), err -> onPunchClockFailed(context, err));
                        // Returns early because the screen is chosen only when the punch detail
                        // arrives, in onPunchClockResult or onPunchClockFailed.
                        return;
                    }
                }
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void onPunchClockResult(Context context, ApiResult result) {
        Intent intent = null;
        // A successful lookup opens PunchClockActivity with the returned data, which must be
        // Serializable. Any other outcome opens AddTargetActivity.
        if (result.isOk()) {
            intent = new Intent(context, PunchClockActivity.class);
            intent.putExtra(Key.IntentKey.USER_PUNCH_BEAN, (Serializable) result.getData());
        } else {
            intent = new Intent(context, AddTargetActivity.class);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void onPunchClockFailed(Context context, Throwable error) {
        Intent intent = new Intent(context, AddTargetActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Any type other than ASSISTANCE_TYPE builds the prize-draw URL; openMessage calls this only
     * for types 8 and 9.
     */
    private String buildActivityUrl(String msgType, String activityId) {
        String accessToken = getAccessToken();
        if (ASSISTANCE_TYPE.equals(msgType)) {
            return buildAssistanceUrl(activityId, accessToken);
        } else {
            return buildPrizeDrawUrl(activityId, accessToken);
        }
    }

    /**
     * For activity id 5 and token abc, the result is the assistance page followed by ?appId=…,
     * &activityId=5 and &accessToken=abc. An empty token omits the last parameter.
     */
    private String buildAssistanceUrl(String activityId, String accessToken) {
        String url = HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/assistance/page/index.html");
        url += "?appId=" + "YOUR_APP_ID";
        url += "&activityId=" + activityId;
        url += TextUtils.isEmpty(accessToken) ? "" : "&accessToken=" + accessToken;
        return url;
    }

    /**
     * Same layout as buildAssistanceUrl but on the prize-draw page, with the id passed as drawId.
     */
    private String buildPrizeDrawUrl(String drawId, String accessToken) {
        String url = HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/prizeDraw/page/index.html");
        url += "?appId=" + "YOUR_APP_ID";
        url += "&drawId=" + drawId;
        url += TextUtils.isEmpty(accessToken) ? "" : "&accessToken=" + accessToken;
        return url;
    }

    /**
     * Returns an empty string when no auth model exists, which the URL builders treat as no token.
     */
    private String getAccessToken() {
        AuthModel authModel = TokenManager.getInstance().getAuthModel();
        return null != authModel ? authModel.getAccessToken() : "";
    }
}
