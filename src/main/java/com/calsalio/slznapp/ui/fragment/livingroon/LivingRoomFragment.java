/*
 * Shows one living-room page from the room passed in its arguments: a card with the room's
 * temperature, humidity and air quality, plus several widgets that each reload themselves. Every
 * onResume and every pull-down calls refresh, which stops early when no user is logged in. The
 * environment card is filled from the local room cache only on the first load, then from the
 * network, and the reply is saved back to that cache. A non-OK or failed reply hides the card. The
 * environment subscriptions are kept in rxManage and cleared when the view is destroyed.
 */
package com.calsalio.slznapp.ui.fragment.livingroon;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.utils.DoubleClickUtils;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.kitchen.RoomEnvBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.view.PullToRefreshNestedScrollView;
import com.calsalio.slznapp.ui.widget.bedroom.AIAttemperationView;
import com.calsalio.slznapp.ui.widget.myhome.SceneAndDeviceView;
import com.calsalio.slznapp.utils.DbUtils;

/**
 * Views are found in initView and used by initData and initEvent, so those must run after it;
 * refresh loads nothing while roomInfo is still null.
 */
public class LivingRoomFragment extends BaseTortaNexFragment {
    private RoomInfoBean roomInfo;

    private SceneAndDeviceView sceneAndDeviceView;
    private LivingDayFruitView dayFruitView;
    private LivingDayTeaView dayTeaView;
    private LivingAtmosphereView atmosphereView;
    private CardView envCard;
    private TextView envInfoView;
    private TextView envTipView;
    private AIAttemperationView aiAttemperationView;
    private PullToRefreshNestedScrollView refreshScrollView;
    /**
     * Stays true only until the first loadEnvData call, so the cached environment is drawn once
     * per fragment instance and later refreshes wait for the network.
     */
    private boolean firstLoad = true;
    /**
     * Tracks only the environment requests; the widgets' own loads are not added here.
     */
    private RxManage rxManage = new RxManage();

    /**
     * The room travels as a Serializable argument under "roomInfo", the key initData reads back,
     * and fragment arguments survive re-creation by Android.
     */
    public static LivingRoomFragment newInstance(RoomInfoBean roomInfo) {
        LivingRoomFragment livingRoomFragment = new LivingRoomFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", roomInfo);
        livingRoomFragment.setArguments(bundle);

        return livingRoomFragment;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_living_room, null);

        aiAttemperationView = (AIAttemperationView) mView.findViewById(R.id.view_ai_attemperation);

        sceneAndDeviceView = (SceneAndDeviceView) mView.findViewById(R.id.mSceneAndDeviceView);
        dayFruitView = (LivingDayFruitView) mView.findViewById(R.id.mLivingDayFruitView);
        dayTeaView = (LivingDayTeaView) mView.findViewById(R.id.mLivingDayTeaView);
        atmosphereView = (LivingAtmosphereView) mView.findViewById(R.id.mLivingRoomAtmosphereView);
        envCard = (CardView) mView.findViewById(R.id.ca_env);
        envInfoView = (TextView) mView.findViewById(R.id.tv_env_info);
        envTipView = (TextView) mView.findViewById(R.id.tv_env_tip);

        refreshScrollView = (PullToRefreshNestedScrollView) mView.findViewById(R.id.scroll_container);
        // A pull-down counts as a user refresh, so refresh(true) also shows the indicator.
        refreshScrollView.setOnRefreshListener(refreshView -> onPullRefresh(refreshView));
        // Posted to run later on the main thread instead of during inflation; it then makes the
        // scroll content's first child visible.
        refreshScrollView.post(() -> showFirstChild());

