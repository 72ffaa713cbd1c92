/*
 * Reads one calendar day's stored areas, tag summaries, sleep records and move records through
 * ActiveAndroid queries, and turns them into EventBean lists, time totals and a range score. Each
 * day-based query first cuts the given instant to its local day start with
 * HealthMapTimeUtil.getDayStart, then asks for rows whose startTime and endTime both fall inside
 * that window, so a record that crosses a window edge is left out. getEvents combines three
 * sources in a fixed order: one type-2 event per tag summary, one sleep event, and a final type-1
 * travel event built from the gaps between consecutive areas. Several helpers turn a failed or
 * empty query into null, an empty string or a default, and their callers check for those. A start
 * time kept in SharedPreferences drives the countdown in getRemainingTime.
 */
package com.calsalio.appliances.healthmap.utils;

import android.content.Context;
import android.util.Log;

import com.activeandroid.query.Select;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calsalio.appliances.healthmap.model.EventBean;
import com.calsalio.appliances.healthmap.model.EventTimeBean;
import com.calsalio.appliances.healthmap.model.db.AreaBean;
import com.calsalio.appliances.healthmap.model.db.AreaTagBean;
import com.calsalio.appliances.healthmap.model.db.AreaTagTimeBean;
import com.calsalio.appliances.healthmap.model.db.EventIcoBean;
import com.calsalio.appliances.healthmap.model.db.MoveBean;
import com.calsalio.appliances.healthmap.model.db.SleepBean;
import com.calsalio.appliances.healthmap.model.db.TypeBean;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataUtils {

    private static List<AreaBean> getTodayAreas(){
        return getAreasOfDay(System.currentTimeMillis());
    }
    /**
     * Window is [day start, day start + 86400000 - 1], so both bounds are inclusive and a stay
     * from 23:50 to 00:10 matches neither day. Exceptions from the query are not caught here.
     */
    private static List<AreaBean> getAreasOfDay(long timeInMillis){
        long startTime = HealthMapTimeUtil.getDayStart(timeInMillis);
        long endTime = startTime + 86400000L - 1;
        return new Select().from(AreaBean.class).where("startTime>=? and endTime<=?", startTime, endTime).execute();
    }
    /**
     * Returns the first row for the id, or null when nothing matches; duplicates beyond the first
     * are ignored.
     */
    public static AreaBean getAreaById(String id){
        List<AreaBean> areaBeanList =  new Select().from(AreaBean.class).where("areaId=?", id).execute();
        if(areaBeanList==null||areaBeanList.size()==0){
            return null;
        }
        return areaBeanList.get(0);
    }

    public static List<AreaTagTimeBean> getTodayAreaTagTimes(){
        long time = HealthMapTimeUtil.getDayStart(System.currentTimeMillis());
        return getAreaTagTimes(time);
    }

    /**
     * Expects an exact day-start value, since it matches the time column by equality; a raw
     * instant would find nothing. Query errors return null.
     */
    public static List<AreaTagTimeBean> getAreaTagTimes(long time){
        try{
            return new Select().from(AreaTagTimeBean.class).where("time=?", time).execute();
        }catch (Exception e){
            return null;
        }
    }

    public static List<MoveBean> getTodayMoves(){
        return getMoves(System.currentTimeMillis());
    }
    /**
     * Same inclusive one-day window as getAreasOfDay, but a query error is printed and turned into
     * null.
     */
    public static List<MoveBean> getMoves(long timeInMillis){
        long startTime = HealthMapTimeUtil.getDayStart(timeInMillis);
        long endTime = startTime + 86400000L - 1;
        try {
            return new Select().from(MoveBean.class).where("startTime>=? and endTime<=?",startTime,endTime).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public static List<SleepBean> getTodaySleeps(){
        return getSleeps(System.currentTimeMillis());
    }
    // 睡眠时段：前一天20:00起的20小时
    public static List<SleepBean> getSleeps(long timeInMillis){
        // The window runs from 20:00 of the previous day to 16:00 of the given day. A sleep ending
        // at 16:30 falls outside, because both ends must lie inside.
        long startTime = HealthMapTimeUtil.getDayStart(timeInMillis) - 14400000L;
        long endTime = startTime + 72000000L;
        try {
            return new Select().from(SleepBean.class).where("startTime>=? and endTime<=?",startTime,endTime).execute();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Normalises time to its day start itself, so callers may pass any instant of the day. Only
     * areas with the given tag and both ends inside the day are returned.
     */
    public static List<AreaBean> getAreasByTag(String tag,long time){
        long startTime = HealthMapTimeUtil.getDayStart(time);
        long endTime = startTime + 86400000L - 1;
        return  new Select().from(AreaBean.class).where("startTime>=? and endTime<=? and tag=?", startTime,endTime, tag).execute();
    }

    /**
     * Returns the first tag row for the tag, or null when there is none or the query fails.
     */
    public static AreaTagBean getAreaTagByTag(String tag){
        try {
            List<AreaTagBean> areaTagBeanList =  new Select().from(AreaTagBean.class).where("tag=?", tag).execute();
            if(areaTagBeanList!=null && areaTagBeanList.size()>0)
                return areaTagBeanList.get(0);
            else
                return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static List<EventBean> getTodayEvents(){
        return getEvents(System.currentTimeMillis());
    }

    //获取每天的行为列表
    public static List<EventBean> getEvents(long timeInMillis){
        // The tag summaries are looked up by day start while sleeps take the raw instant, because
        // getSleeps builds its own window. Area events come first, then the sleep event, then
        // travel, and later callers see that order.
        long time = HealthMapTimeUtil.getDayStart(timeInMillis);
        List<AreaTagTimeBean> areaTagTimeBeanList = getAreaTagTimes(time);
        List<SleepBean> sleepBeanList = getSleeps(timeInMillis);

        List<EventBean> eventBeanList = new ArrayList<>();

        if(areaTagTimeBeanList!=null){
            //添加区域相关行为
            addAreaTagEvents(areaTagTimeBeanList,eventBeanList);
        }

        if(sleepBeanList!=null){
            //添加睡眠相关行为
            addSleepEvents(sleepBeanList,eventBeanList);
        }

        EventBean travelEventBean =  getTravelEvent(timeInMillis);
        if(travelEventBean!=null){
            eventBeanList.add(travelEventBean);
        }

        Log.e("eventBeanList",eventBeanList.toString());
        return eventBeanList;
    }

    /**
     * Sorts the day's areas by start time and records each gap from one area's end to the next
     * area's start. With three areas there are two gaps, so fewer than two areas gives null.
     */
    private static EventBean getTravelEvent(long timeInMillis){
        List<AreaBean> areaBeanList = getAreasOfDay(timeInMillis);
        Collections.sort(areaBeanList, (areaBean, t1) -> compareAreaStartTime(areaBean,t1));
        List<EventTimeBean> eventTimeBeanList = new ArrayList<>();
        int travelDuration = 0;
        for(int i=0;i<areaBeanList.size();i++){
            if(i>=1){
                EventTimeBean eventTimeBean = new EventTimeBean();
                eventTimeBean.setStartTime(areaBeanList.get(i-1).getEndTime());
                eventTimeBean.setEndTime(areaBeanList.get(i).getStartTime());
                eventTimeBean.setDuration(eventTimeBean.getEndTime() - eventTimeBean.getStartTime());
                // Gaps under one minute, including a negative gap where areas overlap, count as
                // 60000. A 30 s gap ending at 10:00:30 is stored as one minute while its start and
                // end stay as found.
                if(eventTimeBean.getDuration() < 60000L){
                    eventTimeBean.setDuration( 60000L);
                }
                eventTimeBeanList.add(eventTimeBean);
            }
        }
        if(eventTimeBeanList.size()==0)return null;
        for(EventTimeBean eventTimeBean:eventTimeBeanList){
            travelDuration += eventTimeBean.getDuration();
        }
        EventBean eventBean = new EventBean();
        eventBean.setType(1);
        eventBean.setName("出行");
        eventBean.setDuration(travelDuration);
        eventBean.setEventTimeList(eventTimeBeanList);
        return eventBean;
    }

    /**
     * Three-way comparison on start times for the sort; equal starts keep their relative order
     * because Collections.sort is stable.
     */
    private static int compareAreaStartTime(AreaBean o1, AreaBean o2){
        if(o1.getStartTime() - o2.getStartTime() < 0){
            return -1;
        }else if(o1.getStartTime() - o2.getStartTime() > 0){
            return 1;
        }else {
            return 0;
        }
    }

    //添加移动行为的集合
    private static void addMoveEvents(List<MoveBean> moveBeanList,List<EventBean> eventBeanList){
        // Builds at most one event per transport class; each stays null until a move of that class
        // is seen, so classes with no moves add nothing.
        EventBean walkEventBean = null;
        EventBean bikeEventBean = null;
        EventBean motorEventBean = null;
        EventBean carEventBean = null;
        EventBean trainEventBean = null;
        EventBean planeEventBean = null;

        int walkDuration = 0;
        int bikeDuration = 0;
        int motorDuration = 0;
        int carDuration = 0;
        int trainDuration = 0;
        int planeDuration = 0;

        for(MoveBean moveBean:moveBeanList){
            // Moves missing either timestamp are skipped and add no duration.
            if(moveBean.getStartTime()==0||moveBean.getEndTime()==0)continue;
            double speed = moveBean.getSpeed();
            // Speed bands are half-open: below 3 walking, below 10 bike, below 15 motorbike, below
            // 25 car or bus, below 100 train, anything else plane. A speed of exactly 10.0 goes to
            // the motorbike band.
            if(speed < 3.0){
                if(walkEventBean==null){
                    walkEventBean = new EventBean();
                    walkEventBean.setName("步行");
                    walkEventBean.setType(1);
                }
                EventTimeBean eventTimeBean = new EventTimeBean();
                eventTimeBean.setStartTime(moveBean.getStartTime());
                eventTimeBean.setEndTime(moveBean.getEndTime());
                long moveDuration = moveBean.getDuration();
                // Each move counts as at least one minute both in its own slot and in the running
                // total, so a 20 s walk adds 60000.
                if(moveDuration < 60000L)moveDuration = 60000L;
                walkDuration +=  moveDuration ;
                walkEventBean.setDuration(walkDuration);
                eventTimeBean.setDuration(moveDuration);
                List<EventTimeBean> eventTimeBeanList = walkEventBean.getEventTimeList();
                if(eventTimeBeanList==null){
                    eventTimeBeanList = new ArrayList<>();
                    walkEventBean.setEventTimeList(eventTimeBeanList);
                }
                eventTimeBeanList.add(eventTimeBean);

            }else if(speed< 10.0){
                if(bikeEventBean==null){
                    bikeEventBean = new EventBean();
                    bikeEventBean.setName("单车");
                    bikeEventBean.setType(1);
                }
                EventTimeBean eventTimeBean = new EventTimeBean();
                eventTimeBean.setStartTime(moveBean.getStartTime());
                eventTimeBean.setEndTime(moveBean.getEndTime());
                long moveDuration = moveBean.getDuration();
                if(moveDuration < 60000L)moveDuration = 60000L;
                bikeDuration += moveDuration;

                bikeEventBean.setDuration(bikeDuration);
                eventTimeBean.setDuration(moveDuration);
                List<EventTimeBean> eventTimeBeanList = bikeEventBean.getEventTimeList();
                if(eventTimeBeanList==null){
                    eventTimeBeanList = new ArrayList<>();
                    bikeEventBean.setEventTimeList(eventTimeBeanList);
                }
                eventTimeBeanList.add(eventTimeBean);
            }else if(speed< 15.0){
                if(motorEventBean==null){
                    motorEventBean = new EventBean();
                    motorEventBean.setName("摩托车/电单车");
                    motorEventBean.setType(1);
                }
                EventTimeBean eventTimeBean = new EventTimeBean();
                eventTimeBean.setStartTime(moveBean.getStartTime());
                eventTimeBean.setEndTime(moveBean.getEndTime());
                long moveDuration = moveBean.getDuration();
                if(moveDuration < 60000L)moveDuration = 60000L;
                motorDuration += moveDuration;
                motorEventBean.setDuration(motorDuration);
                eventTimeBean.setDuration(moveDuration);
                List<EventTimeBean> eventTimeBeanList = motorEventBean.getEventTimeList();
                if(eventTimeBeanList==null){
                    eventTimeBeanList = new ArrayList<>();
                    motorEventBean.setEventTimeList(eventTimeBeanList);
                }
                eventTimeBeanList.add(eventTimeBean);
            }else if(speed< 25.0){
                if(carEventBean==null){
                    carEventBean = new EventBean();
                    carEventBean.setName("驾车/公交");
                    carEventBean.setType(1);
                }
                EventTimeBean eventTimeBean = new EventTimeBean();
                eventTimeBean.setStartTime(moveBean.getStartTime());
                eventTimeBean.setEndTime(moveBean.getEndTime());
                long moveDuration = moveBean.getDuration();
                if(moveDuration < 60000L)moveDuration = 60000L;
                carDuration += moveDuration;
                carEventBean.setDuration(carDuration);
                eventTimeBean.setDuration(moveDuration);
                List<EventTimeBean> eventTimeBeanList = carEventBean.getEventTimeList();
                if(eventTimeBeanList==null){
                    eventTimeBeanList = new ArrayList<>();
                    carEventBean.setEventTimeList(eventTimeBeanList);
                }
                eventTimeBeanList.add(eventTimeBean);
            }else if(speed< 100.0){
                if(trainEventBean==null){
                    trainEventBean = new EventBean();
                    trainEventBean.setName("火车");
                    trainEventBean.setType(1);
                }
                EventTimeBean eventTimeBean = new EventTimeBean();
                eventTimeBean.setStartTime(moveBean.getStartTime());
                eventTimeBean.setEndTime(moveBean.getEndTime());
                long moveDuration = moveBean.getDuration();
                if(moveDuration < 60000L)moveDuration = 60000L;
                trainDuration += moveDuration;
                trainEventBean.setDuration(trainDuration);
                eventTimeBean.setDuration(moveDuration);
                List<EventTimeBean> eventTimeBeanList = trainEventBean.getEventTimeList();
                if(eventTimeBeanList==null){
                    eventTimeBeanList = new ArrayList<>();
                    trainEventBean.setEventTimeList(eventTimeBeanList);
                }
                eventTimeBeanList.add(eventTimeBean);
            }else {
                if(planeEventBean==null){
                    planeEventBean = new EventBean();
                    planeEventBean.setName("飞机");
                    planeEventBean.setType(1);
                }
                EventTimeBean eventTimeBean = new EventTimeBean();
                eventTimeBean.setStartTime(moveBean.getStartTime());
                eventTimeBean.setEndTime(moveBean.getEndTime());
                long moveDuration = moveBean.getDuration();
                if(moveDuration < 60000L)moveDuration = 60000L;
                planeDuration += moveDuration;
                planeEventBean.setDuration(planeDuration);
                eventTimeBean.setDuration(moveDuration);
                List<EventTimeBean> eventTimeBeanList = planeEventBean.getEventTimeList();
                if(eventTimeBeanList==null){
                    eventTimeBeanList = new ArrayList<>();
                    planeEventBean.setEventTimeList(eventTimeBeanList);
                }
                eventTimeBeanList.add(eventTimeBean);
            }
        }
        // Events are appended in the fixed band order, not in the order the moves occurred.
        if(walkEventBean!=null){
            eventBeanList.add(walkEventBean);
        }
        if(bikeEventBean!=null){
            eventBeanList.add(bikeEventBean);
        }
        if(motorEventBean!=null){
            eventBeanList.add(motorEventBean);
        }
        if(carEventBean!=null){
            eventBeanList.add(carEventBean);
        }
        if(trainEventBean!=null){
            eventBeanList.add(trainEventBean);
        }
        if(planeEventBean!=null){
            eventBeanList.add(planeEventBean);
        }
    }

    //添加静止行为的集合
    private static void addAreaTagEvents(List<AreaTagTimeBean> areaTagTimeBeanList,List<EventBean> eventBeanList){
        // Each tag summary becomes one type-2 event whose slots are that tag's areas for the day;
        // a tag with no matching areas adds no event.
        for(AreaTagTimeBean areaTagTimeBean:areaTagTimeBeanList){

            EventBean eventBean = new EventBean();

            List<AreaBean> areaBeanList = getAreasByTag(areaTagTimeBean.getTag(),areaTagTimeBean.getTime());
            if(areaBeanList==null||areaBeanList.size()==0)continue;
            List<EventTimeBean> eventTimeBeanList = new ArrayList<>();
            int eventDuration = 0;
            for(AreaBean areaBean:areaBeanList){
                // Duration sums the stored area durations rather than end minus start, and the
                // total is held in an int.
                eventDuration += areaBean.getDuration();
                EventTimeBean eventTimeBean = new EventTimeBean();
                eventTimeBean.setStartTime(areaBean.getStartTime());
                eventTimeBean.setEndTime(areaBean.getEndTime());
                eventTimeBean.setDuration(areaBean.getDuration());
                eventTimeBeanList.add(eventTimeBean);
            }
            eventBean.setEventTimeList(eventTimeBeanList);
            eventBean.setTag(areaTagTimeBean.getTag());
            eventBean.setType(2);
            // Name comes from the tag's TypeBean and is an empty string when no type is stored.
            eventBean.setName(getTypeName2(areaTagTimeBean.getTag()));
            eventBean.setDuration(eventDuration);
            eventBean.setCenterLatitude(areaTagTimeBean.getCenterLatitude());
            eventBean.setCenterLongitude(areaTagTimeBean.getCenterLongitude());
            eventBean.setAddress(areaTagTimeBean.getAddress());
            eventBeanList.add(eventBean);
        }
    }

    //添加睡眠相关的行为
    private static void addSleepEvents(List<SleepBean> sleepBeanList,List<EventBean> eventBeanList){
        // All sleeps are merged into one type-2 event whose location and address come from the tag
        // of the first record only.
        if(sleepBeanList==null||sleepBeanList.size()==0)return;
        EventBean eventBean = new EventBean();

        int eventDuration = 0;
        AreaTagBean areaTagBean = getAreaTagByTag(sleepBeanList.get(0).getTag());
        // If that first tag has no AreaTagBean row, no sleep event is added at all, even when
        // sleeps exist.
        if(areaTagBean==null)return;
        eventBean.setCenterLatitude(areaTagBean.getCenterLatitude());
        eventBean.setCenterLongitude(areaTagBean.getCenterLongitude());
        eventBean.setName("休息");
        eventBean.setAddress(areaTagBean.getAddress());
        List<EventTimeBean> eventTimeBeanList = new ArrayList<>();
        for(SleepBean sleepBean:sleepBeanList){
            // Sleep duration is end minus start, with no one-minute floor unlike moves and gaps.
            eventDuration += sleepBean.getEndTime() - sleepBean.getStartTime();
            EventTimeBean eventTimeBean = new EventTimeBean();
            eventTimeBean.setStartTime(sleepBean.getStartTime());
            eventTimeBean.setEndTime(sleepBean.getEndTime());
            eventTimeBean.setDuration(sleepBean.getEndTime() - sleepBean.getStartTime());
            eventTimeBeanList.add(eventTimeBean);
        }
        eventBean.setDuration(eventDuration);
        eventBean.setEventTimeList(eventTimeBeanList);
        eventBean.setType(2);
        eventBeanList.add(eventBean);
    }

    public static int getTodayRangeScore(){
        long timeInMillis = HealthMapTimeUtil.getDayStart(System.currentTimeMillis());
        return getRangeScore(timeInMillis);
    }

    /**
     * Score is twice the sum of the farthest tag centre from the mean centre and the mean radius.
     * Example: radii 100 and 150 give radius 125 by integer division; a farthest distance of 300
     * gives (300 + 125) * 2 = 850. No tags for the day gives 0.
     */
    public static int getRangeScore(long timeInMillis){
        List<AreaTagTimeBean> areaTagTimeBeanList = getAreaTagTimes(HealthMapTimeUtil.getDayStart(timeInMillis));
        if(areaTagTimeBeanList==null||areaTagTimeBeanList.size()==0)return 0;

        //1.求取所有区域的重心
        int radius = 0;
        // Mean centre is the plain average of latitudes and longitudes, not a geodesic midpoint.
        double centerLatitude = 0d;
        double centerLongitude = 0d;
        for(AreaTagTimeBean areaTagTimeBean:areaTagTimeBeanList){
            centerLatitude += areaTagTimeBean.getCenterLatitude();
            centerLongitude += areaTagTimeBean.getCenterLongitude();
            radius += areaTagTimeBean.getRadius();
        }
        centerLatitude /= areaTagTimeBeanList.size();
        centerLongitude /= areaTagTimeBeanList.size();
        radius /= areaTagTimeBeanList.size();

        //2. 求取所有区域与重心距离的集合
        List<Integer> distances = new ArrayList<>();
        for(AreaTagTimeBean areaTagTimeBean:areaTagTimeBeanList){
            distances.add((int)DistanceUtil.getDistance(new LatLng(centerLatitude,centerLongitude), new LatLng(areaTagTimeBean.getCenterLatitude(),areaTagTimeBean.getCenterLongitude())));
        }
        // After sorting, the last element is the largest distance; only that one is used.
        Collections.sort(distances);
        return (distances.get(distances.size()-1) + radius) * 2;
    }

    /**
     * Stored under a fixed key shared by every user, unlike the per-user flag in HealthMapUtil.
     */
    public static void saveStartTime(Context context,Long startTime){
        SharePreferencesUtil.putLong(context,"HEALTH_MAP_START_TIME",startTime);
    }

    public static long getStartTime2(Context context){
        return SharePreferencesUtil.getLong(context,"HEALTH_MAP_START_TIME");
    }

    /**
     * Counts down to a day boundary picked from the weekday of the stored start. Starting on a
     * Friday or Saturday both end at the following Tuesday 00:00; a Thursday start ends at
     * Saturday 00:00. Past deadlines give 0.
     */
    public static long getRemainingTime(Context context){
        long every_start_time=getStartTime2(context);
        long start = System.currentTimeMillis();
        long remaining =0;
        long dayOffset = 0;
        long dayOffset2 = 0;
        long dayOffset3 = 0;
        // Calendar day-of-week values run from 1 for Sunday to 7 for Saturday, so 6 is Friday.
        int day = HealthMapTimeUtil.getDayOfWeek(every_start_time);
        if(day==6){
            //周五
            dayOffset= HealthMapTimeUtil.getDayStart(every_start_time);
            remaining =  dayOffset + 86400000L * 4 - start ;
        }
        if(day==7){
            //周六
            dayOffset2=HealthMapTimeUtil.getDayStart(every_start_time);
            remaining = dayOffset2 + 86400000L * 3  - start;
        }
        if(day==1||day==2||day==3||day==4||day==5){
            //周日 周一 周二 周三 周四
            dayOffset3=HealthMapTimeUtil.getDayStart(every_start_time);
            remaining = dayOffset3 + 86400000L * 2  - start;
        }
        if(remaining<0){
            return 0;
        }
        return remaining;
    }

    /**
     * Defaults to 2. An empty result makes get(0) throw inside the try, and the catch returns the
     * default.
     */
    public  static int getTypeByTag(String tag){
        int type = 2;
        try {
            List<TypeBean> typeBeanList = new Select().from(TypeBean.class).where("tag = ?",tag).execute();
            if(typeBeanList!=null){
                return typeBeanList.get(0).getType();
            }
        }
        catch (Exception e){
            return type;
        }
        return type;
    }

    /**
     * Returns the first TypeBean's name for the tag, or an empty string when no row exists, the
     * name is null, or the query fails; callers compare it with equals without a null check.
     */
    public  static String getTypeName2(String tag){
        try {
            List<TypeBean> typeBeanList = new Select().from(TypeBean.class).where("tag = ?",tag).execute();

            if(typeBeanList.get(0).getTypeName()!=null){
                return typeBeanList.get(0).getTypeName();
            }else {
                return  "";
            }

        }catch (Exception e){
            return "";
        }
    }

    /**
     * Returns null when no row matches, since get(0) on an empty list throws and is caught.
     */
    public static TypeBean getTypeBean(String tag){
        try {
            List<TypeBean> typeBeanList = new Select().from(TypeBean.class).where("tag = ?",tag).execute();

            return typeBeanList.get(0);

        }catch (Exception e){
            return null;
        }
    }

    /**
     * Rows are keyed by the MD5 encoding of the event name, so the plain name must be encoded
     * before matching. Any miss returns an empty string.
     */
    public  static String getEventIcon2(String eventName){
        try {
            List<EventIcoBean> eventIcoBean = new Select().from(EventIcoBean.class).where("eventName = ?", MD5.encode(eventName)).execute();
            return eventIcoBean.get(0).getEventIcon();
        }catch (Exception e){
            return "";
        }
    }

    public static long getTodayWorkDuration(){
        return getWorkDuration(System.currentTimeMillis());
    }

    public static long getTodayHomeDuration(){
        return getHomeDuration(System.currentTimeMillis());
    }

    public static long getTodaySleepDuration(){
        return getSleepDuration(System.currentTimeMillis());
    }

    public static long getTodayTravelDuration(){
        return getTravelDuration(System.currentTimeMillis());
    }
    /**
     * Adds up the areas of every tag whose type name equals the work label; the instant is passed
     * on to getAreasByTag, which normalises it to its day.
     */
    public static long getWorkDuration(long timeInMillis){
        List<AreaTagTimeBean> areaTagTimeBeans =  getAreaTagTimes(HealthMapTimeUtil.getDayStart(timeInMillis));
        long workDuration = 0;
        if(areaTagTimeBeans==null){
            return 0;
        }
        for(AreaTagTimeBean areaTagTimeBean:areaTagTimeBeans){
            String typeName = getTypeName2(areaTagTimeBean.getTag());
            if(typeName.equals("工作")){
                List<AreaBean> areaBeanList = getAreasByTag(areaTagTimeBean.getTag(), timeInMillis);
                for(AreaBean areaBean:areaBeanList){
                    workDuration  += areaBean.getDuration();
                }
            }
        }
        return workDuration;

    }

    /**
     * Same scheme as getWorkDuration, keyed on the at-home type name.
     */
    public static long getHomeDuration(long timeInMillis){

        List<AreaTagTimeBean> areaTagTimeBeans =  getAreaTagTimes(HealthMapTimeUtil.getDayStart(timeInMillis));
        long homeDuration = 0;
        if(areaTagTimeBeans==null){
            return 0;
        }

        for(AreaTagTimeBean areaTagTimeBean:areaTagTimeBeans){
            String typeName = getTypeName2(areaTagTimeBean.getTag());
            if(typeName.equals("在家")){
                List<AreaBean> areaBeanList = getAreasByTag(areaTagTimeBean.getTag(), timeInMillis);
                for(AreaBean areaBean:areaBeanList){
                    homeDuration  += areaBean.getDuration();
                }
            }
        }
        return homeDuration;
    }

    /**
     * Uses the 20:00-to-16:00 sleep window, so a sleep started the previous evening counts toward
     * this day.
     */
    public static long getSleepDuration(long timeInMillis){
        List<SleepBean> sleepBeanList =  getSleeps(timeInMillis);
        long sleepDuration = 0;
        if(sleepBeanList==null){
            return 0;
        }
        for(SleepBean sleepBean:sleepBeanList){
            sleepDuration+=sleepBean.getEndTime()-sleepBean.getStartTime();
        }
        return sleepDuration;
    }

    /**
     * Reuses the travel event, so each gap is floored at one minute here too; fewer than two areas
     * gives 0.
     */
    public static long getTravelDuration(long timeInMillis){
        EventBean eventBean =  getTravelEvent(timeInMillis);
        long travelDuration = 0;
        if(eventBean == null){
            return 0;
        }
        travelDuration = eventBean.getDuration();
        return travelDuration;
    }

}
