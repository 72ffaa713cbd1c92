/*
 * Lists health events grouped by category and returns the one the user taps. initData() wires the
 * adapter and asks HealthEventPresenter for events. The presenter answers through
 * showHealthEvent(), which splits the response into a name-to-list map for the adapter, or through
 * showError(). A tap in onItemSelected() marks the item and puts it in the result Intent under
 * "health_event_bean" with RESULT_OK. It then finishes, which is how HealthEventEditActivity
 * receives the choice.
 */
package com.calsalio.appliances.healthmap.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.healthmap.R;
import com.calsalio.appliances.healthmap.model.EventListBean;
import com.calsalio.appliances.healthmap.model.HealthEventBean;
import com.calsalio.appliances.healthmap.model.HealthEventItemBean;
import com.calsalio.appliances.healthmap.presenter.HealthEventConstract;
import com.calsalio.appliances.healthmap.presenter.HealthEventPresenter;
import com.calsalio.appliances.healthmap.ui.adapter.HealthEventItemAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 事件列表
 */

public class HealthEventListActivity extends BaseTortaNexActivity<HealthEventPresenter> implements HealthEventConstract.View {
    private RecyclerView recyclerView;
    private HealthEventItemAdapter adapter;
    /**
     * Keyed by group name in the order groups arrive. A repeated name replaces the earlier list
     * but keeps its first position. This map and allEvents are fields, so a second
     * showHealthEvent() call adds to what is already there.
     */
    private LinkedHashMap<String, ArrayList<EventListBean>> groupedEvents = new LinkedHashMap<>();
    /**
     * Rebuilt for each group, so every map entry holds its own list.
     */
    private ArrayList<EventListBean> currentEvents;
    private ArrayList<EventListBean> allEvents = new ArrayList<>();

    public static void startForResult(Activity activity, int requesCode) {
        Intent intent = new Intent(activity, HealthEventListActivity.class);
        activity.startActivityForResult(intent, requesCode);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_health_event, null);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration mDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(mDivider);

        adapter = new HealthEventItemAdapter(this);
        adapter.setEventSelectedListener((v, item, position) -> {
            onItemSelected(v, item, position);
        });

        recyclerView.setAdapter(adapter);
        // Nothing is listed until the presenter calls showHealthEvent() or showError().
        mPresenter.fetchHealthEvents(1, 1, 0);
    }

    private void onItemSelected(View v, EventListBean item, int position) {
        // The adapter's list also holds group header rows. Those are skipped, so only event rows
        // have their selection cleared, leaving the tapped item as the one selected.
        List<EventListBean> evenetList = adapter.getEventList();
        for (int i = 0; i < evenetList.size(); i++) {
            EventListBean eventListBean = evenetList.get(i);
            if (!eventListBean.isGroup()) {
                eventListBean.setSelected(false);
            }
        }
        item.setSelected(true);

        adapter.notifyDataSetChanged();
        // The selection is returned right away, so the redraw above is seen only briefly before
        // the screen closes.
        Intent intent = new Intent();
        intent.putExtra("health_event_bean", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void showHealthEvent(HealthEventBean healthEventBean) {
        List<HealthEventItemBean> eventItemBeanList = healthEventBean.getHealthEventItemBeanList();
        for (int i = 0; i < eventItemBeanList.size(); i++) {
            currentEvents = new ArrayList<>();
            HealthEventItemBean healthEventItemBean = eventItemBeanList.get(i);
            List<EventListBean> eventListBeanList = healthEventItemBean.getEventList();
            for (int j = 0; j < eventListBeanList.size(); j++) {
                EventListBean eventListBean = eventListBeanList.get(j);
                currentEvents.add(eventListBean);//加入到当前规定的EventListBean 中
                allEvents.add(eventListBean);
            }
            groupedEvents.put(healthEventItemBean.getEventName(), currentEvents);
        }

        adapter.setEventGroups(groupedEvents);

    }

    /**
     * Errors are ignored here, so after a failed fetch the list simply stays empty.
     */
    @Override
    public void showError(String errorMsg) {

    }

}
