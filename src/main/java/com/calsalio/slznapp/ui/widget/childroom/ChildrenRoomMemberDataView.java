/*
 * Shows a child room's environment strip and a horizontally paged row of member cards, filling
 * each first from a cached RoomDataCacheBean and then from network requests. setRoomData drives
 * the flow: loadEnvData and loadMemberCards apply cached JSON only on their first call, then
 * always request fresh data, show it and write it back to the cache. Once members arrive, one
 * sleep-label request and one ability request per member run in parallel, and each result re-saves
 * the whole adapter list. The snap helper and scroll listener keep currentPosition and the
 * indicator in step and report the selected card's ability to OnMemberDataListener. That listener
 * is called without null checks, so it must be set before data or swipes arrive.
 */
package com.calsalio.slznapp.ui.widget.childroom;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.reflect.TypeToken;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.appliances.common.utils.DoubleClickUtils;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.ChildrenRoomApi;
import com.calsalio.slznapp.api.KitchenApi;
import com.calsalio.slznapp.api.MyHomeApi;
import com.calsalio.slznapp.utils.HostManager;
import com.calsalio.slznapp.model.childroom.ChildDispositionAbilityBean;
import com.calsalio.slznapp.model.childroom.ChildMemberWrapBean;
import com.calsalio.slznapp.model.childroom.SleepLabelsBean;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.kitchen.RoomEnvBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.ui.activity.myhome.UserDataActivity;
import com.calsalio.slznapp.ui.adapter.childroom.ChildMemberDataAdapter;
import com.calsalio.slznapp.ui.fragment.kitchen.BannerIndicator;
import com.calsalio.slznapp.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝信息区域
 */
public class ChildrenRoomMemberDataView extends BaseView {

    /**
     * Shown only when showEnv receives a non-empty RoomEnvBean; it is hidden on empty, failed or
     * errored results.
     */
    private Group envGroup;

    /** 环境数据条 */
    private TextView envTipView;
    /**
     * Tapping it opens the room's environment H5 page; its text is the formatted room name,
     * temperature, humidity and label.
     */
    private TextView envDataView;

    /**
     * Visible whenever at least one member is known, from cache or network; noMemberGroup replaces
     * it otherwise.
     */
    private Group dataGroup;

    /** 成员信息列表 */
    private RecyclerView memberDataList;

    /**
     * Its dot count follows the member count, and its position is what handleAbilityResult
     * compares to decide whether an ability result belongs to the shown card.
     */
    private BannerIndicator memberIndicator;

    /** 展开更多管理 */
    private ImageView moreIcon;

    /**
     * Shown instead of dataGroup when the cached or fetched member list is empty, or when the
     * member request fails.
     */
    private Group noMemberGroup;
    /** 暂无添加按钮 */
    private View addMemberView;

    /** 当前选中 */
    private int currentPosition;

    /**
     * Set by setRoomData before any request; the room id, type and name feed the requests, the
     * cache writes, the H5 link and the env text.
     */
    private RoomInfoBean roomInfo;

    /**
     * Created in initView and refilled from members on every cache or network load.
     */
    private ChildMemberDataAdapter memberAdapter;

    /**
     * Invoked from swipes, the add and more buttons, and member and ability results.
     */
    private OnMemberDataListener memberDataListener;

    /**
     * Receives the member list, the ability of the selected card and add-member requests from this
     * view.
     */
    public interface OnMemberDataListener {
        /** 加载到成员数据 */
        void onMembersLoaded(List<FamilyMemberNewBean> members);

        /**
         * 加载/切换到某个成员指示
         *
         * @param position 成员位置
         */
        void onAbilityLoaded(int position, ChildDispositionAbilityBean ability);

        /** 发起添加成员 */
        void onAddMember();
    }

    /**
     * Cleared and refilled both from cached card JSON and from the network, then passed to the
     * adapter with setListAll.
     */
    private List<ChildMemberWrapBean> members = new ArrayList<>();

    public ChildrenRoomMemberDataView(Context context) {
        super(context);
    }

