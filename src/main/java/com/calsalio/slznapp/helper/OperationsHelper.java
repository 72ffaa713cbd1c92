/*
 * Turns a click on an operations slot (an AdvContentBean) into navigation. onAdvClick reads the
 * bean's data type and then opens a native screen, opens an H5 page in CommonH5Activity or
 * ActivityDetailActivity, or shows a toast. Types 8 and 9 depend on TokenManager's login state.
 * Activity URLs are built by string concatenation from a fixed appId, the activity or draw id and,
 * when the stored auth model gives a non-empty token, an accessToken parameter. The helper keeps
 * no state besides its singleton instance, so each call works only from the bean and the current
 * token.
 */
package com.calsalio.slznapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.activity.common.NewsDetailActivity;
import com.calsalio.slznapp.ui.activity.health.challenge.ChallengeListActivity;
import com.calsalio.slznapp.ui.activity.health.clock.AddTargetActivity;
import com.calsalio.slznapp.ui.activity.my.active.ActivityDetailActivity;
import com.calsalio.slznapp.ui.activity.search.SceneTypeActivity;
import com.calsalio.ui.sdk.CommonToast;

import java.util.HashMap;

/**
 * 运营位点击跳转
 */

public class OperationsHelper {
    /**
     * Created lazily by getInstance; the private constructor keeps it the only instance.
     */
    private static OperationsHelper instance;

    /** 新闻类型 */
    private static final int DATA_TYPE_NEWS = 1;
    /**
     * Types 2, 3, 6 and 7 have no branch in onAdvClick, so a bean with one of these types, or with
     * any other unlisted type, triggers no navigation.
     */
    private static final int DATA_TYPE_2 = 2;
    private static final int DATA_TYPE_3 = 3;
    /** 活动链接 */
    private static final int DATA_TYPE_ACTIVITY = 4;
    private static final int DATA_TYPE_6 = 6;
    private static final int DATA_TYPE_7 = 7;
    /** 助力活动 */
    private static final int DATA_TYPE_LOGIN_ACTIVITY = 8;
    /** 抽奖活动 */
    private static final int DATA_TYPE_LOGIN_EVENT = 9;
    /** 场景列表（睡眠/美容） */
    private static final int DATA_TYPE_SCENE_SLEEP = 10;
    /** 场景介绍h5 */
    private static final int DATA_TYPE_SCENE_H5 = 11;
    /** 挑战赛活动列表 */
    private static final int DATA_TYPE_CHALLENGE = 12;
    /** 添加目标 */
    private static final int DATA_TYPE_ADD_TARGET = 13;

    /**
     * Checks for null once without locking and again under the class lock, so concurrent first
     * calls construct only one helper.
     */
    public static OperationsHelper getInstance() {
        if (instance == null) {
            synchronized (OperationsHelper.class) {
                if (instance == null) {
                    instance = new OperationsHelper();
                }
            }
        }
        return instance;
    }

    private OperationsHelper() {

    }

