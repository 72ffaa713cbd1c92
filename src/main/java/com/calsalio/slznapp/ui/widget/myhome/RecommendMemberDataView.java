/*
 * Shows a room's family members as a horizontally paged card list with a page indicator, first
 * from cached JSON and then from the network. setRoomData stores the room id and finish callback,
 * then loadData shows the cache once and requests the member list. onMembersLoaded wraps each
 * member, shows the cards and sends one label request per member, and each reply patches the
 * adapter. After each change the current list is written back through DbUtils.saveRoomCache with
 * the same room arguments, so a later first load can show it. The snap helper and scroll listener
 * keep snapPosition and the indicator on the visible page.
 */
package com.calsalio.slznapp.ui.widget.myhome;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.reflect.TypeToken;
import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.MyHomeApi;
import com.calsalio.slznapp.model.db.RoomDataCacheBean;
import com.calsalio.slznapp.model.member.FamilyMemberFlagBean;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;
import com.calsalio.slznapp.model.member.FamilyMemberWrapBean;
import com.calsalio.slznapp.ui.activity.myhome.UserDataActivity;
import com.calsalio.slznapp.ui.adapter.myhome.RecommendMemberDataAdapter;
import com.calsalio.slznapp.ui.fragment.kitchen.BannerIndicator;
import com.calsalio.slznapp.utils.DbUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendMemberDataView extends BaseView {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecommendMemberDataAdapter adapter;
    private BannerIndicator bannerIndicator;
    /**
     * Index of the snapped page, shared by the snap helper, the scroll listener and showMembers,
     * which clamps it to the size of a new list.
     */
    private int snapPosition;
    /**
     * Raw list from the last non-empty response, walked by getUserLabelData to request each
     * member's labels.
     */
    private List<FamilyMemberNewBean> newMembers;
    /**
     * Wrapped list from the last non-empty response; it stays null until such a response arrives,
     * so updateMemberFlag does nothing before then.
     */
    private List<FamilyMemberWrapBean> wrapMembers;
    private int roomId;
    /**
     * Makes loadData show cached data only on its first call; later calls go straight to the
     * network.
     */
    private boolean firstLoad = true;
    /**
     * Run once per network reply, on success or error, before the reply is handled.
     */
    private Runnable finishCallback;

    public RecommendMemberDataView(Context context) {
        super(context);
    }

    public RecommendMemberDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendMemberDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_recommend_member;
    }

    @Override
    public void initView(View rootView) {
        recyclerView = findViewById(R.id.list_member_data);
        bannerIndicator = rootView.findViewById(R.id.indicator);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Moves the indicator as soon as a fling picks its target page, before the scroll settles.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                snapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                bannerIndicator.setPosition(snapPosition);
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            }
        };
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        // PagerSnapHelper calls findTargetSnapPosition only on a fling, so a drag that ends
        // without one is caught here when scrolling goes idle.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                View snapView = pagerSnapHelper.findSnapView(layoutManager);
                // findSnapView returns null when the layout manager has no children, as with an
                // empty list.
                if (snapView == null) return;
                snapPosition = layoutManager.getPosition(snapView);
                bannerIndicator.setPosition(snapPosition);
            }
        });
        adapter = new RecommendMemberDataAdapter(mContext);
        // With change animations off, a card rebound after a flag or label update redraws in place
        // instead of cross-fading.
        SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        defaultItemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::openUserData);
    }

    /**
     * The placeholder card built for an empty response has no member info, so a click on it opens
     * nothing.
     */
    private void openUserData(View view, Object o, int i) {
        FamilyMemberNewBean memberInfo = ((FamilyMemberWrapBean) o).getMemberInfo();
        if (memberInfo != null) {
            UserDataActivity.start(mContext, memberInfo);
        }
    }

    @Override
    public void bindEvent() {

    }

    /**
     * Sets the checked state on every wrapper whose member has this userId, rebinds the whole list
     * and rewrites the cache.
     */
    public void updateMemberFlag(String userId, boolean checked) {
        if (wrapMembers == null || wrapMembers.isEmpty()) return;
        for (FamilyMemberWrapBean wrapBean : wrapMembers) {
            if (wrapBean.getMemberInfo().getUserId().equals(userId)) {
                wrapBean.setChecked(checked);
            }
        }
        adapter.setListAll(wrapMembers);
        DbUtils.saveRoomCache(2, roomId, GsonUtil.getInstance().toJson(wrapMembers));
    }

    /**
     * roomId must be set here before replies arrive, because every cache write uses it; each call
     * sends a new network request.
     */
    public void setRoomData(int roomId, RoomDataCacheBean cacheBean, Runnable callback) {
        this.roomId = roomId;
        finishCallback = callback;
        //首先读取缓存数据展示，然后加载最新数据
        loadData(cacheBean);
    }

    /**
     * Cached JSON is parsed into wrappers and shown at once; the network request goes out on every
     * call, and its reply replaces what the cache showed.
     */
    private void loadData(RoomDataCacheBean cacheBean) {
        if (firstLoad) {
            firstLoad = false;
            if (cacheBean != null && !TextUtils.isEmpty(cacheBean.getCardData())) {
                List<FamilyMemberWrapBean> cacheData = GsonUtil.getInstance().toObject(cacheBean.getCardData(), new TypeToken<List<FamilyMemberWrapBean>>() {
                }.getType());
                showMembers(cacheData);
            }
        }

        MyHomeApi.getInstance().getFamilyMemberNewList()
                .subscribe(this::onMembersLoaded, this::onLoadError);
    }

    /**
     * A non-empty list gives one wrapper per member, so three members give three cards and three
     * dots, and starts label loading. A null or empty list becomes one empty wrapper shown as a
     * single card with the indicator hidden. A result that is not ok leaves the list and the cache
     * unchanged.
     */
    private void onMembersLoaded(ApiResult result) {
        // Runs first, so the caller is told the request finished even when the result is not ok.
        if (finishCallback != null) finishCallback.run();
        if (result.isOk()) {
            List<FamilyMemberNewBean> list = (List<FamilyMemberNewBean>) result.getData();
            List<FamilyMemberWrapBean> dataList = new ArrayList<>();
            if (list != null && list.size() > 0) {
                newMembers = list;
                for (FamilyMemberNewBean bean : list) {
                    FamilyMemberWrapBean wrapBean = new FamilyMemberWrapBean();
                    wrapBean.setMemberInfo(bean);
                    dataList.add(wrapBean);
                }
                wrapMembers = dataList;
                showMembers(dataList);
                getUserLabelData();
                bannerIndicator.setVisibility(VISIBLE);
            } else {
                FamilyMemberWrapBean wrapBean = new FamilyMemberWrapBean();
                dataList.add(wrapBean);
                adapter.setListAll(dataList);
                bannerIndicator.setVisibility(GONE);
                bannerIndicator.setNumber(dataList.size());

            }
            // Both branches are cached, so a family with no members is remembered as the single
            // placeholder card.
            DbUtils.saveRoomCache(2, roomId, GsonUtil.getInstance().toJson(dataList));

        }

    }

    private void onLoadError(Throwable body) {
        if (finishCallback != null) finishCallback.run();
        body.printStackTrace();
    }

    /**
     * The indicator position is clamped to the last index: if snapPosition is 4 and the new list
     * has 3 items, the indicator shows 2.
     */
    private void showMembers(List<FamilyMemberWrapBean> list) {
        adapter.setListAll(list);
        bannerIndicator.setNumber(list.size());
        bannerIndicator.setPosition(Math.min(snapPosition, list.size() - 1));
    }

    /**
     * One label request per member; replies can arrive in any order, and each one updates only its
     * own member's card.
     */
    private void getUserLabelData() {
        for (FamilyMemberNewBean userInfo : newMembers) {
            MyHomeApi.getInstance().getUserLabel(2, userInfo.getUserId())
                    .subscribe(r -> onUserFlagLoaded(userInfo, r), RecommendMemberDataView::logError);
        }
    }

    /**
     * Patches this member's card and caches the adapter's whole list, so the cache keeps the
     * labels too; a null payload changes neither.
     */
    private void onUserFlagLoaded(FamilyMemberNewBean userInfo, ApiResult result) {
        if (result.isOk()) {
            FamilyMemberFlagBean data = (FamilyMemberFlagBean) result.getData();
            if (data == null) return;
            adapter.updateMemberFlag(data, userInfo.getUserId());
            DbUtils.saveRoomCache(2, roomId, GsonUtil.getInstance().toJson(adapter.getList()));
        }
    }

    private static void logError(Throwable body) {
        body.printStackTrace();
    }

}
