/*
 * Shows punch times as a row of day columns in a horizontal RecyclerView with a reversed layout,
 * so item 0 sits at the end edge. Each column's bar height is the punch time's share of the
 * startTime to endTime span. setTimeRange sets that span and should run before rows bind. setDatas
 * appends seven days per call for paging, while setRecordsByDate replaces the whole list; both
 * match UTC timestamps to days by their local date text and turn dates into short day labels. The
 * inner adapter tracks one selected row.
 */
package com.calsalio.slznapp.ui.widget.health.punchrecord;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class PunchRecordView extends RelativeLayout {

    /**
     * Number of days added per setDatas call, and the minimum column count after setRecordsByDate.
     */
    public static final int DAY_COUNT = 7;
    private RecyclerView recyclerView;
    private Context context;
    private PunchRecordAdapter adapter;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Defaults used until setTimeRange receives two non-empty values.
     */
    private String startTime = "00:00";
    private String endTime = "23:59";
    /**
     * Span from startTime to endTime as given by DateUtil.getSeconds; bar ratios are divided by
     * it, and it stays 0 until setTimeRange runs.
     */
    private float totalSeconds;

    public PunchRecordView(Context context) {
        super(context);
        initView(context);
    }

    public PunchRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_punch_record, this);
        recyclerView = findViewById(R.id.list_recyclerview);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        // reverseLayout true places items from the end edge, so the first item in the list appears
        // at the end.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, true));

        adapter = new PunchRecordAdapter(context);
        recyclerView.setAdapter(adapter);

    }

    public void setTimeRange(String startTime, String endTime) {
        // Both values must be non-empty to replace the range; otherwise the current times stay,
        // but totalSeconds and both labels are still refreshed.
        if (startTime != null && !startTime.isEmpty() && endTime != null && !endTime.isEmpty()) {
            this.startTime = startTime;
            this.endTime = endTime;
        }
        totalSeconds = DateUtil.getSeconds(this.startTime, this.endTime);

        startTimeView.setText(this.startTime);
        endTimeView.setText(this.endTime);
    }

    public void setDatas(List<String> datas) {
        // Only INVISIBLE is undone; a GONE view stays hidden.
        if (getVisibility() == View.INVISIBLE) {
            setVisibility(View.VISIBLE);
        }
        List<PunchRecordInfoBean> beans = new ArrayList();
        // Items already in the adapter shift the day index, so a second page of seven asks
        // DateUtil.getDayStr for indexes 7 to 13.
        int size = (adapter.getList() != null && adapter.getList().size() != 0) ? adapter.getList().size() : 0;

        for (int i = 0; i < DAY_COUNT; i++) {
            PunchRecordInfoBean bean = new PunchRecordInfoBean();
            String dateStr = DateUtil.getDayStr(i + size);
            bean.setDate(dateStr);

            for (int j = 0; j < datas.size(); j++) {
                // Timestamps are converted from UTC, and the local date part is compared with the
                // bean's date text, so a match needs both to be in the same format.
                String time = DateUtil.utc2Local(datas.get(j), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                String timeArray[] = time.split(" ");

                if (timeArray[0].equals(bean.getDate())) {

                    bean.setTime(timeArray[1].substring(0, 5));
                    // The first timestamp found for a day is used and removed from the caller's
                    // list, so later days scan fewer entries; breaking right after the removal
                    // keeps the index loop valid.
                    datas.remove(j);
                    break;
                }
            }

            // Labels: today gets the today2 string, the first of a month gets the month plus the
            // day, and any other day gets just its number with the day suffix.
            if (DateUtil.getTodayStr().equals(dateStr)) {
                dateStr = getResources().getString(R.string.today2);
            } else {
                int day = DateUtil.getDay(bean.getDate());
                if(day == 1){
                    dateStr = DateUtil.getMonth(bean.getDate()) + getResources().getString(R.string.month) + day + getResources().getString(R.string.day2);
                }else {
                    dateStr = day + getResources().getString(R.string.day2);
                }
            }
            bean.setDate(dateStr);
            beans.add(bean);
        }
        Logc.info("-------------" + GsonUtil.getInstance().toJson(beans));
        // The first page sets the list; later pages are appended after it.
        if (adapter.getList() == null) {
            adapter.setListAll(beans);
        } else {
            adapter.addItemsToLast(beans);
        }

    }

    /**
     * Replaces the list with one column per day counted from startDate, each converted to a local
     * yyyy-MM-dd date, then pads to seven columns. Unlike setDatas, it clears the old rows and the
     * selection first. isFailed marks only the first column.
     */
    public void setRecordsByDate(List<String> datas, int days, String startDate, boolean isFailed) {
        List<PunchRecordInfoBean> beans = new ArrayList();

        for (int i = 0; i < days; i++) {
            PunchRecordInfoBean bean = new PunchRecordInfoBean();
            // Column i uses the date TimeUtil returns for startDate and -i.
            String dateStr = TimeUtil.subtractDays(startDate, -i);
            dateStr = DateUtil.utc2Local(dateStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            bean.setDate(dateStr);

            for (int j = 0; j < datas.size(); j++) {
                String time = DateUtil.utc2Local(datas.get(j), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                String timeArray[] = time.split(" ");

                if (timeArray[0].equals(bean.getDate())) {

                    bean.setTime(timeArray[1].substring(0, 5));
                    datas.remove(j);
                    break;
                }
            }

            if (DateUtil.getTodayStr().equals(dateStr)) {
                dateStr = getResources().getString(R.string.today2);
            } else {

                int day = DateUtil.getDay(bean.getDate());
                if(day == 1){
                    dateStr = DateUtil.getMonth(bean.getDate()) + getResources().getString(R.string.month) + day + getResources().getString(R.string.day2);
                }else {
                    dateStr = day + getResources().getString(R.string.day2);
                }
            }
            bean.setDate(dateStr);
            beans.add(bean);
        }
        Logc.info("-------------" + GsonUtil.getInstance().toJson(beans));

        adapter.clear();
        // Reset together with the clear so no old index points into the new list.
        adapter.selectedPosition = -1;

        int size = beans.size();

        // Padding columns have an empty date and time, so bindItem hides their bars; padding also
        // guarantees beans.get(0) exists even when days is 0.
        if (size < 7) {
            for (int j = 0; j < 7 - size; j++) {
                PunchRecordInfoBean bean = new PunchRecordInfoBean();
                bean.setDate("");
                bean.setTime("");
                bean.setSelected(false);
                beans.add(bean);
            }
        }
        // Only column 0 is flagged, and bindItem shows the fail label only when that column also
        // has a time.
        if(isFailed){
            beans.get(0).setFailed(true);
        }

        adapter.setListAll(beans);

    }


    /**
     * Attaches any scroll listener to the inner list, such as a LoadMoreListener.
     */
    public void addScrollListener(RecyclerView.OnScrollListener loadMoreListener) {
        recyclerView.addOnScrollListener(loadMoreListener);
    }

    class PunchRecordAdapter extends HelperRecyclerViewAdapter {
        /**
         * Adapter position of the selected row, or -1 for none; reset by setRecordsByDate.
         */
        private int selectedPosition = -1;

        public PunchRecordAdapter(Context context) {
            super(context, R.layout.item_punch_record);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, Object o) {
            // The helper adapter stores items untyped, so each one is cast back here.
            bindItem(viewHolder, position, (PunchRecordInfoBean) o);
        }

        protected void bindItem(HelperRecyclerViewHolder holder, int position, PunchRecordInfoBean bean) {
            holder.setText(R.id.tv_date, bean.getDate());

            PunchTimeView punchTimeView = (PunchTimeView) holder.getView(R.id.punch_time_view);
            TextView tvTime = (TextView) holder.getView(R.id.tv_punch_time);
            tvTime.setText(bean.getTime());


            // Rows without a time show neither bar nor time and ignore clicks.
            if (!TextUtils.isEmpty(bean.getTime())) {
                // A failed day shows the fail label and takes no clicks.
                if(bean.isFailed()){
                    holder.setVisible(R.id.tv_challenge_fail, true);
                    holder.itemView.setOnClickListener(null);
                }else {
                    holder.setVisible(R.id.tv_challenge_fail, false);
                    punchTimeView.setVisibility(View.VISIBLE);
                    // The bar ratio is the span from startTime to the punch over the full span:
                    // with 08:00 to 20:00, a 14:00 punch gives 0.5. The extra 0.0001 keeps a punch
                    // exactly at startTime above zero.
                    punchTimeView.setProgress(DateUtil.getSeconds(startTime, bean.getTime()) / totalSeconds + 0.0001f);
                    // The listener captures the position at bind time, which selectItem then
                    // stores as selectedPosition.
                    holder.itemView.setOnClickListener(view -> selectItem(bean, position, view));
                    // Only the selected row shows its time text and the highlight line.
                    if (bean.isSelected()) {
                        tvTime.setVisibility(View.VISIBLE);
                        punchTimeView.setHighlighted(true);

                    } else {
                        // INVISIBLE rather than GONE keeps the text's space in the row's layout.
                        tvTime.setVisibility(View.INVISIBLE);
                        punchTimeView.setHighlighted(false);
                    }
                }

            } else {
                holder.setVisible(R.id.tv_challenge_fail, false);
                holder.itemView.setOnClickListener(null);
                punchTimeView.setVisibility(View.INVISIBLE);
                tvTime.setVisibility(View.INVISIBLE);
            }
        }

        private void selectItem(PunchRecordInfoBean bean, int position, View view) {
            // Tapping the row that is already selected does nothing.
            if (bean.isSelected()) {
                return;
            }

            bean.setSelected(true);
            // The old row's bean is unselected through the adapter's data before both rows are
            // refreshed.
            if (selectedPosition > -1) {
                ((PunchRecordInfoBean) adapter.getData(selectedPosition)).setSelected(false);
            }
            notifyItemChanged(selectedPosition);
            notifyItemChanged(position);
            // Stored last, after the old index has been used for the refresh.
            selectedPosition = position;

        }
    }
}