    /**
     * Dispatches on bean.getDataType() through an if/else chain, so at most one branch runs; bean
     * must not be null. The context starts every screen and, in the login case, is cast to
     * Activity.
     */
    public void onAdvClick(Context lifecycle, AdvContentBean bean) {
        if (bean.getDataType() == DATA_TYPE_LOGIN_ACTIVITY || bean.getDataType() == DATA_TYPE_LOGIN_EVENT) {
            // For types 8 and 9, a logged-in user gets two analytics events, the second carrying
            // the user id, and then the detail page. Anyone else is sent to the login screen, and
            // the ad is not opened.
            if (TokenManager.getInstance().isLogin()) {
                Hetlogmanager.getInstance().onEvent("c_pthd_jrym");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("userId", HetUserManager.getInstance().getUserModel().getUserId());
                Hetlogmanager.getInstance().onEventWithParams("c_pthd_jrymyh", map);

                ActivityDetailActivity.start(lifecycle, bean.getDataId(), buildAdvUrl(bean));
            } else {
                // The cast requires an Activity context; any other Context throws
                // ClassCastException here.
                HetLoginActivity.start((Activity) lifecycle, null, null, 0);
            }
        } else if (bean.getDataType() == DATA_TYPE_ACTIVITY) {
            // A type 4 bean without content is ignored silently, while a type 1 bean without
            // content shows a toast.
            if (bean.getContent() != null) {
                openActivityLink(lifecycle, bean);
            }
        } else if (bean.getDataType() == DATA_TYPE_NEWS) {
            if (bean.getContent() != null) {
                openNewsDetailOfType(lifecycle, String.valueOf(bean.getContent().getNewsId()));
            } else {
                CommonToast.showToast(lifecycle, lifecycle.getString(R.string.news_empty));
            }
        } else if (bean.getDataType() == DATA_TYPE_SCENE_SLEEP) {
            // dataId 1 gives the sleep-scene title. Every other id, for example 2, falls back to
            // the beauty-scene title, and the id itself is passed on as a string.
            SceneTypeActivity.start(lifecycle, bean.getDataId() == 1 ? "睡眠场景" : "美容场景", String.valueOf(bean.getDataId()));
        } else if (bean.getDataType() == DATA_TYPE_SCENE_H5) { //场景介绍(H5页面)
            // The scene id goes into the hash route of the bundled asset page; for example, dataId
            // 3 yields .../scene/intro/3/0.
            CommonH5Activity.start(lifecycle, "file:///android_asset/scene/index.html#/scene/intro/" + bean.getDataId() + "/0");
        } else if (bean.getDataType() == DATA_TYPE_CHALLENGE) {
            ChallengeListActivity.launch(lifecycle);
        } else if (bean.getDataType() == DATA_TYPE_ADD_TARGET) {
            lifecycle.startActivity(new Intent(lifecycle, AddTargetActivity.class));
        }
    }

    private void openActivityLink(Context lifecycle, AdvContentBean bean) {
        String token = getAccessToken();
        // Example: activityLink L, activityId 7 and token t give
        // L?appId=<appId>&activityId=7&accessToken=t. With no token, the last parameter is
        // dropped. The '?' is appended unconditionally.
        String result = bean.getContent().getActivityLink()
                + "?appId=" + "YOUR_APP_ID"
                + "&activityId=" + bean.getContent().getActivityId()
                + (TextUtils.isEmpty(token) ? "" : ("&accessToken=" + token));
        CommonH5Activity.start(lifecycle, result);
    }

    /**
     * 打开指定的文章
     *
     * @param lifecycle 上下文
     * @param bean      文章id
     */
    private void openNewsDetailOfType(Context lifecycle, String bean) {
        // Unlike openNewsDetail, this passes DATA_TYPE_NEWS as an extra argument to
        // NewsDetailActivity.startWithFrom.
        NewsDetailActivity.startWithFrom(lifecycle, bean, DATA_TYPE_NEWS);
    }

    public void openNewsDetail(Context lifecycle, String newsId) {
        NewsDetailActivity.start(lifecycle, newsId);
    }

    public void openActivityDetail(Context lifecycle, int advId) {
        // Always builds the assistance (type 8) URL for the given id without checking login, so
        // the token parameter is left out when no token is stored.
        ActivityDetailActivity.start(lifecycle, advId, buildAssistanceUrl(advId, getAccessToken()));
    }

    private String buildAdvUrl(AdvContentBean bean) {
        String token = getAccessToken();
        // Type 8 maps to the assistance page with activityId. Anything else that reaches here
        // (only type 9, from onAdvClick) maps to the prize-draw page with drawId.
        return bean.getDataType() == DATA_TYPE_LOGIN_ACTIVITY ?
                buildAssistanceUrl(bean.getDataId(), token) : buildPrizeDrawUrl(bean.getDataId(), token);
    }

    private String buildAssistanceUrl(int advId, String token) {
        return HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/assistance/page/index.html")
                + "?appId=" + "YOUR_APP_ID"
                + "&activityId=" + advId
                + (TextUtils.isEmpty(token) ? "" : ("&accessToken=" + token));
    }

    private String buildPrizeDrawUrl(int drawId, String token) {
        return HostManager.getInstance().getH5Url("/manages/mobile/cHousehold/prizeDraw/page/index.html")
                + "?appId=" + "YOUR_APP_ID"
                + "&drawId=" + drawId
                + (TextUtils.isEmpty(token) ? "" : ("&accessToken=" + token));
    }

    /**
     * Returns an empty string when no auth model is stored, and the URL builders then omit
     * accessToken; TextUtils.isEmpty also covers a null token from the model.
     */
    private String getAccessToken() {
        AuthModel am = TokenManager.getInstance().getAuthModel();
        return am != null ? am.getAccessToken() : "";
    }
}
