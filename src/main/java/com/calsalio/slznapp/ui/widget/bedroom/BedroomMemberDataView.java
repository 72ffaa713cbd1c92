/*
 * Shows a bedroom's environment summary and a horizontally paged row of member sleep cards, and
 * reports the card list and the selected card to an OnMemberDataListener. bindData stores the
 * room, then loadEnvData and loadCardData each show cached JSON from the RoomDataCacheBean on the
 * first bind only, and on every bind request fresh data. A successful response is saved back to
 * the cache, as kind 1 for environment and kind 2 for cards. The fling hook in the snap helper and
 * the idle-scroll listener both keep the shared position field, the indicator and the listener's
 * selection in step. setOnMemberDataListener must be called before binding or scrolling, because
 * the callbacks use the listener directly.
 */
package com.calsalio.slznapp.ui.widget.bedroom;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.reflect.TypeToken;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.appliances.common.manager.DeviceManager;
import com.calsalio.appliances.common.utils.DoubleClickUtils;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.photoskin.manager.UserIdManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.BedroomApi;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.bedroom.SleepReportBean;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.kitchen.RoomEnvBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.activity.BindSuccessActivity;
import com.calsalio.slznapp.ui.adapter.bedroom.MemberDataAdapter;
import com.calsalio.slznapp.ui.fragment.kitchen.BannerIndicator;
import com.calsalio.slznapp.utils.DbUtils;

import java.util.List;

public class BedroomMemberDataView extends BaseView {

    private Group envGroup;
    private TextView envTipView;
    private TextView envDataView;
    private Group dataGroup;

    private RecyclerView memberRecyclerView;
    private BannerIndicator indicator;
    private ImageView moreView;
    private Group noMemberGroup;
    private View addMemberView;
    private MemberDataAdapter adapter;
    private OnMemberDataListener listener;
    private RoomInfoBean roomInfo;

    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;

    /**
     * Adapter index of the card last settled on. Both snap paths write it, and the idle handler
     * reads it to refresh that card.
     */
    private int position;

    // cached data is shown only on the first bind
    private boolean envLoaded = true;
    /**
     * Kept apart from envLoaded, so the environment cache and the card cache are each used once on
     * their own.
     */
    private boolean cardLoaded = true;

    public BedroomMemberDataView(Context context) {
        super(context);
    }

