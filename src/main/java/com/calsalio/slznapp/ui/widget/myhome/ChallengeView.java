/*
 * Home-screen card that shows challenges in one horizontal list under two tabs: recommended
 * challenges, which the caller pushes in through updateRecommend, and the user's own challenges,
 * which refreshMyChallenges fetches from HealthApi. The chosen tab is kept in the
 * "defaultChallenge" preference (1 recommended, 2 mine). onJoinSuccess, updateRecommend and
 * updateMyView read it back to decide which adapter and which empty card to show. A
 * JOIN_CHALLENGE_SUCCESS event removes the joined challenge from the recommended list and, when
 * none remain, switches to the user's tab and reloads it. Tapping a tab title swaps the adapter on
 * the one shared RecyclerView.
 */
package com.calsalio.slznapp.ui.widget.myhome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.HealthApi;
import com.calsalio.slznapp.model.health.NewChallengeModelBean;
import com.calsalio.slznapp.ui.activity.health.challenge.ChallengeListActivity;
import com.calsalio.slznapp.ui.activity.health.challenge.NewChallengeDetailActivity;
import com.calsalio.slznapp.ui.adapter.myhome.MyChallengeAdapter;
import com.calsalio.slznapp.ui.adapter.myhome.RecommendChallengeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChallengeView extends BaseView {

    private RecyclerView challengeList;

    private TextView recommendTitle;
    private TextView myChallengeTitle;
    private TextView moreButton;
    private RelativeLayout noChallengeContainer;
    private ImageView updateIcon;

    private boolean loaded;
    /**
     * Backing data for recommendAdapter; updateRecommend replaces it, and onJoinSuccess removes
     * joined entries before pushing it back into the adapter.
     */
    private List<NewChallengeModelBean> recommendList = new ArrayList<>();
    private List<NewChallengeModelBean> myList = new ArrayList<>();
    /**
     * Challenge ids of the last list given to updateRecommend, used by hasNewIds to tell whether a
     * new list holds anything not seen before.
     */
    private List<Integer> recommendIds = new ArrayList<>();
    private List<Integer> myIds = new ArrayList<>();
    private int pendingTab;
    private int myState = 2;

    private boolean refreshing;
    private int recommendState = 2; // 有数据为1，无数据为2

    /**
     * Only page 1 of this size is requested for the user's challenges.
     */
    private static final int PAGE_SIZE = 5;
    private int joinedChallengeId; //刚刚加入的challengeid

    /**
     * Tab ids, which are also the values stored under the "defaultChallenge" preference and passed
     * to showTab.
     */
    private static final int MY_TAB = 2;
    private static final int RECOMMEND_TAB = 1;

    private RecommendChallengeAdapter recommendAdapter;
    private MyChallengeAdapter myAdapter;

    public ChallengeView(Context context) {
        super(context);
    }

    public ChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChallengeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_home_challenge;
    }

    @Override
    public void initView(View mRootView) {
        recommendTitle = findViewById(R.id.tv_recommend_challenge);
        updateIcon = findViewById(R.id.iv_update);
        myChallengeTitle = findViewById(R.id.tv_my_challenge);
        moreButton = findViewById(R.id.tv_challenge_more);
        noChallengeContainer = findViewById(R.id.card_no_challenge_container);
        challengeList = findViewById(R.id.list_home_challenge);
        // Both adapters share this one horizontal RecyclerView; showTab swaps which one is
        // attached.
        challengeList.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false));
        recommendAdapter = new RecommendChallengeAdapter(mContext);
        recommendAdapter.setMarginDips(18,4);
        recommendAdapter.setJoinListener((view, object, position) ->
                onRecommendClick(view,object,position));

        myAdapter = new MyChallengeAdapter(mContext);
        myAdapter.setItemMargins(18,4);
        myAdapter.setOnItemClickListener((view, object, position) ->
                onMyChallengeClick(view,object,position));

        // Every initView resets the stored tab to recommended, so the card starts on that tab
        // whatever was chosen before.
        SharePreferencesUtil.putInt(mContext,"defaultChallenge",1);
        showTab(RECOMMEND_TAB);
    }

    private void onRecommendClick(View v, NewChallengeModelBean data, int pos) {
        NewChallengeDetailActivity.start(mContext,data.getChallengeId());
    }

    /**
     * The item click listener hands the item over as Object, so it is cast back to the bean; this
     * adapter is only filled from myList.
     */
    private void onMyChallengeClick(View v, Object data, int pos) {
        NewChallengeModelBean item = (NewChallengeModelBean)data;
        NewChallengeDetailActivity.start(mContext,item.getChallengeId());
    }

    @Override
    public void bindEvent() {
        // bindEvent needs initView to have run first, because it and these handlers use the views
        // found there.
        RxManage.getInstance().on("JOIN_CHALLENGE_SUCCESS", o ->
                onJoinSuccess(o));
        recommendTitle.setOnClickListener(v -> onRecommendTabClick(v));
        myChallengeTitle.setOnClickListener(v -> onMyTabClick(v));
        moreButton.setOnClickListener(v -> onMoreClick(v));
        noChallengeContainer.setOnClickListener(v -> onEmptyClick(v));
    }

    private void onJoinSuccess(Object o) {
        // The event payload must be the joined challenge id as an Integer; any other type throws
        // ClassCastException here.
        joinedChallengeId = (Integer) o;
        Logc.e("devlog","mRecommendChallengeList111:" + recommendList.size() + "," + joinedChallengeId);
        // Only the backing list is edited here; the adapter is refreshed below through setListAll
        // or cleared.
        removeChallenge(joinedChallengeId);//remove join challenge

        // Joining the last recommended challenge leaves nothing to recommend, so the recommended
        // tab is hidden and the user's list is reloaded to include the joined challenge.
        if(recommendList.size() == 0) {
            recommendTitle.setVisibility(GONE);
            recommendAdapter.clear();
            showTab(MY_TAB);
            refreshMyChallenges(2);
        } else {
            Logc.e("devlog","mRecommendChallengeList111:" + recommendList.size() + "," + joinedChallengeId);
            //可推荐的挑战不为空，显示可推荐的挑战
            recommendTitle.setVisibility(VISIBLE);
            recommendAdapter.setListAll(recommendList);
            // Otherwise the tab the user last chose is restored.
            showTab(SharePreferencesUtil.getInt(mContext,"defaultChallenge"));
        }
    }

    private void onRecommendTabClick(View view) {
        SharePreferencesUtil.putInt(mContext,"defaultChallenge",1);
        showTab(RECOMMEND_TAB);
    }

    private void onMyTabClick(View view) {
        // The choice is persisted so that later refreshes in updateRecommend, updateMyView and
        // onJoinSuccess reopen this tab.
        SharePreferencesUtil.putInt(mContext,"defaultChallenge",2);
        if(pendingTab == RECOMMEND_TAB) {
            refreshMyChallenges(2);
        } else {
            showTab(MY_TAB);
        }
        pendingTab=0;
    }

    private void onMoreClick(View view){
        ChallengeListActivity.launch(mContext);
    }

    private void onEmptyClick(View view){
        ChallengeListActivity.launch(mContext);
    }

    /**
     * Drops recommended entries whose challenge id equals the given id; the adapter is not touched
     * here.
     */
    private void removeChallenge(int id) {
        NewChallengeModelBean data;
        for(int i=0;i<recommendList.size();i++){
            data = recommendList.get(i);
            if(id == data.getChallengeId()) {
                recommendList.remove(data);
            }
        }
    }

    /**
     * Marks the selected title and attaches the matching adapter. For MY_TAB, the empty card
     * replaces the list when the adapter has no items. Any other value shows the recommended list
     * and hides the update icon.
     */
    private void showTab(int tab){
        recommendTitle.setSelected(tab==RECOMMEND_TAB);
        myChallengeTitle.setSelected(tab==MY_TAB);
        if(tab == MY_TAB){
            challengeList.setAdapter(myAdapter);
            if(myAdapter != null && myAdapter.getItemCount() > 0){
                //显示我的挑战
                noChallengeContainer.setVisibility(GONE);
                challengeList.setVisibility(VISIBLE);
            }else{
                //显示空白
                noChallengeContainer.setVisibility(VISIBLE);
                challengeList.setVisibility(GONE);
            }
        }else{
            updateIcon.setVisibility(GONE);
            noChallengeContainer.setVisibility(GONE);
            challengeList.setVisibility(VISIBLE);
            challengeList.setAdapter(recommendAdapter);
        }
    }

    public void updateRecommend(List<NewChallengeModelBean> list){
        if(list!=null && list.size()>0){
            recommendTitle.setVisibility(VISIBLE);
            recommendState=1;
            int defaultChallenge = SharePreferencesUtil.getInt(mContext,"defaultChallenge");
            // hasNewIds is evaluated first, and because it also overwrites recommendIds, the ids
            // are recorded on every call even when the tab check fails. Example: previous ids
            // [3,5] and new list [5,7]; 7 is unseen, so the icon shows while MY_TAB is stored.
            if(hasNewIds(list, recommendIds) && defaultChallenge==MY_TAB){
                updateIcon.setVisibility(VISIBLE);
            }
            recommendList.clear();
            recommendList.addAll(list);
            recommendAdapter.setListAll(recommendList);
            showTab(defaultChallenge);
        }else{
            // A null or empty list hides the recommended tab and falls back to the user's
            // challenges.
            recommendTitle.setVisibility(GONE);
            recommendState=2;
            showTab(MY_TAB);
        }
        // The whole card is made visible on either path.
        showView();
    }

    /**
     * Returns true as soon as one id in list is missing from targetList, then replaces targetList
     * with the ids in list. With an empty targetList, as on the first call, any non-empty list
     * counts as new.
     */
    private boolean hasNewIds(List<NewChallengeModelBean> list, List<Integer> targetList) {
        boolean hasNew = false;
        NewChallengeModelBean item;
        for(int i=0;i<list.size();i++){
            item = list.get(i);
            if(!targetList.contains(item.getChallengeId())){
                hasNew = true;
                break;
            }
        }

        collectIds(list, targetList);
        return hasNew;
    }

    private void collectIds(List<NewChallengeModelBean> list, List<Integer> targetList) {
        targetList.clear();
        NewChallengeModelBean item;
        for(int i=0; i<list.size(); i++) {
            item = list.get(i);
            targetList.add(item.getChallengeId());
        }
    }

    /**
     * The result is applied in onMyChallengesLoaded or onMyChallengesError. The card is made
     * visible right away, without waiting for the response.
     */
    public void refreshMyChallenges(final int pendingTab) {
        Logc.e("devlog","refreshMyChallengeView----------");
            HealthApi.getInstance().getUserChallengeList(1,PAGE_SIZE)
                    .subscribe(apiResult -> onMyChallengesLoaded(apiResult),
                                throwable -> onMyChallengesError(throwable));
        showView();
    }

    private void onMyChallengesLoaded(ApiResult apiResult) {
        // myList is replaced only by a successful, non-empty page; a failed result or an empty
        // page keeps the previous items and re-renders them.
        if(apiResult.isOk() && apiResult.getData() != null
                && ((PagerListBean<NewChallengeModelBean>) apiResult.getData()).getList()!=null
                && ((PagerListBean<NewChallengeModelBean>) apiResult.getData()).getList().size() > 0){

            //有我的挑战模块
            List<NewChallengeModelBean> temp = (((PagerListBean<NewChallengeModelBean>) apiResult.getData()).getList());
            myList.clear();
            myList.addAll(temp);
        }
        updateMyView();
    }

    private void onMyChallengesError(Throwable throwable) {
        updateMyView();
        throwable.printStackTrace();
    }


    /**
     * Pushes myList into the adapter and toggles the list and the empty card; it does not attach
     * myAdapter, which showTab does. The empty card is shown only when the stored tab is MY_TAB,
     * so an empty result does not cover the recommended list.
     */
    private void updateMyView() {
        int defaultChallenge = SharePreferencesUtil.getInt(mContext,"defaultChallenge");
        myAdapter.setListAll(myList);
        if(myAdapter != null && myAdapter.getItemCount() > 0){
            //显示我的挑战
            noChallengeContainer.setVisibility(GONE);
            challengeList.setVisibility(VISIBLE);
            myState=1;
        }else if(defaultChallenge == MY_TAB){
                //显示空白
                noChallengeContainer.setVisibility(VISIBLE);
                challengeList.setVisibility(GONE);
                myState=2;
            }
    }

    private void showView() {
        setVisibility(VISIBLE);
    }

    /**
     * Empties both tabs and lands on MY_TAB, where showTab finds no items and shows the empty
     * card.
     */
    public void clearAll() {
        recommendList.clear();
        recommendAdapter.clear();
        myList.clear();
        myAdapter.setListAll(myList);
        recommendTitle.setVisibility(GONE);
        showTab(2);
    }
}
