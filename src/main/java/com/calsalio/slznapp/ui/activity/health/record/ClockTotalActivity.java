/*
 * Shows check-in statistics: two totals in a grid, a calendar marking the checked-in dates, and a
 * pie chart of how the count splits across duties. The totals passed in the launch intent appear
 * at once, and then the presenter is asked for the full record. Its result arrives in
 * showClockTotal, which overwrites those same two items in place and fills the calendar and the
 * chart. The chart is styled once in initData before any data exists, and setupPieData only
 * supplies the entries and how the values are drawn.
 */
package com.calsalio.slznapp.ui.activity.health.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.utils.ImageUtils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.ClockTotalBean;
import com.calsalio.slznapp.model.health.CustomBean;
import com.calsalio.slznapp.presenter.health.UserRecordInfoConstract;
import com.calsalio.slznapp.presenter.health.UserRecordInfoPresenter;
import com.calsalio.slznapp.ui.adapter.health.StatisticsInfoAdapter;
import com.calsalio.slznapp.ui.widget.calendar.CalendarView;
import com.calsalio.slznapp.ui.widget.health.PercentFormatter;

import java.util.ArrayList;
import java.util.List;

public class ClockTotalActivity extends BaseTortaNexActivity<UserRecordInfoPresenter> implements UserRecordInfoConstract.View {

    private TitleView titleView;
    private RecyclerView statisticsList;
    private CalendarView calendarView;
    private PieChart pieChart;

    private StatisticsInfoAdapter statisticsAdapter;

    private final static int SPAN_COUNT = 3;

    private List<CustomBean> customItems = new ArrayList<>();

    /**
     * totalCount and totalDays are shown right away and stay until the presenter's result replaces
     * them; missing extras read as 0.
     */
    public static void start(Context context, int totalCount, int totalDays) {
        Intent intent = new Intent(context, ClockTotalActivity.class);
        intent.putExtra(Key.IntentKey.CLOCK_TOTAL_COUNT, totalCount);
        intent.putExtra(Key.IntentKey.CLOCK_TOTAL_DAYS, totalDays);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = View.inflate(this, R.layout.activity_clock_total, null);
        titleView = (TitleView) mView.findViewById(R.id.title_total);
        statisticsList = (RecyclerView) mView.findViewById(R.id.list_statistics_info);
        calendarView = (CalendarView) mView.findViewById(R.id.clock_calendarView);
        pieChart = (PieChart) mView.findViewById(R.id.pie_chart);

        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        setupTitle();
        // The status bar is laid out against this screen's own title view, because setupTitle
        // hides the base title.
        BuildManager.setStatusBarColorLayout(this, mBaseContent, titleView, R.color.translate);

        // SPAN_COUNT - 1 gives two columns, so the two statistics items sit side by side in one
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT - 1);
        statisticsList.setLayoutManager(gridLayoutManager);

        ImageUtils.setShape(mContext, calendarView, R.color.color_d4, R.color.white, 0);

        // The order matters: showStatistics writes the count into index 0 and the days into index
        // 1.
        customItems.add(new CustomBean(getString(R.string.cumulative_number), getIntent().getIntExtra(Key.IntentKey.CLOCK_TOTAL_COUNT, 0) + "", getString(R.string.number_of_times)));
        customItems.add(new CustomBean(getString(R.string.cumulative_days), getIntent().getIntExtra(Key.IntentKey.CLOCK_TOTAL_DAYS, 0) + "", getString(R.string.number_of_days)));

        statisticsAdapter = new StatisticsInfoAdapter(this);
        statisticsList.setAdapter(statisticsAdapter);
        statisticsAdapter.setListAll(customItems);

        // The chart is styled before loadData, so the presenter's data is drawn into a chart that
        // is already configured.
        setupPieChart();