    public BedroomMemberDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BedroomMemberDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_bedroom_member_data;
    }

    @Override
    public void initView(View rootView) {
        envGroup = findViewById(R.id.env_group);
        envTipView = findViewById(R.id.tv_env_tip);
        envDataView = findViewById(R.id.tv_env_data);
        dataGroup = findViewById(R.id.data_group);
        memberRecyclerView = findViewById(R.id.rv_member_data);
        indicator = findViewById(R.id.indicator);
        moreView = findViewById(R.id.iv_member_more);
        noMemberGroup = findViewById(R.id.no_member_group);
        addMemberView = findViewById(R.id.tv_add_member);

        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        memberRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) memberRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Overriding the fling target lets the indicator and listener update as soon as a fling
        // picks its page, before the snap animation ends.
        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // The target is computed once for the indicator and again for the return value.
                // The listener is given the indicator's position, not the raw target.
                position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                indicator.setPosition(position);
                listener.onMemberSelected(indicator.getPosition());
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            }
        };
        snapHelper.attachToRecyclerView(memberRecyclerView);
        adapter = new MemberDataAdapter(mContext);
        memberRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onMemberItemClick);
        memberRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A slow drag snaps without findTargetSnapPosition, so the settled card is
                    // also read here.
                    View snapView = snapHelper.findSnapView(layoutManager);
                    // Reports only when the settled card differs from position, so a fling that
                    // was already reported is not reported twice.
                    if (snapView != null && layoutManager.getPosition(snapView) != position) {
                        position = layoutManager.getPosition(snapView);
                        indicator.setPosition(position);
                        listener.onMemberSelected(indicator.getPosition());
                    }
                    // Posting defers the refresh until scroll-state dispatch has finished. A null
                    // payload makes the adapter rebind the whole settled card.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(position, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * A completed report opens the sleep page keyed by its report date. Otherwise device binding
     * starts, and that cast needs mContext to be an Activity.
     */
    private void onMemberItemClick(View view, Object o, int position) {
        SleepReportBean bean = (SleepReportBean) o;
        if (bean.isCompleted()) {
            UserIdManager.getInstance().setUserId(bean.getReportDate());
            CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/data/sleep?id=" + bean.getReportDate()));
        } else {
            DeviceManager.getInstance().bindDevice((Activity) mContext, bindCallback);
        }
    }

    /**
     * After a successful bind, the bound device is passed on to the success screen.
     */
    DeviceManager.DeviceBindCallback bindCallback = new DeviceManager.DeviceBindCallback() {
        @Override
        public void onSuccess(DeviceBean deviceBean) {
            BindSuccessActivity.start(mContext, deviceBean);
        }

        @Override
        public void onFailed(Throwable throwable) {

        }
    };

    @Override
    public void bindEvent() {
        envDataView.setOnClickListener(this::onEnvClick);
        moreView.setOnClickListener(this::onMoreClick);
        addMemberView.setOnClickListener(this::onAddMemberClick);
    }

    /**
     * Uses the room from the last bindData, so it needs a prior bind. The room name is URI-encoded
     * so that spaces or '&' do not break the query.
     */
    private void onEnvClick(View view) {
        if (!DoubleClickUtils.isFastDoubleClick()) {
            RoomInfoBean bean = roomInfo;
            CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url("/chome/smarthome/#/living/environment?roomId=" + bean.getRoomId() + "&roomType=" + bean.getRoomTypeId() + "&roomName=" + Uri.encode(bean.getRoomName())));
        }
    }

    /**
     * The more icon and the add-member link both lead to the same listener call.
     */
    private void onMoreClick(View view) {
        listener.onMemberMoreClick();
    }

    private void onAddMemberClick(View view) {
        listener.onMemberMoreClick();
    }

    /**
     * roomInfo is assigned first because both loaders read its room id for their requests.
     */
    public void bindData(RoomDataCacheBean cacheBean, RoomInfoBean bean) {
        roomInfo = bean;
        loadEnvData(cacheBean);
        loadCardData(cacheBean);
    }

    /**
     * Example: on the first bind with cached environment JSON, that data shows at once and the
     * network result replaces it later. On later binds the cache is skipped and only the request
     * runs.
     */
    private void loadEnvData(RoomDataCacheBean cacheBean) {
        if (envLoaded) {
            envLoaded = false;
            if (cacheBean != null) {
                if (!TextUtils.isEmpty(cacheBean.getEnvData())) {
                    RoomEnvBean bean = GsonUtil.getInstance().toObject(cacheBean.getEnvData(), RoomEnvBean.class);
                    showEnv(bean);
                }
            }
        }
        KitchenApi.getInstance().getEnvironmentData(roomInfo.getRoomId(), String.valueOf(roomInfo.getRoomTypeId()))
                .subscribe(this::onEnvResult, this::onEnvError);
    }

    private void onEnvResult(ApiResult<RoomEnvBean> result) {
        if (result.isOk()) {
            RoomEnvBean bean = result.getData();
            // Cache kind 1 holds environment JSON for this room id.
            DbUtils.saveRoomCache(1, roomInfo.getRoomId(), GsonUtil.getInstance().toJson(bean));
            showEnv(bean);
        } else {
            // A response that is not OK hides the environment block, just as an error does.
            showEnv(null);
        }
    }

    private void onEnvError(Throwable throwable) {
        throwable.printStackTrace();
        showEnv(null);
    }

    /**
     * Null or empty data hides the block. Otherwise aqiType picks the AQI text colour: for
     * example, 4 gives color_f45719, and any value outside 2 to 6 gets the default. When aqi is
     * empty, the tip view keeps its earlier text and colour.
     */
    private void showEnv(RoomEnvBean bean) {
        if (bean == null || bean.isEmpty()) {
            envGroup.setVisibility(View.GONE);
        } else {
            envGroup.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.aqi)) {
                int backgroundColor;
                switch (bean.aqiType) {
                    case 2:
                        backgroundColor = R.color.color_5bbb36;
                        break;
                    case 3:
                        backgroundColor = R.color.color_e5a700;
                        break;
                    case 4:
                        backgroundColor = R.color.color_f45719;
                        break;
                    case 5:
                        backgroundColor = R.color.color_cd2723;
                        break;
                    case 6:
                        backgroundColor = R.color.color_8a2220;
                        break;
                    default:
                        backgroundColor = R.color.color_03d7d0;
                }
                envTipView.setTextColor(getResources().getColor(backgroundColor));
                envTipView.setText(bean.aqi);
            }
            // Fills format_env_data with room name, temperature, humidity and label, in that
            // order, each passed as a string.
            envDataView.setText(String.format(mContext.getString(R.string.format_env_data), roomInfo.getRoomName(), bean.roomTemp + "", bean.humidity + "", bean.lable));
        }
    }

    private void loadCardData(RoomDataCacheBean cacheBean) {
        if (cardLoaded) {
            cardLoaded = false;
            if (cacheBean != null) {
                if (!TextUtils.isEmpty(cacheBean.getCardData())) {
                    // A TypeToken is needed because a generic List type cannot be given as a plain
                    // class.
                    List<SleepReportBean> cacheList = GsonUtil.getInstance().toObject(cacheBean.getCardData(),
                            new TypeToken<List<SleepReportBean>>() {
                            }.getType());
                    showCards(cacheList);
                }
            }
        }

        BedroomApi.getInstance().getSleepSummary(roomInfo.getRoomId())
                .subscribe(this::onCardResult, this::onCardError);
    }

    /**
     * A response that is not OK leaves the current cards as they are, while onCardError switches
     * to the no-member state.
     */
    private void onCardResult(ApiResult<List<SleepReportBean>> result) {
        if (result.isOk()) {
            List<SleepReportBean> list = result.getData();
            // Cache kind 2 holds the card list JSON for this room id.
            DbUtils.saveRoomCache(2, roomInfo.getRoomId(), GsonUtil.getInstance().toJson(list));
            showCards(list);
        }
    }

    private void onCardError(Throwable throwable) {
        throwable.printStackTrace();
        listener.onMemberDataChanged(null);
        noMemberGroup.setVisibility(View.VISIBLE);
        dataGroup.setVisibility(View.GONE);
    }

    /**
     * A non-empty list shows the cards. Null or empty gives the listener null and shows the
     * add-member group instead.
     */
    private void showCards(List<SleepReportBean> list) {
        if (list != null && list.size() > 0) {
            noMemberGroup.setVisibility(View.GONE);
            dataGroup.setVisibility(View.VISIBLE);
            for (SleepReportBean reportBean : list) {
                if (reportBean.isCompleted() && reportBean.getReport() == null) {
                    break;
                } else if (reportBean.isCompleted() && reportBean.getReport() != null) {
                    break;
                }
            }
            listener.onMemberDataChanged(list);
            adapter.setListAll(list);
            indicator.setNumber(list.size());
            // The snapped item view's tag is cast to int, so the adapter has to tag each item view
            // with its Integer index. Example: if card 2 was snapped and the list shrinks to 2
            // items, the indicator goes back to 0.
            if (snapHelper.findSnapView(layoutManager) != null) {
                // This local hides the field, so the position field is not updated here.
                int position = (int) snapHelper.findSnapView(layoutManager).getTag();
                indicator.setPosition(position < list.size() ? position : 0);
            }
            // The selection is reported on every refresh, even when it has not changed.
            listener.onMemberSelected(indicator.getPosition());
        } else {
            listener.onMemberDataChanged(null);
            noMemberGroup.setVisibility(View.VISIBLE);
            dataGroup.setVisibility(View.GONE);
        }
    }

    public void setOnMemberDataListener(OnMemberDataListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks to the host: open member management, receive the new card list or null, and learn
     * which card is selected.
     */
    public interface OnMemberDataListener {
        void onMemberMoreClick();

        void onMemberDataChanged(List<SleepReportBean> list);

        void onMemberSelected(int position);
    }
}
