/*
 * Shows a calendar of clock-in records above a list of the tasks for the selected day. Picking a
 * past or current day loads that day's tasks through the presenter. Changing to a month that
 * started before now loads the month's marked dates, which are cached with ShareDataUtils under
 * keys kept in cacheKeys. onClockTasksLoaded merges targets, challenges and plain tasks into one
 * sorted TaskBean list and tags each with a type that onTaskItemClick uses to choose a screen.
 * Quitting a task needs confirmation, and canConfirm blocks a second submit until
 * onQuitTaskComplete. Long presses and both quit-dialog buttons call the host activity's
 * edit-status listener.
 */
package com.calsalio.slznapp.ui.fragment.health;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.calsalio.appliances.common.base.BaseTortaNexFragment;
import com.calsalio.appliances.common.manager.RecyclerViewManager;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.common.utils.ShareDataUtils;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.ChallengeBean;
import com.calsalio.slznapp.model.health.ClockTaskListBean;
import com.calsalio.slznapp.model.health.TargetBean;
import com.calsalio.slznapp.model.health.TaskBean;
import com.calsalio.slznapp.presenter.health.ClockConstract;
import com.calsalio.slznapp.presenter.health.ClockPresenter;
import com.calsalio.slznapp.ui.activity.health.HealthMainActivity;
import com.calsalio.slznapp.ui.activity.health.challenge.ChallengeDetailActivity;
import com.calsalio.slznapp.ui.activity.health.clock.ClockTaskActivity;
import com.calsalio.slznapp.ui.activity.health.clock.TargetDetailActivity;
import com.calsalio.slznapp.ui.activity.health.clock.TaskRecordActivity;
import com.calsalio.slznapp.ui.adapter.health.ClockTaskAdapter;
import com.calsalio.slznapp.ui.widget.calendar.CalendarView;
import com.calsalio.slznapp.ui.widget.calendar.SchemeCalendar;
import com.calsalio.slznapp.ui.widget.health.HealthClockDialog;
import com.calsalio.ui.sdk.BaseAbstractDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ClockFragment extends BaseTortaNexFragment<ClockPresenter>
        implements View.OnClickListener, ClockConstract.View {
    /**
     * Start of the calendar's selectable range. initData works out the end of the range.
     */
    private static final int YEAR_START = 2018;
    private static final int START_MONTH = 8;
    private CalendarView calendarView;
    private ImageView addButton;
    private XRecyclerView recyclerView;
    public ClockTaskAdapter taskAdapter;
    /**
     * Selected day as a yyyy-MM-dd string. It is null until a day is picked, and loadClockTasks
     * then falls back to today.
     */
    private String selectedDate;
    private HealthMainActivity.IEditStatusListener editStatusListener;
    private View emptyView;
    /**
     * Records whether emptyView is attached as a footer, so refreshEmptyView adds or removes it
     * only once.
     */
    private boolean footerShown = false;

    /**
     * Cleared when a quit is confirmed and set again in onQuitTaskComplete, so repeated confirm
     * taps send only one quit request.
     */
    private boolean canConfirm = true;
    /**
     * Calendar cache keys saved while this fragment lives. loadCalendarRecord uses a cached entry
     * only if its key is here, and clearCache removes the stored data for these keys. The current
     * month is saved on every load, so a key can appear more than once.
     */
    private List<String> cacheKeys = new ArrayList<>();

    public static ClockFragment newInstance(HealthMainActivity.IEditStatusListener listener) {
        ClockFragment clockFragment = new ClockFragment();
        clockFragment.setEditStatusListener(listener);
        return clockFragment;
    }

    public void setEditStatusListener(HealthMainActivity.IEditStatusListener listener) {
        this.editStatusListener = listener;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        mView = inflater.inflate(R.layout.fragment_health_clock, null);
        calendarView = (CalendarView) mView.findViewById(R.id.clock_calendarView);
        recyclerView = (XRecyclerView) mView.findViewById(R.id.list_clock_task);
        addButton = (ImageView) mView.findViewById(R.id.iv_add_tesk);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();

        Calendar calendar = Calendar.getInstance();
        // The range ends three months ahead. Calendar.MONTH counts from 0, hence the +1: from
        // November, adding 3 gives February of the next year, so the range ends at month 2 of that
        // year.
        calendar.add(Calendar.MONTH, 3);
        calendarView.setRange(YEAR_START, START_MONTH, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
        calendarView.setOnDateSelectedListener((calendar1, isClick) -> onDateSelected(calendar1, isClick));
        calendarView.setOnMonthChangeListener((year, month) -> onMonthChanged(year, month));

        // Transparent 16 dp dividers, including one after the last item, act as spacing between
        // cards.
        recyclerView = new RecyclerViewManager().initXRecyclerViewWithType(mActivity, recyclerView, 3, false, false);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .color(ContextCompat.getColor(mActivity, R.color.transparent))
                .showLastDivider()
                .size(DensityUtils.dip2px(mActivity, 16))
                .build());

        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.view_target_empty,null);
        taskAdapter = new ClockTaskAdapter(mActivity);
        recyclerView.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener((view, object, position) -> onTaskItemClick(view, object, position));
        taskAdapter.setOnItemLongClickListener((view, object, position) -> onTaskItemLongClick(view, object, position));
        taskAdapter.setOnQuitClickListener(((view, object, position) -> onTaskQuitClick(view, object, position)));
    }

    private void onDateSelected(SchemeCalendar calendar, boolean isClick) {
        // The list is cleared first, so a future day ends with an empty list.
        taskAdapter.clear();
        String date = calendar.toString();
        // The add button appears only for today. This relies on SchemeCalendar.toString giving the
        // same format as DateUtil.getTodayStr.
        if (DateUtil.getTodayStr().equals(date)) {
            addButton.setVisibility(View.VISIBLE);
        }else{
            addButton.setVisibility(View.GONE);
        }

        Date inputDate = DateUtil.parse(date,"yyyy-MM-dd");
        Calendar currentCal = Calendar.getInstance();
        // The parsed day starts at midnight, so today is never counted as future but every later
        // day is. A future day shows the empty view without a request and returns before
        // selectedDate is assigned, so the field still holds the previous day.
        if (inputDate.getTime() > currentCal.getTime().getTime()){
            refreshEmptyView();
            return;
        }

        showDialog();
        selectedDate = date;
        loadClockTasks();
    }

    private void onMonthChanged(int year, int month) {
        // Month numbers are zero-padded. Month 3 gives a range from -03-01 to -03- plus the day
        // count from DateUtil.getMonthDays, and month 11 stays 11.
        String monthStr = month < 10 ? "0" + month : month + "";
        int lastDay = DateUtil.getMonthDays(year, month);
        String startDate = year + "-" + monthStr + "-01";
        String endDate = year + "-" + monthStr + "-" + lastDay;

        Date startD = DateUtil.parse(startDate,"yyyy-MM-dd");
        Calendar currentCal = Calendar.getInstance();
        // Records are loaded only for months whose first day is before now. Marks for later months
        // are left as they were.
        if (startD.getTime() < currentCal.getTime().getTime()){
            loadCalendarRecord(startDate, endDate);
        }
    }

    private void onTaskItemClick(View view, Object object, int position) {
        TaskBean taskBean = (TaskBean) object;
        Logc.logInfo("------taskBean-------" + GsonUtil.getInstance().toJson(taskBean));
        // The type comes from onClockTasksLoaded. Type 1 targets and type 3 challenges open their
        // detail screens. Other tasks with record status 2 open TaskRecordActivity, and any
        // remaining task opens HealthClockDialog.
        if (taskBean.getType() == 1){
            TargetDetailActivity.start(mActivity, taskBean);
        }else if(taskBean.getType() == 3){
            ChallengeDetailActivity.start(mActivity, taskBean.getTaskId());
        }else if(taskBean.getTaskRecordStatus() == 2){
            TaskRecordActivity.start(mActivity,false,taskBean.getTaskId(),taskBean.getOriginalClassId(),taskBean.getUnitId().intValue());
        }else {
            new HealthClockDialog(mActivity).showTask(taskBean);
        }
    }

    private void onTaskItemLongClick(View view, Object object, int position) {
        notifyEditStatus();
    }

    /**
     * Both dialog buttons call the edit-status listener before closing the dialog.
     */
    private void onTaskQuitClick(View view, TaskBean taskBean, int position) {
        mActivity.showMesDialog(getString(R.string.task_quit_tip),
                getString(R.string.btn_confirm),
                getString(R.string.btn_cancel),
                new BaseAbstractDialog.CommonDialogCallBack() {
                    @Override
                    public void onCancelClick() {
                        notifyEditStatus();
                        mActivity.dismissDialog();
                    }

                    @Override
                    public void onConfirmClick(String... content) {
                        notifyEditStatus();
                        // Only the first confirmation is submitted. Later ones just close the
                        // dialog until onQuitTaskComplete re-enables the button.
                        if (canConfirm) {
                            canConfirm = false;
                            submitQuitTask(taskBean);
                        }
                        mActivity.dismissDialog();
                    }
                });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        addButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows tasks added in ClockTaskActivity once the user returns.
        showDialog();
        loadClockTasks();
    }

    private void notifyEditStatus() {
        if (editStatusListener != null) {
            editStatusListener.onEditRequested();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_add_tesk) {
            Intent intent = new Intent(mActivity, ClockTaskActivity.class);
            mActivity.startActivity(intent);
        }
    }

    private void loadCalendarRecord(String startDate, String endDate) {
        Calendar calendar1 = Calendar.getInstance();
        // Builds the first day of the current month. The current month is always queried again,
        // never served from cache.
        int month =  calendar1.get(Calendar.MONTH) + 1;
        String monthStr = month < 10 ? "0" + month : month + "";
        String startTime = calendar1.get(Calendar.YEAR) + "-" + monthStr + "-01";
        // The same key reaches onCalendarRecordLoaded through the presenter and is used to save
        // the result.
        String key = "/v1/app/chome/record/calendar?startDate=" + startDate;
        Serializable object = ShareDataUtils.getCacheData(mActivity, key);
        // 当月或无缓存时重新查询
        if (startTime.equals(startDate) || !cacheKeys.contains(key) || object == null){
            mPresenter.loadTaskRecords(key, startDate, endDate);
        }else{
            Logc.logDebug("Cache:Data=" + GsonUtil.getInstance().toJson(object));
            // The cast matches the ArrayList<String> that onCalendarRecordLoaded stores.
            calendarView.setMarkedDates(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_default_clock), (ArrayList<String>) object);
        }

    }

    private void loadClockTasks() {
        if (TextUtils.isEmpty(selectedDate)) {
            selectedDate = DateUtil.getTodayStr();
        }
        mPresenter.loadClockTasks(selectedDate);
    }

    /**
     * 退出任务
     */
    private void submitQuitTask(TaskBean bean) {
        // The quit is sent through the presenter's completeTask with the whole bean.
        mPresenter.completeTask(bean);
    }

    private void saveCache(String key,Serializable object,int newUserFlag){
        cacheKeys.add(key);
        // The key is recorded before saving, so loadCalendarRecord will trust this entry later.
        ShareDataUtils.saveCacheData(mActivity, key, object, newUserFlag);
    }

    /**
     * Only the stored data is removed. The keys stay in cacheKeys.
     */
    public void clearCache(){
        for (String key : cacheKeys){
            ShareDataUtils.removeCacheData(mActivity, key);
        }
    }

    @Override
    public void onCalendarRecordLoaded(String key, ArrayList<String> data) {
        // The result is cached under the request's key first and then drawn on the calendar.
        saveCache(key, data, -1);
        calendarView.setMarkedDates(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_default_clock), data);
    }

    @Override
    public void onClockTasksLoaded(ClockTaskListBean data) {
        // Targets become type 1 TaskBeans and challenges become type 3, and server tasks are
        // tagged type 2. The combined list is sorted with TaskBean's own ordering. If data is null
        // the list stays empty and still replaces the adapter's contents.
        List<TaskBean> taskBeans = new ArrayList<>();
        if (data != null){
            if (data.getTargets() != null){
                for (TargetBean t : data.getTargets()){
                    TaskBean b = new TaskBean(t.getTargetId(),
                            t.getTargetName(),
                            t.getTargetHightPicture(),
                            t.getTargetGrayCover(),
                            2,
                            0);
                    b.setType(1);
                    taskBeans.add(b);
                }
            }

            if (data.getChallenges() != null){
                for (ChallengeBean t : data.getChallenges()){
                    TaskBean b = new TaskBean(t.getChallengeId(),
                            t.getChallengeName(),
                            t.getEndTime(),
                            t.getChallengeIcon(),
                            t.getChallengeCount(),
                            t.getChallengeType());
                    b.setType(3);
                    taskBeans.add(b);
                }
            }

            if (data.getTasks() != null){
                for (TaskBean t : data.getTasks()){
                    t.setType(2);
                    taskBeans.add(t);
                }
            }
            Collections.sort(taskBeans);
        }
        // The adapter receives the day along with the tasks.
        taskAdapter.setDataWithDate(selectedDate, taskBeans);
    }

    @Override
    public void refreshEmptyView() {
        if (editStatusListener != null) {
            // The host's right-hand control is hidden when the list is empty and shown otherwise.
            editStatusListener.onRightVisibilityChanged(taskAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        }

        Logc.logInfo(taskAdapter.getItemCount() + "------------------" + footerShown);
        // With no items and no footer, the empty view is added as a footer. Once items exist
        // again, it is removed.
        if (taskAdapter.getItemCount() == 0 && !footerShown){
            recyclerView.addFooterView(emptyView);
            footerShown = true;
        }else if(taskAdapter.getItemCount() != 0 && footerShown){
            recyclerView.removeFooterView(emptyView);
            footerShown = false;
        }
    }

    @Override
    public void onTaskQuit(TaskBean task) {
        // Only the quit task is removed from the list, with no reload.
        taskAdapter.remove(task);
    }

    @Override
    public void onQuitTaskComplete() {
        // Re-enables the confirm button so a later quit can be submitted.
        canConfirm = true;
    }
}
