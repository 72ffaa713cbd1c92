/*
 * Shows a room's family members as a horizontal carousel with one card per page and a
 * BannerIndicator. Page changes, loaded members and sleep reports are reported to
 * OnMemberOperaListener. loadData starts one RxJava chain: the room sleep summary, then the room's
 * members, then each member's last sleep summary and physiological data in turn. onNext attaches
 * each of those results to its member. On the first call a cached member list is shown before the
 * network results, and every non-empty showMembers call writes the list back to the room cache.
 * setFragment and setOnMemberOperaListener must both be called before loadData, because the chain
 * calls the fragment's dialog methods and the listener directly.
 */
package com.calsalio.slznapp.ui.widget.elderlyroom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.reflect.TypeToken;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.BedroomApi;
import com.calsalio.slznapp.api.ElderlyRoomHealthApi;
import com.calsalio.slznapp.api.MyHomeApi;
import com.calsalio.slznapp.model.bedroom.SleepReportBean;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.member.SleepDataBean;
import com.calsalio.slznapp.model.RoomInfoBean;
import com.calsalio.slznapp.ui.adapter.elderlyroom.ElderlyMemberDataAdapter;
import com.calsalio.slznapp.ui.fragment.elderly.ElderlyFragment;
import com.calsalio.slznapp.ui.fragment.kitchen.BannerIndicator;
import com.calsalio.slznapp.utils.CollectionUtils;
import com.calsalio.slznapp.utils.DbUtils;
import com.calsalio.ui.sdk.CommonToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;

public class ElderlyMemberDataView extends BaseView {

    private ImageView moreButton;
    private Group dataGroup;
    private RecyclerView recyclerView;
    private ElderlyMemberDataAdapter adapter;
    private OnMemberOperaListener memberOperaListener;
    private View addMemberButton;
    private BannerIndicator bannerIndicator;
    private Group noMemberGroup;
    /**
     * Last list assembled in onCompleted. While it is non-empty, onFamilyMembersLoaded shows it in
     * place of the fresh member response.
     */
    private ArrayList<FamilyMemberNewBean> members = new ArrayList<>();
    /**
     * Cleared on the first loadMembers call that passes the network check, so the cached card data
     * is used at most once.
     */
    private boolean firstLoad = true;
    /**
     * User id of the member whose health requests were started most recently. onNext uses it to
     * tell which member a result belongs to.
     */
    private String currentUserId;
    private RoomInfoBean roomInfo;
    /**
     * Index of the card the carousel last settled on. It is shared by the snap helper, the scroll
     * listener and showMembers.
     */
    private int position;
    /**
     * Room sleep reports kept from the first step of the chain so onCompleted can use them.
     */
    private List<SleepReportBean> sleepReports;
    private ElderlyFragment fragment;

    public ElderlyMemberDataView(Context context) {
        super(context);
    }

    public ElderlyMemberDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElderlyMemberDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFragment(Fragment fragment) {
        // The cast requires an ElderlyFragment; any other Fragment throws ClassCastException here.
        this.fragment = (ElderlyFragment) fragment;
    }

    public BannerIndicator getBannerIndicator() {
        return bannerIndicator;
    }

