/*
 * Shows a day-by-day task schedule in one card. The card has previous and next arrows, a date
 * label, a horizontal strip of that day's tasks, and the value lines of the selected task. The
 * outer list holds one task list per day, but the adapter reports at most one item. That item is
 * built from the dayIndex entry of the full list. Changing the day updates dayIndex, tells
 * IClockListener through onDayChanged and rebinds the card. Tapping a task in the strip updates
 * selectedPosition and its content. The clock button sends the current day, the position and the
 * task to onContentClicked.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.common.utils.ImageUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.StepDetailListBean;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskDetailAdapter extends HelperRecyclerViewAdapter<List<StepDetailListBean>> {
    /**
     * This is the label computed by the last bind. bindContent compares it with the "today" string
     * to decide whether the clock button shows.
     */
    private String dateLabel;
    /**
     * This is the index of the selected task within the current day. It is reset to 0 on every
     * bind and read by onClockClicked.
     */
    private int selectedPosition;
    private int dayIndex;
    private String startDate;
    private IClockListener clockListener;

    public TaskDetailAdapter(Context context) {
        super(context, R.layout.item_task_detail);
    }

    /**
     * Sets the first calendar date and the day to show, then notifies the listener and redraws. A
     * null or empty startDate makes the label fall back to a numbered-day text.
     */
    public void updateDate(String startDate, int dayIndex) {
        this.startDate = startDate;
        this.dayIndex = dayIndex;
        notifyDayChanged();
        notifyDataSetChanged();
    }

    public void selectDay(int dayIndex) {
        this.dayIndex = dayIndex;
        notifyDayChanged();
        notifyDataSetChanged();
    }

    /**
     * Sets the day without notifying the listener or redrawing. The caller must refresh the
     * adapter for the change to appear.
     */
    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    private void notifyDayChanged() {
        if (clockListener != null) {
            clockListener.onDayChanged(dayIndex);
        }
    }

    @Override
    public int getItemCount() {
        // The card is shown at most once, whatever number of days the list holds. An empty list
        // gives 0 items, so no card is bound.
        return super.getItemCount() <= 1 ? super.getItemCount() : 1;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, List<StepDetailListBean> itemData) {
        bindDayView(viewHolder, position, itemData);
    }

    protected void bindDayView(HelperRecyclerViewHolder viewHolder, int position, List<StepDetailListBean> itemData) {
        // The item passed in is ignored. The card reads the full day list so it can index it by
        // dayIndex and check its size for the arrows.
        final List<List<StepDetailListBean>> listAll = getList();
        ImageUtils.setShape(mContext, viewHolder.getView(R.id.rel_container), R.color.color_d4, R.color.white, 0);

        ImageView iv_left = (ImageView) viewHolder.getView(R.id.iv_pre_day);
        TextView tv_date = (TextView) viewHolder.getView(R.id.tv_date);
        ImageView iv_right = (ImageView) viewHolder.getView(R.id.iv_next_day);
        RecyclerView list_clock_task = (RecyclerView) viewHolder.getView(R.id.list_clock_task);
        RecyclerView list_task_content = (RecyclerView) viewHolder.getView(R.id.list_task_content);
        Button btn_clock = (Button) viewHolder.getView(R.id.btn_clock);

        iv_left.setOnClickListener(this::previousDay);


        if (TextUtils.isEmpty(startDate)) {
            // With no start date, the label is a numbered day. For example, dayIndex 2 is
            // formatted into day_info as 3.
            dateLabel = String.format(mContext.getString(R.string.day_info), dayIndex + 1);
        } else {
            dateLabel = formatDate(startDate);
        }
        tv_date.setText(dateLabel);

        iv_right.setOnClickListener(this::nextDay);
        btn_clock.setOnClickListener((view) -> onClockClicked(listAll, view));


        //第一天不显示前一天
        if (dayIndex == 0) {
            iv_left.setVisibility(View.GONE);
        } else {
            iv_left.setVisibility(View.VISIBLE);
        }

        //最后一天不显示后一天
        if (dayIndex == getList().size() - 1) {
            iv_right.setVisibility(View.GONE);
        } else {
            iv_right.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        //设置水平显示还是竖直显示，LinearLayoutManager.HORIZONTAL/LinearLayoutManager.VERTICAL
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list_clock_task.setLayoutManager(mLayoutManager);
        list_task_content.setLayoutManager(new LinearLayoutManager(mContext));
        // Both child adapters are created anew on every bind. The previous selection in the strip
        // is therefore not kept, and the first task is selected again.
        final ClockListSmallAdapter clockListSmallAdapter = new ClockListSmallAdapter(mContext, dateLabel);
        list_clock_task.setAdapter(clockListSmallAdapter);
        // A day with more than four tasks gets a smaller second margin value than shorter days.
        if (listAll.get(dayIndex) != null && listAll.get(dayIndex).size() > 4) {
            clockListSmallAdapter.setItemMargins(20, 12);
        } else {
            clockListSmallAdapter.setItemMargins(20, 19);
        }

        //初始化数据
        clockListSmallAdapter.setListAll(listAll.get(dayIndex));
        final TaskContentAdapter taskContentAdapter = new TaskContentAdapter(mContext);
        list_task_content.setAdapter(taskContentAdapter);

        // Position 0 is selected by default. It fills the content list and sets the clock button
        // for the first task of the day.
        bindContent(taskContentAdapter, 0, listAll, btn_clock);
        clockListSmallAdapter.setOnItemClickListener((view, o, position1) ->
                onClockItemClicked(clockListSmallAdapter, taskContentAdapter, listAll, btn_clock, view, o, position1));
    }

    /**
     * previousDay and nextDay change dayIndex before selectDay, so the listener hears the new day
     * and the redraw uses it. The arrows hidden at the ends keep the index within the list.
     */
    private void previousDay(View v) {
        dayIndex -= 1;
        selectDay(dayIndex);
    }

    private void nextDay(View v) {
        dayIndex += 1;
        selectDay(dayIndex);
    }


    /**
     * This reads the selectedPosition field when the button is clicked, not when it was bound. A
     * task picked later in the strip is therefore the one reported.
     */
    private void onClockClicked(List<List<StepDetailListBean>> listAll, View view) {
        if (clockListener != null) {
            clockListener.onContentClicked(dayIndex, selectedPosition, listAll.get(dayIndex).get(selectedPosition));
        }
    }

    private void onClockItemClicked(ClockListSmallAdapter clockListSmallAdapter, TaskContentAdapter taskContentAdapter, List<List<StepDetailListBean>> listAll, Button btn_clock, View view, Object o, int position1) {
        clockListSmallAdapter.setSelectedPosition(position1);
        bindContent(taskContentAdapter, position1, listAll, btn_clock);
    }

    /**
     * Only hides the clock button when the day has no task at position1.
     */
    private void bindContent(TaskContentAdapter taskContentAdapter, int position1, List<List<StepDetailListBean>> listAll, Button btn_clock) {
        // The index is stored even when the day has no task there, so a later clock click uses
        // this same value.
        selectedPosition = position1;
        // A null day, or a position past the end of its tasks, leaves the content list as it was
        // and hides the button.
        if (listAll.get(dayIndex) != null && listAll.get(dayIndex).size() > selectedPosition) {

            taskContentAdapter.setListAll(listAll.get(dayIndex).get(selectedPosition).getValueList());

            //今天当前任务&&任务未完成，才显示挑战按钮
            if (mContext.getString(R.string.date_today).equals(dateLabel)
                    && listAll.get(dayIndex).get(selectedPosition).getSortIndex() != 2) {
                btn_clock.setVisibility(View.VISIBLE);
            } else {
                btn_clock.setVisibility(View.GONE);
            }
        } else {
            btn_clock.setVisibility(View.GONE);
        }
    }

    /**
     * Adds dayIndex days to startDate. This relies on Calendar's default lenient mode, so an
     * overflowing day rolls into the next month; for example, day 30 plus 3 becomes day 33, which
     * rolls over. Today's date returns the "today" string. Other dates come back with "-" replaced
     * by ".".
     */
    public String formatDate(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.parse(date, "yyyy-MM-dd"));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + dayIndex);
        Date time = calendar.getTime();
        String format = DateUtil.format(time, "yyyy-MM-dd");
        if (format.equals(DateUtil.getTodayStr())) {
            format = mContext.getString(R.string.date_today);
        }
        return format.replace("-", ".");
    }

    public void setClockListener(IClockListener clockListener) {
        this.clockListener = clockListener;
    }

    public interface IClockListener {
        void onDayChanged(int dayIndex);

        void onContentClicked(int dayIndex, int selectedPosition, StepDetailListBean taskBean);
    }
}
