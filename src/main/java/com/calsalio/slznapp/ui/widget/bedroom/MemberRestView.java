/*
 * Shows a horizontally paged list of the members who are sleeping, built from a map of
 * SleepStatusBean values, and fetches each item's score when it becomes the current page.
 * setSleepStatus rebuilds the list and hides the whole view when no one is sleeping. The snap
 * hook, the idle-scroll listener and reloadCurrent all go through loadDetail for the current
 * position. A tap passes the item's sleep tip to OnRestItemClickListener, which must be set before
 * the first tap.
 */
package com.calsalio.slznapp.ui.widget.bedroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calsalio.appliances.common.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.BedroomApi;
import com.calsalio.slznapp.model.bedroom.SleepStatusBean;
import com.calsalio.slznapp.ui.adapter.bedroom.MemberRestAdapter;
import com.calsalio.slznapp.ui.fragment.kitchen.BannerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberRestView extends BaseView {

    private RecyclerView restRecyclerView;
    private BannerIndicator indicator;

    private PagerSnapHelper snapHelper;
    private LinearLayoutManager layoutManager;
    private MemberRestAdapter adapter;
    private List<SleepStatusBean> items;
    /**
     * Index of the current page. reloadCurrent reloads it, and the scroll listener compares
     * against it.
     */
    private int position;

    /**
     * Replaced on each setSleepStatus. The list is built from it.
     */
    private Map<String, SleepStatusBean> statusMap = new HashMap<>();
    private OnRestItemClickListener listener;

    public MemberRestView(Context context) {
        super(context);
    }

    public MemberRestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberRestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutID() {
        return R.layout.layout_member_rest;
    }

    @Override
    public void initView(View rootView) {
        restRecyclerView = findViewById(R.id.rv_rest_data);
        indicator = findViewById(R.id.indicator);

        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        restRecyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) restRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // A fling reports its target page and starts its detail request before the snap
                // animation ends.
                position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                indicator.setPosition(position);
                loadDetail(indicator.getPosition());
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
            }
        };
        snapHelper.attachToRecyclerView(restRecyclerView);
        // A slow drag snaps without findTargetSnapPosition, so the settled card is also read here.
        restRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                View snapView = snapHelper.findSnapView(layoutManager);
                if (newState != RecyclerView.SCROLL_STATE_IDLE || snapView == null
                        || layoutManager.getPosition(snapView) == position) return;
                position = layoutManager.getPosition(snapView);
                indicator.setPosition(position);
                loadDetail(indicator.getPosition());
            }
        });
        // Given to the adapter when it is created. setSleepStatus clears and refills this same
        // object rather than assigning a new list.
        items = new ArrayList<>();
        adapter = new MemberRestAdapter(items, mContext);
        restRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bindEvent() {
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(View view, Object o, int position) {
        SleepStatusBean bean = (SleepStatusBean) o;
        listener.onRestItemClick(bean.getSleepTip());
    }

    /**
     * Card order follows the HashMap's key iteration, so it is not fixed from one call to the
     * next.
     */
    public void setSleepStatus(Map<String, SleepStatusBean> maps) {
        statusMap = maps;
        items.clear();
        for (String key : statusMap.keySet()) {
            SleepStatusBean bean = statusMap.get(key);
            if (bean.isSleeping()) {
                items.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
        if (items.size() > 0) {
            setVisibility(View.VISIBLE);
            indicator.setNumber(items.size());
            if (snapHelper.findSnapView(layoutManager) != null) {
                // Needs an Integer tag on each item view. This local hides the field, which is set
                // from the indicator just below.
                int position = (int) snapHelper.findSnapView(layoutManager).getTag();
                indicator.setPosition(position < items.size() ? position : 0);
            }
            // The field is taken from the indicator so that reloadCurrent and the scroll listener
            // compare against the clamped value.
            position = indicator.getPosition();
            loadDetail(position);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void reloadCurrent() {
        loadDetail(position);
    }

    private void loadDetail(int position) {
        // Out-of-range positions, including -1 from a fling that found no target, are ignored.
        if (items == null || position < 0 || position >= items.size()) return;
        // The item is captured, so the response goes to that item wherever it sits when it
        // arrives, and is dropped once the item has left the list.
        SleepStatusBean requested = items.get(position);
        BedroomApi.getInstance().getDeviceOnlineStatus(requested.getSleepTip())
                .subscribe(result -> onDetailLoaded(items.indexOf(requested), result), MemberRestView::onDetailError);
    }

    /**
     * indexOf returns -1 once the item has left the list, and such responses are dropped. Only the
     * score is copied into the existing bean.
     */
    private void onDetailLoaded(int position, ApiResult<SleepStatusBean> result) {
        if (position >= 0 && result.isOk() && result.getData() != null) {
            SleepStatusBean bean = items.get(position);
            bean.setScoreValue(result.getData().getScoreValue());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Failures are only logged, so the item keeps its earlier score.
     */
    private static void onDetailError(Throwable throwable) {
        throwable.printStackTrace();
    }

    public void setOnRestItemClickListener(OnRestItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnRestItemClickListener {
        void onRestItemClick(String deviceAlias);
    }

}
