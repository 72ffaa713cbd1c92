/*
 * Shows scene execution logs as a list grouped by day, where each group is one SceneLogBean with
 * exactly one child row and a date header only when its day differs from the previous group's.
 * hasHeader compares neighbouring groups through TimeUtil.isSameDay, so a day's logs share one
 * header only when they sit next to each other in the list; a day split by another day gets a
 * second header. The child row flattens every item of every action into NewModelBean rows and
 * hands them, with the actions and the log, to a nested LogActionAdapter. Groups never have
 * footers, so the footer hooks do nothing.
 */
package com.calsalio.slznapp.ui.adapter.integral;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.scene.model.NewModelBean;
import com.calsalio.appliances.scene.model.SceneLogBean;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GroupedListAdapter extends GroupedRecyclerViewAdapter<SceneLogBean> {
    /**
     * Kept for the layout manager and adapter created for the nested list on each child bind.
     */
    private Context context;

    public GroupedListAdapter(Context context, List<SceneLogBean> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return getGroups().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1; //每个Header下面只有有一个子项
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // The first group has no previous group to compare with, so it always opens with a header.
        if (groupPosition == 0) {
            return true;
        } else {
            // A header appears only where the day changes: logs at 09:00 and 21:00 on one day give
            // a header for the first only, and a log on the next day gets a new one.
            return !TimeUtil.isSameDay(getGroups().get(groupPosition).getExecuteTime(), getGroups().get(groupPosition - 1).getExecuteTime());
        }
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false; //每组没有Footer
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_log_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // No footer layout exists; hasFooter returns false for every group.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_scene_log_action_list;
    }

    @Override
    public void onBindHeaderViewHolder(HelperRecyclerViewHolder holder, int groupPosition, SceneLogBean data) {
        bindHeaderData(holder, groupPosition, data);
    }

    @Override
    public void onBindFooterViewHolder(HelperRecyclerViewHolder holder, int groupPosition, SceneLogBean data) {
        bindFooterData(holder, groupPosition, data);
    }

    @Override
    public void onBindChildViewHolder(HelperRecyclerViewHolder holder, int groupPosition, int childPosition, SceneLogBean data) {
        bindChildData(holder, groupPosition, childPosition, data);
    }

    /**
     * The header shows month, day and weekday of the log's execute time, read through a Calendar
     * in the device's default time zone.
     */
    public void bindHeaderData(HelperRecyclerViewHolder holder, int groupPosition, SceneLogBean childData) {
        Calendar instance = Calendar.getInstance();
        String[] weekDayArr = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        instance.setTimeInMillis(childData.getExecuteTime());
        // Calendar.MONTH is zero-based, so January is 0 and needs the +1.
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int week = instance.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week - 1 indexes the array from
        // 0 to 6; a Monday gives 2 and picks index 1.
        holder.setText(R.id.tv_title, month + "月" + day + "日  " + weekDayArr[week - 1]);
    }

    public void bindChildData(HelperRecyclerViewHolder holder, int groupPosition, int childPosition, SceneLogBean childData) {
        List<SceneLogBean.UserActionsesBean> userActionses = childData.getUserActionses();
        List<NewModelBean> modelBeans = new ArrayList<>();
        // One NewModelBean is made per action item, copying the action's device name and result
        // status; an action with three items gives three beans sharing those two values, and an
        // action with no items gives none.
        for (int i = 0; i < userActionses.size(); i++) {
            for (int j = 0; j < userActionses.get(i).getUserActionsItems().size(); j++) {
                NewModelBean newModelBean = new NewModelBean();
                newModelBean.deviceName = userActionses.get(i).getDeviceName();
                newModelBean.resultStatus = userActionses.get(i).getResultStatus();
                newModelBean.deviceFunctionName = userActionses.get(i).getUserActionsItems().get(j).getDeviceFunctionName();
                modelBeans.add(newModelBean);
            }
        }

        RecyclerView rv_log_item = holder.getView(R.id.rv_list);
        // A fresh layout manager and adapter are set on each bind because the holder may be
        // recycled from another group.
        rv_log_item.setLayoutManager(new LinearLayoutManager(context));
        LogActionAdapter logActionAdapter = new LogActionAdapter(userActionses, context, childData, modelBeans);
        rv_log_item.setAdapter(logActionAdapter);
    }

    public void bindFooterData(HelperRecyclerViewHolder holder, int groupPosition, SceneLogBean childData) {

    }

}