        loadData();
    }

    private void setupTitle() {
        // The shared title is hidden and replaced by the layout's own title view on a transparent
        // background.
        mTitleView.setVisibility(View.GONE);
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        titleView.setTitleText(getString(R.string.clock_total));
    }

    private void loadData() {
        mPresenter.loadRecordInfo();
    }

    private void showStatistics(ClockTotalBean clockTotalBean) {
        // A null result changes nothing, so the intent values stay visible.
        if (clockTotalBean != null) {
            // The size check matches the two items added in initData. Only their values change, so
            // notifyDataSetChanged redraws the same rows.
            if (customItems != null && customItems.size() == 2) {
                customItems.get(0).setValue(clockTotalBean.getTotalCount() + "");
                customItems.get(1).setValue(clockTotalBean.getTotalDays() + "");
                statisticsAdapter.notifyDataSetChanged();
            }

            // Every date in the list is drawn with the same check-in icon, decoded from resources.
            calendarView.setMarkedDates(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_default_clock), clockTotalBean.getDates());
            setupPieData(clockTotalBean.getTotalCount(), clockTotalBean.getDutyInfoList());
        }
    }


    private void setupPieChart() {
        // With percent values on, each slice's value is its share of the total rather than its raw
        // count, and the PercentFormatter set on the data formats it.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().g(false);
        pieChart.c(0f, 0f, 10f, 26f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setRotationAngle(90);
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        //绘制时的动画效果
        pieChart.b(700, Easing.EasingOption.EaseInOutQuad);

        //是否绘制每一块的标签文字
        pieChart.setDrawEntryLabels(false);
        // Entry labels are turned off just above, so this color and text size matter only if
        // drawing them is turned back on.
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(11F);

        //圆环参数
        pieChart.setDrawHoleEnabled(true);
        // The hole and transparent circle radii are percentages of the chart radius, so the
        // transparent ring shows between 47.6 and 59.5.
        pieChart.setHoleRadius(47.6f);
        pieChart.setTransparentCircleRadius(59.5f);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(77);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setDrawCenterText(false);

        //设置右边的label
        Legend l = pieChart.getLegend();
        l.g(true);
        l.a(Legend.LegendVerticalAlignment.TOP);
        l.a(Legend.LegendHorizontalAlignment.RIGHT);
        l.a(Legend.LegendOrientation.VERTICAL);
        l.a(Legend.LegendForm.DEFAULT);
        l.a(4f);
        l.e(6f);
        l.a(false);
        l.d(2f);
        l.k(66f);
        l.j(12f);
        l.l(11f);
        l.e(Color.parseColor("#303030"));

    }


    /**
     * Builds one slice per duty, valued by its duty status. Each slice is named with at most three
     * characters of the duty name plus "...": a five-character name keeps its first three
     * characters followed by the ellipsis. dutyInfoList must not be null, since it is iterated
     * directly.
     */
    private void setupPieData(int sum, List<ClockTotalBean.DutyInfoListBean> dutyInfoList) {
        int[] ints = new int[]{R.color.color_8be052, R.color.color_2bd9e9, R.color.color_ff688c
                , R.color.color_968aff, R.color.color_fe9d00, R.color.color_ffd235};

        //数据，百分比比例的集合
        ArrayList<PieEntry> entries = new ArrayList<>();

        // realSum totals the duty statuses, so the part of sum they leave over can become an extra
        // slice.
        int realSum = 0;
        for (ClockTotalBean.DutyInfoListBean bean : dutyInfoList) {
            realSum += bean.getDutyStatus();
            Logc.log("------" + GsonUtil.getInstance().toJson(bean));
            String category;
            if (bean.getDutyName().length() > 3) {
                category = bean.getDutyName().substring(0, 3) + "...";
            } else {
                category = bean.getDutyName();
            }
            entries.add(new PieEntry(bean.getDutyStatus(), category));
        }

        // With five or more duties, the part of sum not covered by them becomes an "other" slice:
        // for sum 20 and statuses 4, 3, 3, 2 and 2, realSum is 14 and the other slice is 6. Fewer
        // than five duties get no such slice, even when their statuses do not add up to sum.
        if (dutyInfoList.size() >= 5) {
            entries.add(new PieEntry(sum - realSum, getString(R.string.other)));
        }

        //数据，类型的集合
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.a(1f);
        dataSet.f(3f);
        dataSet.a(ints, this);

        PieData data = new PieData(dataSet);
        data.a(true);
        data.c(Color.WHITE);
        data.b(11f);
        data.a(new PercentFormatter());

        // Setting data replaces any earlier data, so a repeated load redraws the chart instead of
        // adding to it.
        pieChart.setData(data);

        pieChart.a((Highlight[]) null);
        pieChart.invalidate();
        // The chart is made visible only once it holds data.
        pieChart.setVisibility(View.VISIBLE);
    }

    @Override
    public void showClockTotal(ClockTotalBean clockTotalBean) {
        // Presenter callback that forwards to showStatistics, which ignores a null bean.
        showStatistics(clockTotalBean);
    }
}
