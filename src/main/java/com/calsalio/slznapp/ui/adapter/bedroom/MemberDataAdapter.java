/*
 * Fills a sleep-report row from a SleepReportBean: the name text and avatar come from the bean,
 * and bindSleepReport sets the score and duration views from the report or to "--". isCompleted
 * and a null getReport pick the branch and the suggestion text: the summary, an empty string or a
 * fixed prompt. Durations in minutes go through formatDuration.
 */
package com.calsalio.slznapp.ui.adapter.bedroom;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.bedroom.SleepReportBean;

public class MemberDataAdapter extends HelperRecyclerViewAdapter {

	/**
	 * Hours-then-minutes format, read once in the constructor so it is not looked up per row.
	 */
	private String hourMinFormat;

	public MemberDataAdapter(Context context) {
		super(context, R.layout.item_bedroom_member_data);
		hourMinFormat = mContext.getString(R.string.format_hour_min);
	}

	@Override
	protected void HelperBindData(HelperRecyclerViewHolder helper, int position, Object item) {
		bindMember(helper, position, (SleepReportBean) item);
	}

	protected void bindMember(HelperRecyclerViewHolder helper, int position, SleepReportBean item) {
		Log.i("MemberDataAdapter", "HelperBindData: >>>  " + position);
		helper.setTag(R.id.cl_container, position);
		SimpleDraweeView sdvIcon = (SimpleDraweeView) helper.getView(R.id.sdv_member_icon);
		TextView tvName = (TextView) helper.getView(R.id.tv_member_name);
		// Text is set only when the value is non-empty, so otherwise a recycled view keeps the
		// previous row's name.
		if (!TextUtils.isEmpty(item.getStartTime())) {
			tvName.setText(item.getStartTime());
		}
		// Only completed items can show report data; others always get placeholder fields and a
		// setup prompt, with a longer prompt on the row at position 0.
		if (item.isCompleted()) {
			if (!TextUtils.isEmpty(item.getEndTime())) {
				sdvIcon.setImageURI(Uri.parse(item.getEndTime()));
			}
			if (!TextUtils.isEmpty(item.getStartTime())) {
				tvName.setText(item.getStartTime());
			}
			//数据
			if (item.getReport() != null) {
				//分析报告
				bindSleepReport(helper, item.getReport());
				//建议
				if (!TextUtils.isEmpty(item.getSummary())) {
					helper.setText(R.id.tv_sleep_suggest, item.getSummary());
				} else {
					helper.setText(R.id.tv_sleep_suggest, "");
				}
			} else {
				// A completed item without a report still gets its fields reset to "--", with a
				// fixed prompt in place of the summary.
				helper.setText(R.id.tv_sleep_suggest, "尚未获得数据，请在睡眠时使用睡眠监测器");
				//分析报告
				bindSleepReport(helper, null);
			}
		} else {
			//没有数据，就绑定传感器
			//分析报告
			bindSleepReport(helper, null);
			//建议
			helper.setText(R.id.tv_sleep_suggest, position == 0 ? "绑定睡眠设备，为您提供睡眠健康改善方案绑定睡眠设备，为您提供睡眠健康改善方案绑定睡眠设备，为您提供睡眠健康改善方案" : "绑定睡眠设备，为您提供睡眠健康改善方案");
		}
	}

	private void bindSleepReport(HelperRecyclerViewHolder helper, SleepReportBean.ReportBean report) {
		//睡眠质量数值
		TextView tvScore = (TextView) helper.getView(R.id.tv_sleep_score);
		tvScore.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCond-Bold.otf"));
		// Every field falls back to "--" for a null report, so a rebound row never shows the
		// previous report's numbers.
		tvScore.setText(report == null?"--":String.valueOf(report.getSleepScore()));
		// time in bed: asleep plus awake in bed
		helper.setText(R.id.tv_length_bed, report == null ? "--" : formatDuration(report.getSleepDuration() + report.getAwakeTime()));
		helper.setText(R.id.tv_length_light_sleep, report == null ? "--" : formatDuration(report.getLightSleepTime()));
		helper.setText(R.id.tv_length_sleep, report == null ? "--" : formatDuration(report.getSleepDuration()));
		helper.setText(R.id.tv_length_deep_sleep, report == null ? "--" : formatDuration(report.getDeepSleepTime()));
	}

	private String formatDuration(int minutes) {
		// Zero minutes shows dashes in both slots instead of 0 and 0.
		if (minutes == 0) {
			return String.format(hourMinFormat, "--", "--");
		} else {
			// Example: 135 minutes gives 2 hours and 15 minutes, passed as strings to the format.
			int hours = minutes / 60;
			int mins = minutes % 60;
			return String.format(hourMinFormat, "" + hours , "" + mins);
		}
	}
}