    @Override
    public void initView(View view) {
        dataGroup = (Group) findViewById(R.id.data_group);
        recyclerView = (RecyclerView) findViewById(R.id.rv_member_data);
        bannerIndicator = (BannerIndicator) findViewById(R.id.indicator);
        moreButton = (ImageView) findViewById(R.id.iv_member_more);
        noMemberGroup = (Group) findViewById(R.id.no_member_group);
        addMemberButton = findViewById(R.id.tv_add_member);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // PagerSnapHelper makes a fling stop on exactly one card. The override reports the target
        // index to the indicator and the listener as soon as the fling target is known.
        PagerSnapHelper mSnapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                bannerIndicator.setPosition(position);
                memberOperaListener.onPageSelected(position);
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            }
        };

        mSnapHelper.attachToRecyclerView(recyclerView);
        // A slow drag snaps without findTargetSnapPosition, so the settled card is also read here.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                View snapView = mSnapHelper.findSnapView(rv.getLayoutManager());
                // Acts only when scrolling has stopped on a card whose index differs from
                // position, so a fling already reported by findTargetSnapPosition is not reported
                // twice.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || snapView == null
                        || rv.getLayoutManager().getPosition(snapView) == position) return;
                position = rv.getLayoutManager().getPosition(snapView);
                bannerIndicator.setPosition(position);
                memberOperaListener.onPageSelected(position);
            }
        });

        adapter = new ElderlyMemberDataAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view1, item, index) -> onItemClick(view1, item, index));

    }

    private static void onItemClick(View view, Object item, int index) {

    }

    private void onMoreClick(View view) {
        memberOperaListener.onManageMembers();
    }

    @Override
    public void bindEvent() {
        moreButton.setOnClickListener(view -> onMoreClick(view));
        addMemberButton.setOnClickListener(view -> onAddMemberClick(view));
    }

    private void onAddMemberClick(View view) {
        memberOperaListener.onManageMembers();
    }

    public void loadData(RoomDataCacheBean roomDataCacheBean, RoomInfoBean roomInfo) {
        // roomInfo must be stored first because loadMembers and showMembers read its room id.
        this.roomInfo = roomInfo;
        loadMembers(roomDataCacheBean);
    }

    private void loadMembers(RoomDataCacheBean roomDataCacheBean) {
        // Without a network nothing is shown, not even the cached cards. firstLoad stays true, so
        // the cache is tried again on the next call.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            CommonToast.showToast(getContext(), getContext().getString(R.string.network_error));
            return;
        }

        // The progress dialog is hidden only in onCompleted or onError.
        fragment.showDialog();

        if (firstLoad) {
            firstLoad = false;

            if (roomDataCacheBean != null && !TextUtils.isEmpty(roomDataCacheBean.getCardData())) {
                // The card data is the JSON member list that showMembers writes through
                // DbUtils.saveRoomCache.
                List<FamilyMemberNewBean> familyMemberBeans = (List<FamilyMemberNewBean>) GsonUtil.getInstance().toObject(roomDataCacheBean.getCardData(), new TypeToken<List<FamilyMemberNewBean>>() {
                }.getType());
                showMembers(familyMemberBeans);
            }
        }

        // Local map, separate from the members field, filled by fetchHealthData in emission order
        // and keyed by user id. If an id repeats, the entry keeps its first position but holds the
        // later bean.
        LinkedHashMap<String, FamilyMemberNewBean> members = new LinkedHashMap<>();
        // 获取房间睡眠概况
        BedroomApi.getInstance().getSleepSummary(roomInfo.getRoomId())
                .flatMap(result -> loadSleepReports((ApiResult) result))
                .doOnNext(result -> onFamilyMembersLoaded((ApiResult) result))
                .flatMap(result -> fetchFamilyMembers((ApiResult) result))
                .concatMap(familyMemberBean -> fetchHealthData(members, (FamilyMemberNewBean) familyMemberBean))
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                        Log.e("--RxJava--", "onCompleted");

                        if (!CollectionUtils.isEmpty(sleepReports)) {
                            for (SleepReportBean sleepReportBean : sleepReports) {
                                String date = sleepReportBean.getReportDate();
                                boolean hasData = sleepReportBean.isCompleted();
                                FamilyMemberNewBean familyMemberBean = members.get(date);
                                if (familyMemberBean != null) {
                                    familyMemberBean.setHasDevices(hasData);
                                }
                            }
                        }

                        // The field is replaced with a new list in the map's insertion order,
                        // which is the order the member response emitted its members.
                        ElderlyMemberDataView.this.members = new ArrayList<>();

                        Iterator<Map.Entry<String, FamilyMemberNewBean>> it = members.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, FamilyMemberNewBean> entry = it.next();
                            FamilyMemberNewBean value = entry.getValue();
                            ElderlyMemberDataView.this.members.add(value);
                        }

                        // This shows the assembled list, rewrites the room cache and notifies
                        // onMembersLoaded.
                        showMembers(ElderlyMemberDataView.this.members);

                        fragment.hideDialog();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the cards keep whatever was last shown; only the dialog is
                        // closed.
                        e.printStackTrace();
                        fragment.hideDialog();
                    }

                    @Override
                    public void onNext(Object o) {

                        Log.e("--RxJava--", "onNext");

                        // currentUserId still names the member these results belong to, because
                        // concatMap subscribes to the next member's requests only after the
                        // previous member's merge completes. A SleepDataBean becomes the member's
                        // sleep data and a List becomes its health items.
                        FamilyMemberNewBean familyMemberBean = members.get(currentUserId);
                        if (familyMemberBean != null && o instanceof SleepDataBean) {
                            familyMemberBean.setSleepDataBean((SleepDataBean) o);
                        } else if (familyMemberBean != null && o instanceof List) {
                            familyMemberBean.setHealthItemBeans((ArrayList) o);
                        }
                        adapter.notifyDataSetChanged();
                    }

                });
    }

    /**
     * If the summary fails, Observable.empty ends the chain. onCompleted then runs with an empty
     * map, sets members to an empty list and shows the no-member state.
     */
    private Observable loadSleepReports(ApiResult<List<SleepReportBean>> apiResult) {
        Log.e("--RxJava--", "flatMap 1 >> getSummary");
        if (apiResult.isOk()) {
            sleepReports = apiResult.getData();
            // The reports reach the listener before the member request starts.
            memberOperaListener.onSleepReportsLoaded(sleepReports);
            return MyHomeApi.getInstance().getRoomFamilyMembers(roomInfo.getRoomId());
        } else {
            return Observable.empty();
        }
    }

    /**
     * Runs on the member response before it is split per member, so cards appear before any health
     * data. If an earlier load left members, those are shown instead of the new list. An empty
     * response clears them first, so the no-member state is shown.
     */
    private void onFamilyMembersLoaded(ApiResult<List<FamilyMemberNewBean>> apiResult) {
        Log.e("--RxJava--", "doOnNext>> familyMemberByRoomId" + apiResult.isOk());
        if (apiResult.isOk()) {
            List<FamilyMemberNewBean> familyMemberBeanList = apiResult.getData();
            if (familyMemberBeanList.size() <= 0) {
                members.clear();
            }
            if (members.size() > 0) {
                showMembers(members);
            } else if (familyMemberBeanList.size() > 0) {
                showMembers(familyMemberBeanList);
            } else {
                noMemberGroup.setVisibility(View.VISIBLE);
                dataGroup.setVisibility(View.GONE);
            }
        } else {
            noMemberGroup.setVisibility(View.VISIBLE);
            dataGroup.setVisibility(View.GONE);
        }
    }

    /**
     * A failed member response emits nothing, so no health requests run and onCompleted builds an
     * empty list.
     */
    private static Observable fetchFamilyMembers(ApiResult<List<FamilyMemberNewBean>> apiResult) {
        Log.e("--RxJava--", "flatMap 2 >> familyMemberByRoomId" + apiResult.isOk());
        if (apiResult.isOk()) {
            return Observable.from(apiResult.getData());
        } else {
            return Observable.empty();
        }
    }

    /**
     * The member is recorded before its requests so onNext can attribute the results. merge
     * subscribes to both calls at once, so sleep and physiological results can arrive in either
     * order.
     */
    private Observable fetchHealthData(LinkedHashMap<String, FamilyMemberNewBean> members, FamilyMemberNewBean familyMemberBean) {
        Log.e("--RxJava--", "concatMap >> from");
        currentUserId = familyMemberBean.getUserId();
        members.put(currentUserId, familyMemberBean);
        return Observable.merge(ElderlyRoomHealthApi.getInstance().getLastSleepSummary((familyMemberBean).getUserId()),
                ElderlyRoomHealthApi.getInstance().getPhysiologicalData((familyMemberBean).getUserId()));
    }

    /**
     * With members, it shows the carousel, saves the list as the room's card cache, loads the
     * adapter and sizes the indicator while keeping the stored position. With none, it shows the
     * no-member state and hides the indicator. In both cases the listener receives the list.
     */
    private void showMembers(List<FamilyMemberNewBean> familyMemberBeanList) {
        if (familyMemberBeanList.size() > 0) {
            noMemberGroup.setVisibility(View.GONE);
            dataGroup.setVisibility(View.VISIBLE);
            DbUtils.saveRoomCache(2, roomInfo.getRoomId(), GsonUtil.getInstance().toJson(familyMemberBeanList));
            adapter.setListAll(familyMemberBeanList);
            bannerIndicator.setNumber(familyMemberBeanList.size());
            bannerIndicator.setPosition(position);
            bannerIndicator.setVisibility(VISIBLE);
        } else {
            noMemberGroup.setVisibility(View.VISIBLE);
            dataGroup.setVisibility(View.GONE);
            bannerIndicator.setVisibility(GONE);
        }
        memberOperaListener.onMembersLoaded(familyMemberBeanList);
    }

    public void setOnMemberOperaListener(OnMemberOperaListener memberOperaListener) {
        this.memberOperaListener = memberOperaListener;
    }

    public interface OnMemberOperaListener {
        void onManageMembers();

        void onSleepReportsLoaded(List<SleepReportBean> items);

        void onMembersLoaded(List<FamilyMemberNewBean> items);

        void onPageSelected(int position);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_elderly_member_data;
    }

}
