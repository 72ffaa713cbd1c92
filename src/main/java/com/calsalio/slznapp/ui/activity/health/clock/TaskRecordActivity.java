/*
 * Shows a check-in item's record: statistic tiles, a calendar that marks check-in dates over a
 * fetched or default background, and a paged list of records. initEvent starts two presenter
 * requests. The summary request is answered in showRecordDetail. The request for the first page of
 * records from the last three months is answered in showRecordList or showEmpty. pageIndex is
 * shared by loadRecordPage, onLoadMore and these callbacks; it moves forward on each load-more and
 * back when a page comes back empty. The title bar offers sharing and, unless the page is
 * read-only, a reminder setting.
 */
package com.calsalio.slznapp.ui.activity.health.clock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.appliances.common.base.BaseTortaNexActivity;
import com.calsalio.appliances.common.manager.BuildManager;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.model.common.PagerListBean;
import com.calsalio.appliances.common.utils.BlurBitmapUtil;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.common.utils.ImageUtils;
import com.calsalio.appliances.common.utils.NumberUtil;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.constant.Key;
import com.calsalio.slznapp.model.health.ClockRecordBean;
import com.calsalio.slznapp.model.health.CustomBean;
import com.calsalio.slznapp.presenter.health.TargetRecordConstract;
import com.calsalio.slznapp.presenter.health.TargetRecordPresenter;
import com.calsalio.slznapp.ui.adapter.health.StatisticsInfoAdapter;
import com.calsalio.slznapp.ui.adapter.health.TaskRecordAdapter;
import com.calsalio.slznapp.ui.widget.calendar.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 打卡记录
 */
