/*
 * Shows a scene control log in which each SceneLog is one group with a single child. A group gets
 * a date header when it is the first group or its execute time falls on a different day than the
 * group before it. Adjacent same-day logs therefore share one header. The child flattens the log's
 * user actions into one row per action item and hands the rows to a nested LogActionAdapter list.
 */
package com.calsalio.slznapp.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tortanex.sdk.sceneapi.response.SceneLog;

import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.scene.model.NewModelBean;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Describe：控制记录列表适配器
 */
public class GroupedListAdapter extends GroupedRecyclerViewAdapter<SceneLog> {
    private Context context;

    public GroupedListAdapter(Context context, List<SceneLog> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return getGroups().size();
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        if (groupPosition == 0) {
            return true;
        }
        // Compares only with the previous group, so same-day logs share a header only when they
        // are adjacent.
        return !TimeUtil.isSameDay(getGroups().get(groupPosition).getExecuteTime(), getGroups().get(groupPosition - 1).getExecuteTime());
    }

    @Override
    public void onBindChildViewHolder(HelperRecyclerViewHolder holder, int groupPosition, int childPosition, SceneLog group) {
        // One NewModelBean is built per action item; an action with three items gives three rows,
        // each repeating that action's device name and result status.
        List<SceneLog.UserAction> userActionses = group.getUserActionses();
        List<NewModelBean> logActionBeans = new ArrayList<>();
        for (int i = 0; i < userActionses.size(); i++) {
            for (int j = 0; j < userActionses.get(i).getUserActionsItems().size(); j++) {
                NewModelBean logActionBean = new NewModelBean();
                logActionBean.deviceName = userActionses.get(i).getDeviceName();
                logActionBean.resultStatus = userActionses.get(i).getResultStatus();
                logActionBean.deviceFunctionName = userActionses.get(i).getUserActionsItems().get(j).getDeviceFunctionName();
                logActionBeans.add(logActionBean);
            }
        }
        RecyclerView rv_list = holder.getView(R.id.rv_list);
        // A new layout manager and LogActionAdapter are created on every bind, receiving both the
        // raw actions and the flattened rows.
        rv_list.setLayoutManager(new LinearLayoutManager(context));
        LogActionAdapter logActionAdapter = new LogActionAdapter(userActionses, context, group, logActionBeans);
        rv_list.setAdapter(logActionAdapter);
    }

    @Override
    public void onBindFooterViewHolder(HelperRecyclerViewHolder holder, int groupPosition, SceneLog group) {

    }

    @Override
    public void onBindHeaderViewHolder(HelperRecyclerViewHolder holder, int groupPosition, SceneLog group) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(group.getExecuteTime());
        String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // week-name array.
        String week = weeks[mCalendar.get(Calendar.DAY_OF_WEEK) - 1];
        // Calendar months start at 0 and the + 1 is added as a number before the text is joined,
        // so an execute time in March gives MONTH 2 and shows 3月.
        String date = mCalendar.get(Calendar.MONTH) + 1 + "月" + mCalendar.get(Calendar.DAY_OF_MONTH) + "日" + "  " + week;
        holder.setText(R.id.tv_title, date);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every log group has exactly one child, which holds the nested action list.
        return 1;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_log_header;
    }


    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_scene_log_action_list;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }
}
