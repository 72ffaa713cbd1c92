/*
 * Shows a read-only detail screen for one health event that arrives as a serialized EventBean
 * under the "health_item_bean" extra. start() packs the bean, and initData() unpacks it after
 * initView() has bound the views. It then fills in the name, icon and address and hands the
 * event's time list to HealthEventDetailItemAdapter. The event type decides whether the address
 * row is shown: 1 hides it, 2 shows it, and any other value leaves the row as inflated and the
 * list empty.
 */
package com.calsalio.appliances.healthmap.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.healthmap.R;
import com.calsalio.appliances.healthmap.model.EventBean;
import com.calsalio.appliances.healthmap.ui.adapter.HealthEventDetailItemAdapter;
import com.calsalio.appliances.healthmap.utils.DataUtils;

public class HealthEventDetailActivity extends BaseTortaNexActivity {
    private SimpleDraweeView icon;
    private TextView eventTypeView;
    private TextView locationView;
    private RecyclerView recyclerView;
    private EventBean eventBean;
    private HealthEventDetailItemAdapter adapter;
    private LinearLayout addressLayout;

    /**
     * The extra key here must match the one read in initData(). The bean is read back with
     * getSerializableExtra, so it has to travel as a Serializable.
     */
    public static void start(Activity activity, EventBean eventBean) {
        Intent intent = new Intent(activity, HealthEventDetailActivity.class);
        intent.putExtra("health_item_bean", eventBean);
        activity.startActivity(intent);

    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView=LayoutInflater.from(this).inflate(R.layout.activity_health_detail,null);
        icon = (SimpleDraweeView) mView.findViewById(R.id.iv_icon);
        eventTypeView=(TextView) mView.findViewById(R.id.tv_event_type);
        locationView=(TextView) mView.findViewById(R.id.tv_location);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview);
        addressLayout = (LinearLayout) mView.findViewById(R.id.ll_address);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // Without the extra this is null and the next line throws a NullPointerException, so this
        // screen can only be opened through start().
        eventBean = (EventBean) getIntent().getSerializableExtra("health_item_bean");
        eventTypeView.setText(eventBean.getName());
        // DataUtils derives the icon URI from the event name, the same lookup the edit screen uses
        // after a name is picked.
        icon.setImageURI(DataUtils.getEventIcon2(eventBean.getName()));
        locationView.setText(eventBean.getAddress());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new HealthEventDetailItemAdapter(this);
        DividerItemDecoration mDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(mDivider);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Both known types fill the same time list; only the address row differs. An unknown type
        // never calls setListAll, so the list stays empty.
        switch (eventBean.getType()) {

            case 1:
                addressLayout.setVisibility(View.GONE);
                adapter.setListAll(eventBean.getEventTimeList());
                break;
            case 2:
                addressLayout.setVisibility(View.VISIBLE);
                adapter.setListAll(eventBean.getEventTimeList());
                break;
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

}