        return mView;
    }

    private void onPullRefresh(PullToRefreshBase refreshView) {
        refresh(true);
    }

    private void showFirstChild() {
        StickyNestedScrollView scroll = refreshScrollView.getRefreshableView();
        View firstChild = scroll.getChildAt(0);
        firstChild.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            roomInfo = (RoomInfoBean) getArguments().getSerializable("roomInfo");
            if (roomInfo != null) {
                aiAttemperationView.setSceneParams(roomInfo.getRoomId(), 2, roomInfo.getRoomName());
                atmosphereView.setRoomId(roomInfo.getRoomId());
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, not just the first, and without the pull indicator.
        refresh(false);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        envCard.setOnClickListener(v -> openEnvironmentPage(v));
    }

    private void openEnvironmentPage(View v) {
        // A tap that isFastDoubleClick reports as a quick repeat is ignored, so the page opens
        // once.
        if (!DoubleClickUtils.isFastDoubleClick()) {
            String url = "/chome/smarthome/#/living/environment?roomId=" + roomInfo.getRoomId() + "&roomType=" + roomInfo.getRoomTypeId();
            // The room name goes through Uri.encode so a name such as "A&B" stays one query value,
            // "A%26B".
            CommonH5Activity.start(mActivity, HostManager.getInstance().getH5Url(url) + "&roomName=" + Uri.encode(roomInfo.getRoomName()));
        }
    }

    @Override
    public void refresh(boolean isUser) {
        super.refresh(isUser);
        if (isUser) {
            refreshScrollView.setRefreshing();
        }
        // Returning here skips every load below, including the bindRoom callback that would
        // otherwise end the indicator.
        if (!TokenManager.getInstance().isLogin()) {
            //未登录时关闭下拉刷新
            refreshScrollView.onRefreshComplete();
            return;
        }

        if (roomInfo != null) {
            // The cache row is read once and shared by the environment card and the scene and
            // device widget.
            RoomDataCacheBean roomDataCacheBean = DbUtils.getRoomDataCache(roomInfo.getRoomId());
            int roomId = roomInfo.getRoomId();
            String roomTypeId = String.valueOf(roomInfo.getRoomTypeId());
            loadEnvData(roomDataCacheBean, roomId, roomTypeId);
            // The pull indicator closes only when this widget calls back, not when the environment
            // request ends.
            sceneAndDeviceView.bindRoom(this, roomDataCacheBean, roomInfo, () -> onRefreshDone());
            dayFruitView.getMemberList();
            dayTeaView.getMemberList();
            atmosphereView.getAtmosphereList();
            aiAttemperationView.loadStudyProgress(2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reply that comes after the view is gone is dropped.
        rxManage.clear();
    }

    private void onRefreshDone() {
        refreshScrollView.onRefreshComplete();
    }

    private void loadEnvData(RoomDataCacheBean beanCache, int roomId, String roomTypeId) {
        // Example: the first onResume draws cached data and then requests fresh data; a later
        // pull-down goes straight to the request.
        if (firstLoad) {
            firstLoad = false;
            if (beanCache != null && !TextUtils.isEmpty(beanCache.getEnvData())) {
                RoomEnvBean roomEnvBean = GsonUtil.getInstance().toObject(beanCache.getEnvData(), RoomEnvBean.class);
                showEnv(roomEnvBean);
            }
        }

        // Each refresh adds another subscription; all of them stay in rxManage until the view is
        // destroyed.
        rxManage.add(KitchenApi.getInstance()
                .getEnvironmentData(roomId, roomTypeId)
                .subscribe(apiResult -> onEnvResult(apiResult), throwable -> onEnvError(throwable)));

    }

    private void onEnvResult(ApiResult apiResult) {
        // A non-OK reply hides the card even if cached data was drawn a moment earlier.
        if (apiResult.isOk()) {
            RoomEnvBean roomEnvBean = (RoomEnvBean) apiResult.getData();
            // Stores the reply as JSON, the same form loadEnvData parses from the cached envData
            // on a first load.
            DbUtils.saveRoomCache(1, roomInfo.getRoomId(), GsonUtil.getInstance().toJson(roomEnvBean));
            showEnv(roomEnvBean);
        }else {
            envCard.setVisibility(View.GONE);
        }
    }

    private void onEnvError(Throwable throwable) {
        envCard.setVisibility(View.GONE);
    }

    private void showEnv(RoomEnvBean roomEnvBean) {
        if (roomEnvBean != null && !roomEnvBean.isEmpty()) {
            envCard.setVisibility(View.VISIBLE);
            // Default tip colour, kept when aqiType is outside 2 to 6, for example 1 or 7.
            int colorRes = R.color.color_03d7d0;
            // With an empty aqi the tip view keeps whatever text and colour it had before.
            if (!TextUtils.isEmpty(roomEnvBean.aqi)) {
                // tip colour follows the AQI level
                switch (roomEnvBean.aqiType) {
                    case 2:
                        colorRes = R.color.color_5bbb36;
                        break;
                    case 3:
                        colorRes = R.color.color_e5a700;
                        break;
                    case 4:
                        colorRes = R.color.color_f45719;
                        break;
                    case 5:
                        colorRes = R.color.color_cd2723;
                        break;
                    case 6:
                        colorRes = R.color.color_8a2220;
                        break;
                }
                envTipView.setTextColor(getResources().getColor(colorRes));
                envTipView.setText(roomEnvBean.aqi);
            }
            // Builds one line from temperature in ℃, humidity in % and the lable text; roomTemp 24
            // and humidity 55 give "…24℃,湿度55%,…".
            envInfoView.setText("客厅温度" + roomEnvBean.roomTemp + "℃,湿度" + roomEnvBean.humidity + "%," + roomEnvBean.lable);

        } else {
            envCard.setVisibility(View.GONE);
        }
    }

}
