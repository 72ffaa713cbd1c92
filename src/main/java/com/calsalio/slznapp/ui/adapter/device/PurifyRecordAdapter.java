/*
 * Shows purification records, one row each, with two date texts from TimeUtil.getTimeLong and a
 * status icon chosen by air quality. There is a single view type: onCreateViewHolder always builds
 * a HistoryHolder, and onBindViewHolder casts to it. The constructor keeps the given list
 * reference, and its context argument is not stored.
 */
package com.calsalio.slznapp.ui.adapter.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.model.device.PurifyRecordBean;
import com.calsalio.appliances.common.utils.TimeUtil;
import com.calsalio.slznapp.R;

import java.util.ArrayList;

public class PurifyRecordAdapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    private ArrayList<PurifyRecordBean> records;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createHistoryHolder.
        bindHistoryHolder((HistoryHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHistoryHolder(parent, viewType);
    }

    public PurifyRecordAdapter(LayoutInflater inflater, ArrayList<PurifyRecordBean> records, Context context) {
        this.inflater = inflater;
        this.records = records;
    }

    public HistoryHolder createHistoryHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the parent's layout params are not applied at inflation.
        return new HistoryHolder(inflater.inflate(R.layout.item_purify_record, null));
    }

    public void bindHistoryHolder(HistoryHolder vh, int position) {
        PurifyRecordBean bean = records.get(position);
        String[] timeArr = TimeUtil.getTimeLong(bean.getDateTime());
        // When getTimeLong returns null, both texts keep whatever they showed before.
        if (null != timeArr) {
            vh.yearMonthText.setText(timeArr[0]);
            vh.dayHourText.setText(timeArr[1]);
        }
        //空气质量(1为优、2为良、其余为差)
        vh.statusIcon.setBackgroundResource(bean.getAirQuality() == 1 ? R.drawable.status_nice : (bean.getAirQuality() == 2 ? R.drawable.status_normal : R.drawable.status_bad));
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return records == null ? 0 : records.size();
    }

    /**
     * Finds the two date texts and the status icon once per row view, so binding does not look
     * them up again.
     */
    class HistoryHolder extends RecyclerView.ViewHolder {
        final TextView yearMonthText;
        final TextView dayHourText;
        final ImageView statusIcon;

        public HistoryHolder(View v) {
            super(v);
            yearMonthText = v.findViewById(R.id.tv_yearmonth);
            dayHourText = v.findViewById(R.id.tv_dayhour);
            statusIcon = v.findViewById(R.id.iv_item_status);
        }
    }
}
