/*
 * Hosts the home screen's recommendation cards in one content layout and rebuilds that layout from
 * the tag list of a RecommendToolsBean. The challenge, health-clock and menu views are created in
 * initView and reused. showTools re-adds the first two in tag order and feeds them data, while the
 * reset and clear methods call into the child views directly. Only tags "9" and "7" add a card;
 * other tags are skipped.
 */
package com.calsalio.slznapp.ui.widget.myhome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.myhome.RecommendToolsBean;

import java.util.List;

public class RecommendView extends BaseView {
    public final static int TAG_ONE = 1;
    public final static int TAG_TWO = 2;
    public final static String TAG_SIX = "6";
    public final static String TAG_SEVEN = "7";
    public final static String TAG_NINE = "9";
    public final static String TAG_ELEVEN = "11";

    private TextView titleView;
    private LinearLayout contentLayout;
    private ChallengeView challengeView;
    private HealthClockView healthClockView;
    private MenuRecommendView menuView;

    public RecommendView(Context context) {
        super(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_recommend_view;
    }

    @Override
    public void initView(View rootView) {
        titleView = rootView.findViewById(R.id.tv_recommend_title);
        contentLayout = rootView.findViewById(R.id.ll_content);
        challengeView = new ChallengeView(mContext);
        healthClockView = new HealthClockView(mContext);
        menuView=new MenuRecommendView(mContext);
    }

    @Override
    public void bindEvent() {

    }

    /**
     * A null bean or an empty tag list returns early and leaves the current cards and visibility
     * as they were. Otherwise the menu view is stopped and the layout cleared before re-adding,
     * because a reused view that still has a parent cannot be added again. For example, tags ["7",
     * "9"] show the clock card above the challenge card.
     */
    public void showTools(RecommendToolsBean recommendTools) {
        if (recommendTools == null) return;

        List<String> tags = recommendTools.getTags();
        if (tags == null || tags.isEmpty()) return;
        if(menuView!=null) menuView.stop();
        contentLayout.removeAllViews();
        for (String tag : tags) {
            if (TAG_NINE.equals(tag)) {
                contentLayout.addView(challengeView);
                challengeView.updateRecommend(recommendTools.getChallenges());
            } else if (TAG_SEVEN.equals(tag)) {
                contentLayout.addView(healthClockView);
                healthClockView.updateRecommendList(recommendTools.getPunches());
            }
        }
        setVisibility(VISIBLE);
    }
    /**
     * Both reset methods pass -1 to their child view, and they work even while that card is not
     * attached to the layout.
     */
    public void resetHealthClock(){
        if(healthClockView!=null) healthClockView.loadUserClocks(-1);
    }

    public void resetChallenge() {
        if(challengeView!=null) challengeView.refreshMyChallenges(-1);
    }

    /**
     * Resets all three child views and hides this view until showTools runs again with tags.
     */
    public void clearRecommend() {
        if(menuView!=null) menuView.resetMenuView();
        if(healthClockView!=null)healthClockView.clearAndRefresh();
        if(challengeView!=null)challengeView.clearAll();
        setVisibility(GONE);
    }


}
