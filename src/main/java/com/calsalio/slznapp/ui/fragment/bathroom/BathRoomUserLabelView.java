/*
 * Combines a room environment panel (temperature and humidity) with a horizontally paging list of
 * family member cards. setRoomInfoBean must be called first, because both loaders read roomInfo.
 * Each loader shows cached JSON from a RoomDataCacheBean on its first call only, then always
 * requests fresh data, shows it and writes it back through DbUtils. After the member list arrives,
 * one label request per member fills in that member's flag info. A round counter discards labels
 * from an older load, and the adapter enters edit mode once every label request in the current
 * round completes. A PagerSnapHelper and a scroll listener keep snapPosition and the
 * BannerIndicator on the card in view.
 */
package com.calsalio.slznapp.ui.fragment.bathroom;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.api.MyHomeApi;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.kitchen.RoomEnvBean;
import com.calsalio.slznapp.model.member.FamilyMemberFlagBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.member.FamilyMemberWrapBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.adapter.bathroom.BathRoomUserLabelAdapter;
import com.calsalio.slznapp.ui.fragment.kitchen.BannerIndicator;
import com.calsalio.slznapp.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 集合了 房间环境 与 用户卡片 的view
 */
public class BathRoomUserLabelView extends BaseView {
    private ConstraintLayout envLayout;
    private TextView tempText;
    private TextView tempTipText;
    private TextView humidityText;
    private TextView humidityTipText;
    private Group memberGroup;
    private BannerIndicator bannerIndicator;

    private BathRoomUserLabelAdapter adapter;
    private List<FamilyMemberWrapBean> memberList;
    /**
     * Index of the card currently snapped into view; showMemberList also uses it to place the
     * indicator after the list is replaced.
     */
    private int snapPosition;
    /**
     * Incremented on each member load; label results from an earlier load are ignored.
     */
    private int flagRound;
    private RoomInfoBean roomInfo;
    /**
     * Both flags start true and each is cleared on the first call of its loader, so cached data is
     * shown at most once per view instance.
     */
    private boolean envLoaded = true;
    private boolean cardLoaded = true;

    public BathRoomUserLabelView(Context context) {
        this(context, null);
    }

