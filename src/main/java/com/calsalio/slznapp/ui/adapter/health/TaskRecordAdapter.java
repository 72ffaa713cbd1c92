/*
 * Lists completion records, one timestamp string per row. Every row shares the same icon, set
 * through setIconUrl. Each timestamp is parsed, converted by DateUtil.getLocalDate and shortened
 * according to how close it is to the current date.
 */
package com.calsalio.slznapp.ui.adapter.health;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;

import java.util.Calendar;

public class TaskRecordAdapter extends HelperRecyclerViewAdapter<String> {

    /**
     * This is shared by all rows. While it is null, the image URI becomes the text "null".
     */
    private String iconUrl;

    public TaskRecordAdapter(Context context) {
        super(context, R.layout.item_task_record);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        // The list is redrawn only when rows exist. With an empty list, the new icon simply
        // applies to rows bound later.
        if (getItemCount() > 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, String itemData) {
        bindRecord(viewHolder, position, itemData);
    }

    protected void bindRecord(HelperRecyclerViewHolder viewHolder, int position, String itemData) {
        SimpleDraweeView draweeViewTask = (SimpleDraweeView) viewHolder.getView(R.id.sdv_task_icon);
        draweeViewTask.setImageURI(Uri.parse("" + iconUrl));

        // The item must match "yyyy-MM-dd HH:mm:ss". The result keeps minutes, in the form
        // "yyyy-MM-dd HH:mm", which the splits below break into date parts and time.
        String finishTime = DateUtil.format(DateUtil.getLocalDate(DateUtil.parse(itemData, "yyyy-MM-dd HH:mm:ss")), "yyyy-MM-dd HH:mm");
        String[] split = finishTime.split(" ");
        String[] date = split[0].split("-");
        Calendar calendar = Calendar.getInstance();
        // The date is compared with the device's current calendar. Month needs +1 because Calendar
        // months start at 0.
        if (Integer.valueOf(date[0]) == calendar.get(Calendar.YEAR)
                && Integer.valueOf(date[1]) == calendar.get(Calendar.MONTH) + 1
                && Integer.valueOf(date[2]) == calendar.get(Calendar.DAY_OF_MONTH)) {
            // A record from today shows the "today" string followed directly by "HH:mm", with no
            // separator added.
            finishTime = mContext.getResources().getString(R.string.date_today) + split[1];
        }else if (calendar.get(Calendar.YEAR)==Integer.valueOf(date[0])) {
            // A record from an earlier day of the current year drops the "yyyy-" prefix, the first
            // five characters, which leaves "MM-dd HH:mm". Records from other years keep the full
            // form.
            finishTime=finishTime.substring(5,finishTime.length());
        }

        viewHolder.setText(R.id.tv_record_date, finishTime);

        TextView tvRecordContent = (TextView) viewHolder.getView(R.id.tv_record_content);
    }


}
