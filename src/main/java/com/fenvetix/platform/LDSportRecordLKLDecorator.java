/*
 * Converts one day's LDSportRecord into a date and a list of hourly SportsRecord items. The
 * constructor does all the work. It builds the date from the record's year, month and day. It then
 * walks the record's items in groups of twelve, sorting each item's step count into walking or
 * running and summing counts, minutes and distances. The getters only return what the constructor
 * stored.
 */
package com.fenvetix.platform;

import com.fenvetix.platform.device.entity.SportsRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;
import com.landicorp.android.landibandb3sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 将{@link LDSportRecord }对象转换{@link SportsRecord }对象的适配类
 */

public class LDSportRecordLKLDecorator {
    private final String TAG = getClass().getSimpleName();

    private LDSportRecord mLDSportRecord;
    private LDStepSize mLDStepSize;

    private Date mDate;
    private List<SportsRecord.SportsRecordHourItem> mSportRecordHourItems;

    public LDSportRecordLKLDecorator(LDSportRecord sportRecord, LDStepSize ldStepSize) {
        mLDSportRecord = sportRecord;
        mLDStepSize = ldStepSize;
        short year = sportRecord.getYear();
        byte month = sportRecord.getMonth();
        byte day = sportRecord.getDayOfMonth();
        // Zero padding turns the parts into the eight-digit form that the yyyyMMdd pattern
        // expects, so single-digit months and days still parse.
        mDate = DateUtils.stringToDate(String.format("%04d%02d%02d", year, month, day),
                "yyyyMMdd");

        List<SportsRecord.SportsRecordHourItem> recordHourItems = new ArrayList<>();
        // Each group of twelve items becomes one hour item; subList(m, m + 12) throws if the item
        // count is not a multiple of twelve, and an empty item list yields no hour items.
        for (int m = 0; m < mLDSportRecord.getSportRecordItems().size(); m += 12) {
            List<LDSportRecord.LDSportRecordItem> recordItems = mLDSportRecord.getSportRecordItems().subList(m, m + 12);
            // 统计小时步数记录
            int runCount = 0, runTime = 0, runDistance = 0;
            int walkCount = 0, walkTime = 0, walkDistance = 0;
            for (int n = 0; n < recordItems.size(); n++) {
                LDSportRecord.LDSportRecordItem recordItem = recordItems.get(n);
                // An item with 1 to 600 steps counts as walking and one with more than 600 as
                // running; an item with 0 steps adds nothing, and each counted item adds 5
                // minutes, so a full group of twelve gives 60.
                if (recordItem.getWalkStep() > 0 && recordItem.getWalkStep() <= 600) {
                    // 健行/走时
                    walkCount += recordItem.getWalkStep();
                    walkTime += 5;
                    // 健行距离
                    walkDistance += recordItem.getWalkStep() * mLDStepSize.getWalkStep();
                } else if (recordItem.getWalkStep() > 600) {
                    runCount += recordItem.getWalkStep();
                    runTime += 5;
                    // 奔跑距离
                    runDistance += recordItem.getWalkStep() * mLDStepSize.getRunStep();
                }
            }
            SportsRecord.SportsRecordHourItem sportsRecordHourItem = new
                    SportsRecord.SportsRecordHourItem();
            sportsRecordHourItem.setRunCount(runCount);
            sportsRecordHourItem.setRunTime(runTime);
            // Distances are summed as steps times stride and then integer-divided by 100; for
            // example, 500 steps at a walk stride of 70 give 35000, stored as 350.
            sportsRecordHourItem.setRunDistance(runDistance / 100);
            sportsRecordHourItem.setWalkCount(walkCount);
            sportsRecordHourItem.setWalkTime(walkTime);
            sportsRecordHourItem.setWalkDistance(walkDistance / 100);
            // Distance and calorie come from the whole record, so every hour item carries the same
            // day totals.
            sportsRecordHourItem.setDistance(mLDSportRecord.getDistance());
            sportsRecordHourItem.setCalorie(mLDSportRecord.getCalorie());
            recordHourItems.add(sportsRecordHourItem);
        }
        mSportRecordHourItems = recordHourItems;
    }

    /**
     * 获取该日志的时间
     */
    public Date getDate() {
        return mDate;
    }

    /**
     * 获取该日志的记录
     */
    public List<SportsRecord.SportsRecordHourItem> getRecord() {
        // Returns the list built in the constructor itself, so changes the caller makes to it show
        // in later calls.
        return mSportRecordHourItems;
    }
}