    public BathRoomUserLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_bath_room_user_label;
    }

    @Override
    public void initView(View view) {
        envLayout = findViewById(R.id.con_env);
        tempText = findViewById(R.id.tv_temp);
        tempTipText = findViewById(R.id.tv_temp_tip);
        humidityText = findViewById(R.id.tv_humidity);
        humidityTipText = findViewById(R.id.tv_humidity_tip);
        memberGroup = findViewById(R.id.mGroup);
        bannerIndicator = findViewById(R.id.mBannerIndicator);

        RecyclerView recyclerView = findViewById(R.id.rv_user_label);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        memberList = new ArrayList<>();
        // The adapter holds this same list instance, so every update clears and refills memberList
        // in place and then notifies the adapter.
        adapter = new BathRoomUserLabelAdapter(memberList, mContext);
        // The target page is recorded and the indicator moved as soon as a fling picks its page,
        // before the scroll ends. Only flings pass through this method; a slow drag that snaps is
        // picked up when scrolling stops.
        final PagerSnapHelper snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                snapPosition = position;
                bannerIndicator.setPosition(position);
                return position;
            }
        };
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("BathRoomUserLabelView", "onScrollStateChanged: ");
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
                    if (snapView != null) {
                        // Once scrolling stops, the position of the view the helper would snap to
                        // is read back, which covers slow drags that never pass through
                        // findTargetSnapPosition.
                        snapPosition = recyclerView.getLayoutManager().getPosition(snapView);
                        bannerIndicator.setPosition(snapPosition);
                    }
                    // The item refresh is posted to the current thread's looper instead of running
                    // inside the scroll callback; a null payload asks for a full rebind of the
                    // snapped card.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyItemChanged(snapPosition, null);
                        }
                    });
                }
            }
        });
    }

    public void setRoomInfoBean(RoomInfoBean roomInfo) {
        // Must be set before loadEnvData or loadMemberCards, which read its room id and room type
        // id.
        this.roomInfo = roomInfo;
    }


    @Override
    public void bindEvent() {

    }

    /**
     * 加载 房间环境 数据
     */
    public void loadEnvData(RoomDataCacheBean roomDataEnvBean, String temp) {
        //加载本地环境
        if (envLoaded) {
            // Cleared even when the cache holds no data, so later calls never look at the cache
            // again.
            envLoaded = false;
            if (roomDataEnvBean != null && !TextUtils.isEmpty(roomDataEnvBean.getEnvData())) {
                RoomEnvBean roomEnvBean
                        = GsonUtil.getInstance().toObject(roomDataEnvBean.getEnvData(), RoomEnvBean.class);
                showEnv(roomEnvBean);
            }
        }

        // The request is sent on every call, even right after cached data was shown, and a
        // successful result replaces what is on screen.
        KitchenApi.getInstance()
                .getEnvironmentData(roomInfo.getRoomId(), temp)
                .subscribe(new Action1<ApiResult<RoomEnvBean>>() {
                    @Override
                    public void call(ApiResult<RoomEnvBean> roomEnvList) {
                        if (roomEnvList.isOk()) {
                            RoomEnvBean roomEnvBean = roomEnvList.getData();
                            //写入数据库
                            DbUtils.saveRoomCache(
                                    1,
                                    roomInfo.getRoomId(),
                                    GsonUtil.getInstance().toJson(roomEnvBean));
                            showEnv(roomEnvBean);
                        } else {
                            // A failed or errored request hides the panel even if cached data was
                            // shown a moment earlier.
                            envLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        envLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void showEnv(RoomEnvBean roomEnvBean) {
        // A null bean or one that reports itself empty hides the panel instead of binding blank
        // values.
        if (roomEnvBean == null || roomEnvBean.isEmpty()) {
            envLayout.setVisibility(View.GONE);
        } else {
            bindEnv(roomEnvBean);
        }
    }


    /**
     * 加载 用户卡片 数据
     */
    public void loadMemberCards(RoomDataCacheBean roomDataCardBean) {
        if (cardLoaded) {
            cardLoaded = false;
            if (roomDataCardBean != null && !TextUtils.isEmpty(roomDataCardBean.getCardData())) {
                List<FamilyMemberWrapBean> cards
                        = GsonUtil.getInstance().toObject(roomDataCardBean.getCardData(), new TypeToken<List<FamilyMemberWrapBean>>() {
                }.getType());
                // A cached list that parses to null or to no entries hides the card group and the
                // indicator until the network result arrives.
                if (cards != null && cards.size() > 0) {
                    memberGroup.setVisibility(View.VISIBLE);
                    bannerIndicator.setVisibility(View.VISIBLE);
                    showMemberList(cards);
                } else {
                    memberGroup.setVisibility(View.GONE);
                    bannerIndicator.setVisibility(View.GONE);
                }
            }
        }
        // Edit mode is switched off until every label request of the new round has completed.
        adapter.setEditMode(false);
        // Bumped before the member request, so labels still in flight from an earlier call are
        // dropped even if this call's member request then fails.
        flagRound++;
        Logc.info("TestZH  getMemberList");
        MyHomeApi.getInstance().getFamilyMemberNewList()//获取家庭成员
                .subscribe(apiResult -> showMembers(apiResult), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        memberGroup.setVisibility(View.GONE);
                        bannerIndicator.setVisibility(View.GONE);
                    }
                });
    }

    private void showMembers(ApiResult apiResult) {
        if (apiResult.isOk()) {
            List<FamilyMemberNewBean> members
                    = (List<FamilyMemberNewBean>) apiResult.getData();
            // The member list is wrapped one-to-one, so index i in members matches index i in
            // wraps; loadMemberFlags relies on this when it writes labels back by position.
            if (members != null && members.size() > 0) {
                memberGroup.setVisibility(View.VISIBLE);
                List<FamilyMemberWrapBean> wraps = new ArrayList<>();
                for (FamilyMemberNewBean memberBean : members) {
                    FamilyMemberWrapBean bean = new FamilyMemberWrapBean();
                    bean.setMemberInfo(memberBean);
                    wraps.add(bean);
                }
                loadMemberFlags(members);
                //显示
                showMemberList(wraps);
                // A single card needs no page indicator.
                bannerIndicator.setVisibility(wraps.size() == 1 ? View.GONE : View.VISIBLE);
            } else {
                // With no members, one empty wrapper is shown as a placeholder card, and the
                // indicator stays hidden.
                memberList.clear();
                memberList.add(new FamilyMemberWrapBean());
                memberGroup.setVisibility(View.VISIBLE);
                bannerIndicator.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
            //写入数据库
            DbUtils.saveRoomCache(
                    2,
                    roomInfo.getRoomId(),
                    GsonUtil.getInstance().toJson(memberList));
        } else {
            memberGroup.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
        }
    }

    private void showMemberList(List<FamilyMemberWrapBean> wraps) {
        memberList.clear();
        memberList.addAll(wraps);
        adapter.notifyDataSetChanged();
        bannerIndicator.setNumber(wraps.size());
        // Clamps the old position to the new list, so for example snapPosition 3 with 2 cards puts
        // the indicator on 1; both callers pass non-empty lists, so the result is never negative.
        bannerIndicator.setPosition(Math.min(snapPosition, wraps.size() - 1));
    }

    //加载成员标签
    private void loadMemberFlags(final List<FamilyMemberNewBean> members) {
        // A one-element array lets every anonymous subscriber of this round increment the same
        // counter.
        final int[] done = new int[1];
        done[0] = 0;
        // Captured per round so each callback can compare it with the current flagRound.
        final int round = flagRound;
        for (int i = 0; i < members.size(); i++) {
            final int position = i;
            MyHomeApi.getInstance().getUserLabel(roomInfo.getRoomTypeId(), members.get(i).getUserId())
                    .subscribe(new Subscriber<ApiResult<FamilyMemberFlagBean>>() {
                        @Override
                        public void onCompleted() {
                            if (round != flagRound) {
                                return;
                            }
                            // Only completed requests are counted, and an RxJava subscriber
                            // receives either onCompleted or onError but not both, so one failed
                            // label request keeps edit mode off for the whole round.
                            done[0]++;
                            if (done[0] == members.size()) {
                                adapter.setEditMode(true);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ApiResult<FamilyMemberFlagBean> flagBeanApiResult) {
                            if (round == flagRound) {
                                handleFlag(flagBeanApiResult);
                            }
                        }

                        private void handleFlag(ApiResult<FamilyMemberFlagBean> apiResult) {
                            FamilyMemberFlagBean flagInfo = apiResult.getData();
                            // Writes the label into the card at the member's original index and
                            // refreshes only that card.
                            memberList.get(position).setFlagInfo(flagInfo);
                            adapter.notifyItemChanged(position);
                            //写入数据库
                            DbUtils.saveRoomCache(
                                    2,
                                    roomInfo.getRoomId(),
                                    GsonUtil.getInstance().toJson(memberList));
                        }
                    });
        }
    }

    /**
     * 绑定环境
     */
    private void bindEnv(RoomEnvBean envInfo) {
        envLayout.setVisibility(View.VISIBLE);
        int tempColor;
        // Maps tempType to a tip colour; any value outside 2 to 6 falls to the default colour.
        switch (envInfo.tempType) {
            case 2:
                tempColor = R.color.color_5bbb36;
                break;
            case 3:
                tempColor = R.color.color_e5a700;
                break;
            case 4:
                tempColor = R.color.color_f45719;
                break;
            case 5:
                tempColor = R.color.color_cd2723;
                break;
            case 6:
                tempColor = R.color.color_8a2220;
                break;
            default:
                tempColor = R.color.color_03d7d0;
                break;
        }
        tempText.setText("卫浴温度" + envInfo.roomTemp + "℃");
        tempTipText.setTextColor(getResources().getColor(tempColor));
        tempTipText.setText(envInfo.tempTypeName);


        int humidityColor;
        // Uses the same type-to-colour table as the temperature tip.
        switch (envInfo.humidityType) {
            case 2:
                humidityColor = R.color.color_5bbb36;
                break;
            case 3:
                humidityColor = R.color.color_e5a700;
                break;
            case 4:
                humidityColor = R.color.color_f45719;
                break;
            case 5:
                humidityColor = R.color.color_cd2723;
                break;
            case 6:
                humidityColor = R.color.color_8a2220;
                break;
            default:
                humidityColor = R.color.color_03d7d0;
                break;
        }
        humidityText.setText("湿度" + envInfo.humidity + "%");
        humidityTipText.setTextColor(getResources().getColor(humidityColor));
        humidityTipText.setText(envInfo.humidityTypeName);
    }

}