    public ChildrenRoomMemberDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildrenRoomMemberDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_children_room_member_data;
    }

    @Override
    public void initView(View view) {
        envGroup = findViewById(R.id.env_group);
        envTipView = findViewById(R.id.tv_env_tip);
        envDataView = findViewById(R.id.tv_env_data);

        dataGroup = findViewById(R.id.data_group);
        memberDataList = findViewById(R.id.rv_member_data);
        memberIndicator = findViewById(R.id.indicator);
        moreIcon = findViewById(R.id.iv_member_more);

        noMemberGroup = findViewById(R.id.no_member_group);
        addMemberView = findViewById(R.id.tv_add_member);

        // A horizontal, non-reversed layout lets the PagerSnapHelper below settle on one card at a
        // time.
        memberDataList.setLayoutManager(new LinearLayoutManager(mContext,
                RecyclerView.HORIZONTAL, false));
        ((SimpleItemAnimator) memberDataList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Overriding fling targeting updates currentPosition, the indicator and the listener with
        // the card a fling will land on, before the scroll ends.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                ChildrenRoomMemberDataView.this.currentPosition = targetPosition;

                memberIndicator.setPosition(ChildrenRoomMemberDataView.this.currentPosition);
                // Guards the lookup against a target past the loaded members, e.g. position 3 when
                // only members 0 to 2 exist.
                if (members != null && ChildrenRoomMemberDataView.this.currentPosition < members.size()) {
                    memberDataListener.onAbilityLoaded(memberIndicator.getPosition(),
                            members.get(ChildrenRoomMemberDataView.this.currentPosition).getAbilityInfo());
                }
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            }
        };
        pagerSnapHelper.attachToRecyclerView(memberDataList);
        // A slow drag snaps without findTargetSnapPosition, so the settled card is also read here.
        memberDataList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the settled state matters; dragging and settling states return early.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // findSnapView gives the card the helper centres on, or null when the list has no
                // children.
                View snapView = pagerSnapHelper.findSnapView(layoutManager);
                if (snapView == null) {
                    return;
                }
                int position = layoutManager.getPosition(snapView);
                // Skipping the current position avoids reporting the same card twice after a fling
                // already handled it in findTargetSnapPosition.
                if (position == RecyclerView.NO_POSITION || position == currentPosition) {
                    return;
                }
                currentPosition = position;
                memberIndicator.setPosition(position);
                if (members != null && position < members.size()) {
                    memberDataListener.onAbilityLoaded(memberIndicator.getPosition(),
                            members.get(position).getAbilityInfo());
                }
            }
        });

        memberAdapter = new ChildMemberDataAdapter(mContext);
        ((SimpleItemAnimator) memberDataList.getItemAnimator()).setSupportsChangeAnimations(false);
        memberDataList.setAdapter(memberAdapter);
        // Card taps open the member's detail page through openMemberDetail.
        memberAdapter.setOnItemClickListener(this::openMemberDetail);
    }

    /**
     * The adapter passes the clicked item as Object, so it is cast to the wrapper type; a wrapper
     * with no family member opens nothing.
     */
    private void openMemberDetail(View view, Object member, int position) {
        ChildMemberWrapBean bean = (ChildMemberWrapBean) member;
        FamilyMemberNewBean familyMem = bean.getMember();
        if (familyMem != null) {
            UserDataActivity.start(mContext, familyMem);
        }
    }

    @Override
    public void bindEvent() {
        // Both the more icon and the add button end in the same onAddMember callback.
        envDataView.setOnClickListener(this::onEnvClick);
        moreIcon.setOnClickListener(this::onMoreClick);
        addMemberView.setOnClickListener(this::onAddMemberClick);
    }

    private void onEnvClick(View view) {
        // Fast repeated taps are dropped, so a double tap opens one H5 page.
        if (!DoubleClickUtils.isFastDoubleClick()) {
            // 跳到环境信息
            String url = "/chome/smarthome/#/living/environment?"
                    + "roomId=" + roomInfo.getRoomId()
                    + "&roomType=" + roomInfo.getRoomTypeId()
                    + "&roomName=" + Uri.encode(roomInfo.getRoomName());
            // Only the room name is URI-encoded, because it may hold spaces or non-ASCII text;
            // HostManager turns the relative path into a full URL.
            CommonH5Activity.start(mContext, HostManager.getInstance().getH5Url( url));
        }
    }

    private void onMoreClick(View view) {
        memberDataListener.onAddMember();
    }

    private void onAddMemberClick(View view) {
        memberDataListener.onAddMember();
    }

    /**
     * Cleared on the first loadEnvData call, so cached env JSON is shown only once, before the
     * first network answer; later calls go straight to the network.
     */
    private boolean envCachePending = true;//环境卡片启用缓存

    /**
     * Works like envCachePending for the member cards: only the first loadMemberCards call reads
     * cached card JSON.
     */
    private boolean cardCachePending = true;//宝宝卡片启用缓存

    /**
     * roomInfo is stored first because both loaders read it immediately; the env and member
     * requests then run independently.
     */
    public void setRoomData(RoomDataCacheBean cacheBean, RoomInfoBean roomInfoBean) {
        roomInfo = roomInfoBean;
        loadEnvData(cacheBean);
        loadMemberCards(cacheBean);
    }

    private void loadEnvData(RoomDataCacheBean cacheBean) {

        if (envCachePending) {
            envCachePending = false;
            if (cacheBean != null) {
                if (!TextUtils.isEmpty(cacheBean.getEnvData())) {
                    RoomEnvBean bean = GsonUtil.getInstance().
                            toObject(cacheBean.getEnvData(), RoomEnvBean.class);
                    showEnv(bean);
                }
            }
        }

        // Requested on every call, after any cached value has been shown.
        KitchenApi.getInstance().getEnvironmentData(roomInfo.getRoomId(),
                String.valueOf(roomInfo.getRoomTypeId()))
                .subscribe(this::handleEnvResult, this::handleEnvError);
    }

    private void handleEnvResult(ApiResult result) {
        if (result.isOk()) {
            RoomEnvBean bean = (RoomEnvBean) result.getData();
            // Every successful result is stored as JSON under cache type 1 for this room before it
            // is shown.
            DbUtils.saveRoomCache(1,
                    roomInfo.getRoomId(),
                    GsonUtil.getInstance().toJson(bean));
            showEnv(bean);
        } else {
            // A non-ok result hides the strip instead of leaving a cached value visible.
            showEnv(null);
        }
    }

    private void handleEnvError(Throwable e) {
        showEnv(null);
    }

    private void showEnv(RoomEnvBean bean) {
        if (bean != null && !bean.isEmpty()) {
            envGroup.setVisibility(VISIBLE);
            // The AQI tip colour comes from aqiType; any value outside 2 to 6 keeps
            // R.color.color_03d7d0. When aqi is empty, the tip's colour and text are left as they
            // were.
            if (!TextUtils.isEmpty(bean.aqi)) {
                int colorId = R.color.color_03d7d0;
                switch (bean.aqiType) {
                    case 2:
                        colorId = R.color.color_5bbb36;
                        break;
                    case 3:
                        colorId = R.color.color_e5a700;
                        break;
                    case 4:
                        colorId = R.color.color_f45719;
                        break;
                    case 5:
                        colorId = R.color.color_cd2723;
                        break;
                    case 6:
                        colorId = R.color.color_8a2220;
                        break;
                }
                envTipView.setTextColor(getResources().getColor(colorId));
                envTipView.setText(bean.aqi);
            }
            // Fills format_env_data with room name, temperature, humidity and label, in that
            // order.
            envDataView.setText(String.format(mContext.getString(R.string.format_env_data),
                    roomInfo.getRoomName(),
                    bean.roomTemp + "",
                    bean.humidity + "",
                    bean.lable));
        } else {
            envGroup.setVisibility(GONE);
        }
    }


    private void loadMemberCards(RoomDataCacheBean cacheBean) {

        if (cardCachePending) {
            cardCachePending = false;
            if (cacheBean != null) {
                if (!TextUtils.isEmpty(cacheBean.getCardData())) {
                    // The TypeToken keeps the generic element type, so Gson builds
                    // ChildMemberWrapBean items rather than generic maps.
                    List<ChildMemberWrapBean> cacheMemList = (List<ChildMemberWrapBean>) GsonUtil
                            .getInstance()
                            .toObject(cacheBean.getCardData(),
                                    new TypeToken<List<ChildMemberWrapBean>>() {
                                    }.getType());
                    if (cacheMemList != null && cacheMemList.size() > 0) {
                        noMemberGroup.setVisibility(GONE);
                        dataGroup.setVisibility(VISIBLE);

                        members.clear();
                        members.addAll(cacheMemList);
                        memberAdapter.setListAll(members);
                        memberIndicator.setNumber(cacheMemList.size());
                        // Clamps the remembered position to the last card, e.g. currentPosition 3
                        // with 2 cached members gives 1.
                        memberIndicator.setPosition(Math.min(currentPosition, cacheMemList.size() - 1));
                        memberIndicator.setVisibility(VISIBLE);
                    } else {
                        // A cached empty list shows the empty state until the network answers; the
                        // listener is not told about cached data.
                        noMemberGroup.setVisibility(VISIBLE);
                        dataGroup.setVisibility(GONE);
                        memberIndicator.setVisibility(GONE);
                    }
                }
            }
        }

        // Sent on every call, whether or not cached cards were shown.
        MyHomeApi.getInstance().getRoomFamilyMembers(roomInfo.getRoomId())
                .subscribe(this::handleMemberResult, this::handleMemberError);

    }

    private void handleMemberResult(ApiResult result) {
        if (result.isOk()) {
            List<FamilyMemberNewBean> familyMembers = (List<FamilyMemberNewBean>) result.getData();
            if (familyMembers != null && familyMembers.size() > 0) {
                noMemberGroup.setVisibility(GONE);
                dataGroup.setVisibility(VISIBLE);

                members.clear();
                // Fresh wrappers carry only the member, so sleep and ability labels from the cache
                // are gone until their requests return.
                for (FamilyMemberNewBean member : familyMembers) {
                    ChildMemberWrapBean wrapBean = new ChildMemberWrapBean();
                    wrapBean.setMember(member);
                    members.add(wrapBean);
                }
                memberAdapter.setListAll(members);
                // Saved right away so the cache holds the member list even if every label request
                // fails; each later label result re-saves the full adapter list under the same
                // type 2.
                DbUtils.saveRoomCache(2,
                        roomInfo.getRoomId(),
                        GsonUtil.getInstance().toJson(members));

                memberIndicator.setNumber(familyMembers.size());
                memberIndicator.setPosition(Math.min(currentPosition, familyMembers.size() - 1));

                // The listener gets the raw member list before any label request is sent.
                memberDataListener.onMembersLoaded(familyMembers);
                loadSleepLabels(familyMembers);

                loadDispositionAbilities(familyMembers);

                memberIndicator.setVisibility(VISIBLE);
            } else {
                // A null or empty list reports null to the listener and shows the empty state. A
                // non-ok result changes nothing, so cached cards stay visible.
                memberDataListener.onMembersLoaded(null);
                noMemberGroup.setVisibility(VISIBLE);
                dataGroup.setVisibility(GONE);
                memberIndicator.setVisibility(GONE);
            }
        }
    }

    /**
     * A failed request shows the empty state and hides the cards, even if cached cards were shown.
     */
    private void handleMemberError(Throwable e) {
        e.printStackTrace();
        noMemberGroup.setVisibility(VISIBLE);
        dataGroup.setVisibility(GONE);
    }

    /**
     * Sends one request per member, all in flight at once; each result is matched back by user id,
     * not by arrival order.
     */
    private void loadSleepLabels(List<FamilyMemberNewBean> members) {
        for (FamilyMemberNewBean member : members) {
            ChildrenRoomApi.getInstance().getUserSleepInfo(member.getUserId())
                    .subscribe(result -> handleSleepLabels(member, result),
                            ChildrenRoomMemberDataView::printSleepLabelError);
        }
    }

    /**
     * A null payload becomes an empty SleepLabelsBean, so the adapter still gets an update for
     * that member before the list is re-saved.
     */
    private void handleSleepLabels(FamilyMemberNewBean aimMember, ApiResult result) {
        if (result.isOk()) {
            SleepLabelsBean bean = (SleepLabelsBean) result.getData();
            if (bean == null) {
                bean = new SleepLabelsBean();
            }
            memberAdapter.updateSleepLabels(bean, aimMember.getUserId());
            DbUtils.saveRoomCache(2,
                    roomInfo.getRoomId(),
                    GsonUtil.getInstance().toJson(memberAdapter.getList()));
        }
    }

    /**
     * Failures are only logged; the card keeps whatever labels it had.
     */
    private static void printSleepLabelError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * position copies i, because the lambda needs an effectively final value; it fixes the
     * member's index at request time for the later indicator check.
     */
    private void loadDispositionAbilities(List<FamilyMemberNewBean> members) {
        for (int i = 0; i < members.size(); i++) {
            FamilyMemberNewBean aim = members.get(i);
            int position = i;
            ChildrenRoomApi.getInstance().getBabyLabel(aim.getUserId())
                    .subscribe((result) -> handleAbilityResult(aim, position, result),
                            ChildrenRoomMemberDataView::printAbilityError);
        }
    }

    private void handleAbilityResult(FamilyMemberNewBean aimMember, int position, ApiResult result) {
        if (result.isOk()) {
            ChildDispositionAbilityBean bean = (ChildDispositionAbilityBean) result.getData();
            if (bean == null) {
                bean = new ChildDispositionAbilityBean();
            }
            memberAdapter.updateAbilityLabels(bean, aimMember.getUserId());
            // Only the card the indicator shows is reported. E.g. if results for members 0 and 2
            // arrive while card 2 is shown, only member 2's ability reaches the listener.
            if (memberIndicator.getPosition() == position) {
                memberDataListener.onAbilityLoaded(memberIndicator.getPosition(), bean);
            }
            DbUtils.saveRoomCache(2,
                    roomInfo.getRoomId(),
                    GsonUtil.getInstance().toJson(memberAdapter.getList()));
        }
    }

    private static void printAbilityError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Has to be called before setRoomData or any user interaction, since the listener is called
     * unchecked.
     */
    public void setOnMemberDataListener(OnMemberDataListener memberDataListener) {
        this.memberDataListener = memberDataListener;
    }
}