public class TaskRecordActivity extends BaseTortaNexActivity<TargetRecordPresenter> implements XRecyclerView.LoadingListener,
        TargetRecordConstract.View {

    private TitleView titleView;
    private RecyclerView statisticsList;
    private CalendarView calendarView;
    private XRecyclerView recordList;

    private StatisticsInfoAdapter statisticsAdapter;
    private TaskRecordAdapter recordAdapter;
    private ClockRecordBean clockRecord;
    /**
     * Passed to the reminder screen; the record queries use targetId instead.
     */
    private int remindTargetId;
    // 只读时不显示提醒按钮
    private Boolean isReadOnly;
    //打卡主题ID
    private int targetId;
    //打卡项ID
    private int clockId;
    // 当前页
    private int pageIndex = 1;
    //单位名称
    private String[] unitNames;
    private List<String> dateList = new ArrayList<>();

    /**
     * All four values travel as extras and are read back in initData, with false and 0 as
     * defaults.
     */
    public static void startRecord(Context context, boolean isReadOnly, int remindTargetId, int targetId, int clockId) {
        Intent intent = new Intent(context, TaskRecordActivity.class);
        intent.putExtra(Key.IntentKey.READ_ONLY, isReadOnly);
        intent.putExtra(Key.IntentKey.REMIND_TARGET_ID, remindTargetId);
        intent.putExtra(Key.IntentKey.TARGET_ID, targetId);
        intent.putExtra(Key.IntentKey.CLOCK_ID, clockId);
        context.startActivity(intent);
    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        mView = View.inflate(this, R.layout.activity_task_record, null);
        titleView = (TitleView) mView.findViewById(R.id.title_record);
        statisticsList = (RecyclerView) mView.findViewById(R.id.list_statistics_info);
        calendarView = (CalendarView) mView.findViewById(R.id.clock_calendarView);
        recordList = (XRecyclerView) mView.findViewById(R.id.list_task_record);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        // 读取启动参数
        Intent intent = getIntent();
        if (intent != null) {
            // Read before initTitleBar, which checks it to decide whether the reminder icon is
            // added.
            isReadOnly = getIntent().getBooleanExtra(Key.IntentKey.READ_ONLY, false);
            remindTargetId = intent.getIntExtra(Key.IntentKey.REMIND_TARGET_ID, 0);
            targetId = intent.getIntExtra(Key.IntentKey.TARGET_ID, 0);
            clockId = intent.getIntExtra(Key.IntentKey.CLOCK_ID, 0);
        }
        initTitleBar();
        BuildManager.setStatusBarColorLayout(this, mBaseContent, titleView, R.color.translate);
        unitNames = getResources().getStringArray(R.array.unit_string_array);
        ImageUtils.setShape(mContext, calendarView, R.color.color_d4, R.color.white, 0);
        // The manager returns the list to use from here on, so the field is replaced with its
        // result before the listener and adapter are attached.
        recordList = new RecyclerViewManager().initXRecyclerView(this, recordList, false, true);
        recordList.setLoadingListener(this);
        recordAdapter = new TaskRecordAdapter(this);
        recordList.setAdapter(recordAdapter);
    }

    private void initTitleBar() {
        mTitleView.setVisibility(View.GONE);
        titleView.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // Read-only mode hides the reminder icon; sharing is offered in both modes.
        if (isReadOnly) {
            titleView.setSearchVisible(View.GONE);
        } else {
            titleView.setSearchIconWithListener(this::onRemindClick, R.mipmap.ic_alarm_clock_white);//打卡闹钟
        }
        titleView.setRightIconWithListener(this::onShareClick, R.mipmap.ic_health_share);//分享
    }

    private void onRemindClick(View view) {
        // Opens reminder settings for remindTargetId, with 1 as the second argument.
        RemindSettingActivity.start(this, remindTargetId, 1);
    }

    private void onShareClick(View view) {
        ShareActivity.startRecordShare(this, targetId);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The loading dialog is shown first, then the summary and first-page requests are sent one
        // after the other without waiting.
        showDialog();
        loadClock();
        loadRecordPage();
    }

    /**
     * 加载记录详情
     */
    private void loadClock() {
        //日期格式
        String format = DateUtil.format(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
        // 去查询打卡记录
        mPresenter.loadTargetRecord(targetId);
    }

    /**
     * 加载分页记录
     */
    private void loadRecordPage() {
        Calendar calendar = Calendar.getInstance();
        // The query window runs from three months back to today. Calendar.add clamps the day, so
        // going back three months from a 31st into a 30-day month gives the 30th.
        calendar.add(Calendar.MONTH, -3);
        //开始时间
        String startDate = DateUtil.format(calendar.getTime(), "yyyy-MM-dd");
        // Pages hold ten records. pageIndex starts at 1 and is changed only by onLoadMore and
        // showEmpty.
        mPresenter.queryTargetRecords(targetId, startDate, DateUtil.getTodayStr(), pageIndex, 10);
    }

    /**
     * 渲染记录
     */
    private void renderRecord() {
        if (clockRecord != null) {
            titleView.setTitleText(clockRecord.getClockEndTime());
            List<CustomBean> customList = new ArrayList<>();
            // Four tiles normally: record, history, total count and total days. When the value or
            // the target is zero, only the two total tiles remain, so two columns fit them in one
            // row.
            int column = 4;
            if (clockRecord.getClockValue() == 0 || clockRecord.getClockTarget() == 0 || clockRecord.getClockValue() == 0) {
                column = 2;
            } else {
                // handleNum may append the R.string.miriade suffix, which is split off so the
                // number and the unit go in separate fields. Text made of "3.2" plus that suffix
                // gives number "3.2" with the suffix as the unit; text without the suffix becomes
                // the number, and the unit stays empty.
                String recordTemp = NumberUtil.handleNum(this, clockRecord.getClockValue());
                String recordNum = "";
                String recordUnit = "";
                if (recordTemp.contains(getString(R.string.miriade))) {
                    recordNum = recordTemp.replace(getString(R.string.miriade), "");
                    recordUnit = getString(R.string.miriade);
                } else {
                    recordNum = recordTemp;
                }
                String targetTemp = NumberUtil.handleNum(this, clockRecord.getClockTarget());
                String targetNum = "";
                String targetUnit = "";
                if (targetTemp.contains(getString(R.string.miriade))) {
                    targetNum = targetTemp.replace(getString(R.string.miriade), "");
                    targetUnit = getString(R.string.miriade);
                } else {
                    targetNum = targetTemp;
                }
                customList.add(new CustomBean(getString(R.string.record_number), recordNum, recordUnit));
                customList.add(new CustomBean(getString(R.string.history_number), targetNum, targetUnit));
            }
            customList.add(new CustomBean(getString(R.string.cumulative_number), clockRecord.getClockCount() + "", getString(R.string.number_of_times)));
            customList.add(new CustomBean(getString(R.string.cumulative_days), clockRecord.getClockDays() + "", getString(R.string.number_of_days)));
            // The layout manager and adapter are rebuilt for each summary, so the column count
            // always follows the latest record.
            GridLayoutManager layoutManager = new GridLayoutManager(this, column);
            statisticsList.setLayoutManager(layoutManager);
            statisticsAdapter = new StatisticsInfoAdapter(this);
            statisticsList.setAdapter(statisticsAdapter);
            statisticsAdapter.setListAll(customList);
            // A background image is fetched only when there are dates to mark; it comes back
            // through showCalendarBackground.
            if (clockRecord.getClockImages() != null) {
                Logc.debug("--------mClockRecordBean.getRecordCalendarIcon()-----" + clockRecord.getClockStartTime());
                BlurBitmapUtil.getBitMBitmap(this, clockRecord.getClockStartTime(), this::showCalendarBackground);
            }
            recordAdapter.setIconUrl(clockRecord.getClockDate());
        }
    }

    /**
     * 设置日历背景，图片为空时使用默认图
     */
    private void showCalendarBackground(Bitmap bitmap) {
        Bitmap calendarBg;
        // Falls back to the bundled default image when no bitmap came back.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_default_clock);
            calendarBg = bitmap;
        } else {
            calendarBg = bitmap;
        }
        int cellSize = DensityUtils.dip2px(mContext, 18);
        // The image is scaled to an 18dp square, the cell size used for each marked date.
        calendarBg = BlurBitmapUtil.resizeBitmap(calendarBg, cellSize, cellSize);
        Logc.debug("-----urlpath-------33333--" + calendarBg);
        final Bitmap finalCalendarBg = calendarBg;
        // post queues the update on the calendar view's UI thread, so the bitmap is applied there
        // after any pending layout, whichever thread ran the callback.
        calendarView.post(() -> applyCalendarBitmap(finalCalendarBg));
    }

    private void applyCalendarBitmap(Bitmap bitmap) {
        // Marks the clockImages dates with the bitmap. clockRecord is already set here, because
        // this runs only after renderRecord has started the fetch.
        calendarView.setMarkedDates(bitmap, clockRecord.getClockImages());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page number moves forward before the request is sent; showEmpty moves it back if
        // nothing comes.
        pageIndex++;
        loadRecordPage();
    }

    @Override
    public void showRecordDetail(ClockRecordBean clockRecordBean) {
        clockRecord = clockRecordBean;
        renderRecord();
    }

    @Override
    public void showRecordList(PagerListBean<String> pagerModel) {
        // refreshComplete runs first, so the loading footer stops even when the page is null or
        // incomplete.
        recordList.refreshComplete();
        if (pagerModel != null && pagerModel.getList() != null && pagerModel.getPager() != null) {
            // The first page replaces the list and decides whether load-more stays on; later pages
            // are appended after a 750 ms delay.
            if (pageIndex == 1) {
                recordList.setLoadingMoreEnabled(pagerModel.getPager().isHasNextPage());
                recordAdapter.setListAll(pagerModel.getList());
            } else {
                // new Handler() binds to the current thread's looper, so the delayed append runs
                // later on that same thread.
                new Handler().postDelayed(() -> appendRecords(pagerModel), 750);
            }

        }
    }

    @SuppressWarnings("unchecked")
    private void appendRecords(PagerListBean pagerModel) {
        // Load-more stays enabled only while the pager reports another page.
        recordList.setLoadingMoreEnabled(pagerModel.getPager().isHasNextPage());
        recordAdapter.addItemsToLast(pagerModel.getList());
    }

    @Override
    public void showEmpty() {
        // Undoes onLoadMore's increment, so the next load-more asks for the same page again. An
        // empty page 3 sets pageIndex back to 2, and the next scroll requests page 3 again; on the
        // first page, pageIndex stays 1.
        if (pageIndex > 1) {
            pageIndex--;
        } else {
            pageIndex = 1;
        }
        recordList.refreshComplete();
    }
}
