/*
 * Lets the user give a name to an event that has none yet, then stores that name in the local
 * database. The screen shows the event's address and time list, and tapping the type field opens
 * HealthEventListActivity for a result. onActivityResult() writes the chosen name and icon into
 * the view, and onResume(), which runs after it on return, turns the save button blue. The text of
 * eventTypeView is the only state carrying the choice to onSaveClick(). That method writes a
 * TypeBean row keyed by the event's tag and closes the screen.
 */
package com.calsalio.appliances.healthmap.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.healthmap.R;
import com.calsalio.appliances.healthmap.model.EventBean;
import com.calsalio.appliances.healthmap.model.EventListBean;
import com.calsalio.appliances.healthmap.model.db.TypeBean;
import com.calsalio.appliances.healthmap.ui.adapter.HealthEventDetailItemAdapter;
import com.calsalio.appliances.healthmap.utils.DataUtils;
import com.calsalio.basic.utils.MD5;
import com.calsalio.ui.sdk.CommonToast;

import java.util.List;

/**
 * 未知事件
 */


public class HealthEventEditActivity extends BaseTortaNexActivity {
    /**
     * Sent to the picker as the request code; onActivityResult() checks only the result code, not
     * this value.
     */
    private final static int REQUEST_CODE = 0X65;
    private EventBean eventBean;
    private SimpleDraweeView typeIcon;
    private TextView eventTypeView;
    private TextView locationView;
    private RecyclerView recyclerView;
    private HealthEventDetailItemAdapter adapter;


    public static void start(Context context, EventBean eventBean) {
        Intent intent = new Intent(context, HealthEventEditActivity.class);
        intent.putExtra("health_item_bean", eventBean);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = LayoutInflater.from(this).inflate(R.layout.activity_health_unknow_event_edition, null);
        typeIcon = (SimpleDraweeView) mView.findViewById(R.id.iv_type_icon);
        eventTypeView = (TextView) mView.findViewById(R.id.tv_event_type);
        locationView = (TextView) mView.findViewById(R.id.tv_location);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        eventBean = (EventBean) getIntent().getSerializableExtra("health_item_bean");
        locationView.setText(eventBean.getAddress());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new HealthEventDetailItemAdapter(this);
        DividerItemDecoration mDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(mDivider);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        adapter.setListAll(eventBean.getEventTimeList());
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The title bar becomes Cancel on the left and Save on the right. Save starts grey
        // (color_c6) until a name has been chosen.
        mTitleView.setLeftImageView(0);
        mTitleView.setLeftText(getString(R.string.cancel));
        mTitleView.setLeftTextColor(getResources().getColor(R.color.color_30));
        mTitleView.setLeftOnClickListener(v -> onCancelClick(v));
        mTitleView.setRightTextColor(getResources().getColor(R.color.color_c6));
        mTitleView.setRightTextWithListener(getString(R.string.btn_save), v -> onSaveClick(v));

        eventTypeView.setOnClickListener(v -> openEventList(v));
    }

    private void onCancelClick(View v) {
        finish();
    }

    private void onSaveClick(View v) {
        // An empty field means nothing was picked yet, so saving is refused with a toast and the
        // screen stays open.
        if (eventTypeView.getText().length() > 0) {
            saveEventType(eventTypeView.getText().toString());
            finish();
        } else {
            CommonToast.showToast(this, "请选择事件");
        }
    }

    /**
     * 打开事件列表
     */
    private void openEventList(View view) {
        HealthEventListActivity.startForResult(this, REQUEST_CODE);
    }

    private void saveEventType(String typeName) {
        // Insert a TypeBean for this tag, or update its name if one already exists
        List<TypeBean> types = new Select().from(TypeBean.class).where("tag = ?", eventBean.getTag()).execute();
        // With no row for this tag yet, a new one is inserted with type 2. Otherwise every row
        // with this tag gets the new typeName and keeps its stored type. Example: the first save
        // for a tag inserts a row; saving again with another name updates that row instead of
        // adding a second one.
        if (types.size() == 0) {
            TypeBean typeBean = new TypeBean();
            typeBean.setTag(eventBean.getTag());
            typeBean.setType(2);
            typeBean.setTypeName(typeName);
            typeBean.save();
        } else {
            new Update(TypeBean.class).set("typeName=?", typeName).where("tag = ?", eventBean.getTag()).execute();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult() before onResume() when the picker closes, so this color
        // already reflects the name just chosen.
        updateSaveButtonState();
    }

    private void updateSaveButtonState() {
        if (!eventTypeView.getText().toString().isEmpty()) {
            mTitleView.setRightTextColor(getResources().getColor(R.color.blue_bg_color));
        } else {
            mTitleView.setRightTextColor(getResources().getColor(R.color.color_c6));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker with back gives a non-OK result and leaves the field unchanged. On
        // RESULT_OK, data is expected to carry the EventListBean the picker put under
        // "health_event_bean".
        if (resultCode == RESULT_OK) {
            //请求成功
            EventListBean eventBean = (EventListBean) data.getSerializableExtra("health_event_bean");
            String eventName = eventBean.getEventName();
            eventTypeView.setText(eventName);

            typeIcon.setImageURI(MD5.encode(eventName));
            typeIcon.setImageURI(DataUtils.getEventIcon2(eventName));
        }
    }
}
