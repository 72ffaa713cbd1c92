/*
 * Lists the time periods of one event and lets the user mark entries as selected. start() launches
 * it for a result and also passes the request code as an extra. initData() reads that code into
 * periodCode (-1 if absent), together with the EventBean. It then builds the list from the bean's
 * time list and reacts to taps by flagging the tapped EventTimeBean and redrawing.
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
import com.calsalio.appliances.healthmap.model.EventBean;
import com.calsalio.appliances.healthmap.model.EventTimeBean;
import com.calsalio.appliances.healthmap.ui.adapter.HealthPeriodItemAdapter;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;

public class HealthEventPeriodActivity extends BaseTortaNexActivity {

    private int periodCode;
    private RecyclerView recyclerView;
    private HealthPeriodItemAdapter adapter;
    private EventBean eventBean;

    public static void start(Activity activity, int requestCode, EventBean eventBean) {
        Intent intent = new Intent(activity, HealthEventPeriodActivity.class);
        intent.putExtra("healt_event_period_code", requestCode);
        intent.putExtra("health_event_bean", eventBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_health_event_period, null);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        periodCode = intent.getIntExtra("healt_event_period_code", -1);
        // The bean is required: if the extra is missing, getEventTimeList() below throws.
        eventBean = (EventBean) intent.getSerializableExtra("health_event_bean");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration mDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(mDivider);
        adapter = new HealthPeriodItemAdapter(this);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Object item, int position) {
                ((EventTimeBean) item).setSelected(true);
                adapter.notifyDataSetChanged();
            }
        });
        // Filling the adapter before attaching it works because the RecyclerView reads the data
        // once it has the adapter.
        adapter.setListAll(eventBean.getEventTimeList());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }
}
