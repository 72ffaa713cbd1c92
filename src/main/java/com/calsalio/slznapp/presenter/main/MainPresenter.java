/*
 * Keeps the server's step records in line with the local step counter and makes two
 * fire-and-forget calls for the main screen. uploadSteps asks for the last uploaded record,
 * onStepHistoryLoaded builds the list of days to send from TodayStepManager counts, and
 * fetchStepHistory posts that list as JSON. loadAdvSection passes a non-empty ad list to the view,
 * and loadGrowthData records the day's first login and ignores the result. None of these calls
 * shows a dialog, and errors are only printed.
 */
package com.calsalio.slznapp.presenter.main;

import android.os.RemoteException;

import com.calsalio.appliances.common.model.adv.AdvContentBean;
import com.calsalio.appliances.common.model.adv.AdvSectionBean;
import com.calsalio.appliances.common.utils.DateUtil;
import com.calsalio.appliances.healthmap.api.HealthEventApi;
import com.calsalio.appliances.healthmap.model.StepUploadHistoryBean;
import com.calsalio.appliances.healthmap.utils.DataUtils;
import com.calsalio.appliances.healthmap.utils.HealthMapTimeUtil;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.slznapp.api.AdvApi;
import com.calsalio.slznapp.api.GrowthSystemApi;
import com.today.step.lib.TodayStepManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainPresenter extends MainConstruct.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void uploadSteps() {
        mRxManage.add(HealthEventApi.getInstance().fetchLastUploadData()
                .subscribe(
                        this::onStepHistoryLoaded,
                        Throwable::printStackTrace
                )
        );
    }

    /**
     * 步数记录补传：计算本地缺失的记录
     *
     * @param apiResult
     */
    private void onStepHistoryLoaded(ApiResult apiResult) {
        if (!checkActive()) return;

        // A non-ok result uploads nothing.
        if (apiResult.isOk()) {
            List<StepUploadHistoryBean> uploadList = new ArrayList<>();
            StepUploadHistoryBean lastItem = (StepUploadHistoryBean) apiResult.getData();
            // With no record on the server, every day from the local start time up to today is
            // scanned.
            if (lastItem == null) {
                long startTime = DataUtils.getStartTime2(activity);
                Date startDate = new Date(startTime);
                Date todayDate = new Date();

                // Formatting to yyyy-MM-dd and parsing back drops the time of day, so the
                // difference below counts calendar days; a start two days before today gives 2
                // days / 1 day + 1 = 3, which covers both ends.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String startDateStr = sdf.format(startDate);
                String todayDateStr = sdf.format(todayDate);

                startDate = DateUtil.parse(startDateStr, "yyyy-MM-dd");
                todayDate = DateUtil.parse(todayDateStr, "yyyy-MM-dd");

                int missedDaysCount = (int) ((todayDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000) + 1);
                // fillMissedRecords advances startDate in place, so startDate is not reused after
                // this call.
                fillMissedRecords(uploadList, sdf, missedDaysCount, startDate);
                // 开始补传
                if (uploadList.size() > 0) {
                    String data = GsonUtil.getInstance().toJson(uploadList);
                    fetchStepHistory(data);
                }
                // Returning here keeps a null lastItem away from the code below, which reads its
                // upload date.
                return;
            }

            // The value is parsed with the full date-time pattern; a string that does not match
            // throws ParseException and nothing is sent.
            String dateStr = lastItem.getUploadData();//2016-06-14 00:00:00
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf.parse(dateStr);
                // Both times are reduced to day starts, so equality means the last upload was
                // today.
                long lastTime = HealthMapTimeUtil.getDayStart(date.getTime());  //根据记录拿到上次的更新日期
                long todayStart = HealthMapTimeUtil.getTodayStart();
                if (lastTime == todayStart) {  // 相等则更新今天的步数
                    try {
                        // The date part before the space is the key the step service uses for
                        // per-day counts.
                        int todaySteps = TodayStepManager.iSportStepInterface.getStepsForDay(lastItem.getUploadData().split(" ")[0]);
                        // A local count equal to or below the server's value sends nothing for
                        // today.
                        if (todaySteps > lastItem.getSteps()) {// 免得 数据库清理了,多传
                            StepUploadHistoryBean lastObj = new StepUploadHistoryBean();
                            lastObj.setUploadData(lastItem.getUploadData());
                            lastObj.setSteps(todaySteps);
                            // Unlike fillMissedRecords, which derives the time from the step
                            // count, today's uploadTime is 0.7 times getCurrentTimeSportStep(),
                            // truncated to int.
                            int timeNow = (int) (TodayStepManager.iSportStepInterface.getCurrentTimeSportStep() * 0.7);
                            lastObj.setUploadTime(timeNow);
                            // 当天的放在数组第1个
                            uploadList.add(lastObj);
                        }
                    } catch (RemoteException e) {
                        // A failed remote call leaves the list empty, so nothing is uploaded.
                        e.printStackTrace();
                    }
                } else {  // 不一样，需要遍历所有缺失记录
                    // A last record on 2016-06-12 with today 2016-06-14 gives 3. The loop then
                    // covers 2016-06-12 through today, so the last recorded day is resent.
                    int missedDaysCount = (int) ((todayStart - lastTime) / (24 * 60 * 60 * 1000) + 1);
                    // The loop advances this new Date, so lastTime itself is left unchanged.
                    fillMissedRecords(uploadList, sdf2, missedDaysCount, new Date(lastTime));
                }
            } catch (ParseException e) {
                // A parse failure leaves uploadList empty and the upload below is skipped.
                e.printStackTrace();
            }

            // 开始补传
            if (uploadList.size() > 0) {
                String data = GsonUtil.getInstance().toJson(uploadList);
                fetchStepHistory(data);
            }
        }
    }

    /**
     * Walks missedDaysCount consecutive days starting at tmp and appends one record for each day
     * with a positive local step count; days with zero steps, or whose remote lookup fails, are
     * skipped but still move the date forward.
     */
    private void fillMissedRecords(List<StepUploadHistoryBean> uploadList, SimpleDateFormat sdf2,
                                   int missedDaysCount, Date tmp) {
        for (int j = 0; j < missedDaysCount; j++) {
            String tempDate = sdf2.format(tmp);// 日期
            int stepsCount = 0;// 步数
            try {
                stepsCount = TodayStepManager.iSportStepInterface.getStepsForDay(tempDate);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (stepsCount > 0) {
                StepUploadHistoryBean localObj = new StepUploadHistoryBean();
                // Each day sent carries the fixed time 15:59:59 after its date.
                tempDate += " 15:59:59";
                localObj.setUploadData(tempDate);
                localObj.setSteps(stepsCount);
                // Time is steps times 0.7, truncated, so 1000 steps give 700 and 1 step gives 0.
                int timeCost = (int) (stepsCount * 0.7);// 时间
                localObj.setUploadTime(timeCost);
                uploadList.add(localObj);
            }
            // Advances tmp itself by exactly 24 hours, which changes the caller's Date.
            tmp.setTime(tmp.getTime() + 24 * 60 * 60 * 1000);
        }
    }

    @Override
    public void fetchStepHistory(String stepsJson) {
        // The server reply is ignored and errors are only printed, so a failed upload is not
        // retried here.
        mRxManage.add(HealthEventApi.getInstance().uploadStepData(stepsJson)
                .subscribe(
                        MainPresenter::onStepHistorySaved,
                        Throwable::printStackTrace
                )
        );
    }
    private static void onStepHistorySaved(ApiResult apiResult) {
    }


    @Override
    public void loadAdvSection() {
        // The section id is passed as a fixed string.
        mRxManage.add(AdvApi.getInstance().fetchAdvSection("139")
                .subscribe(
                        this::onAdvSectionLoaded,
                        Throwable::printStackTrace
                )
        );
    }

    private void onAdvSectionLoaded(ApiResult apiResult) {
        if (!checkActive()) return;
        // A null result, a null list or an empty list leaves the view untouched.
        if (apiResult.isOk() && apiResult.getData() != null) {
            AdvSectionBean advSectionBean = (AdvSectionBean) apiResult.getData();
            List<AdvContentBean> advContentBeanList = advSectionBean.getAdvSection();
            if (advContentBeanList != null && !advContentBeanList.isEmpty()) {
                mView.showAdvList(advContentBeanList);
            }
        }
    }

    @Override
    public void loadGrowthData() {
        // Records the day's first login; the result callback is empty.
        mRxManage.add(GrowthSystemApi.getInstance().recordDayFirstLogin()
                .subscribe(
                        MainPresenter::onGrowthLoaded,
                        Throwable::printStackTrace
                )
        );
    }

    private static void onGrowthLoaded(ApiResult apiResult) { // 不用处理直接不管
    }
}
