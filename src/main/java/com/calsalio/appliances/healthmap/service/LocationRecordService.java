/*
 * Runs as a started foreground service that turns periodic location fixes into stored stays, moves
 * and sleep spans. Each fix with accuracy within 100 m updates a speed estimate, the current move
 * record, and a list of points whose centroid and radius describe the current area. When the
 * points stay within 500 m for at least 30 minutes, the area is matched to a place tag or creates
 * one, and a per-day tag record and an area record are written through ActiveAndroid models.
 * During off hours a sensor listener registered through SleepUtils closes a sleep span whenever it
 * sees enough motion. Records that cross midnight are split at the day start.
 */
package com.calsalio.appliances.healthmap.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calsalio.appliances.healthmap.R;
import com.calsalio.appliances.healthmap.model.db.AreaBean;
import com.calsalio.appliances.healthmap.model.db.AreaTagBean;
import com.calsalio.appliances.healthmap.model.db.AreaTagTimeBean;
import com.calsalio.appliances.healthmap.model.db.MoveBean;
import com.calsalio.appliances.healthmap.model.db.SleepBean;
import com.calsalio.appliances.healthmap.model.db.TypeBean;
import com.calsalio.appliances.healthmap.utils.DataUtils;
import com.calsalio.appliances.healthmap.utils.HealthMapTimeUtil;
import com.calsalio.appliances.healthmap.utils.NotificationUtils;
import com.calsalio.appliances.healthmap.utils.SleepUtils;
import com.calsalio.basic.utils.MD5;

import java.util.ArrayList;
import java.util.List;

public class LocationRecordService extends Service {

    public static final String TAG = "LocationRecordService";//用于log的标签
    private LocationClientOption locationOption;//定位配置
    private LocationClient locationClient;
    //用于保存定位数据，以便计算出中心点、半径、速度
    private List<LatLng> locations;
    //当前位置
    private AreaBean currentArea;
    //当前移动
    private MoveBean currentMove;
    //定位成功后的回调
    private MyLocationListener locationListener;
    //用于判断是否第一次开启服务
    private boolean started;


    /**
     * Created on the first off-hours fix and then reused.
     */
    private SleepUtils sleepUtils;
    /**
     * Non-null exactly while the sensor listener is registered; it is set back to null when off
     * hours end, so the next off-hours period registers a new one.
     */
    private SleepSensorListener sleepListener;
    /**
     * sleepStartTime is the start of the open sleep span, lastSensorTime is the time of the last
     * sensor event that passed the gate, and lastMotionTime is the time of the last detected
     * motion, which opens the 3-hour gate.
     */
    private long sleepStartTime, lastSensorTime, lastMotionTime;

    //误差最大半径
    private static final int MAX_ACCURACY_RADIUS_M = 100;
    //记录点是否位于同一点，最大半径
    private static final int AREA_RADIUS_M = 500;
    //记录点是否位于同一点，最小持续时间
    private static final int AREA_MIN_DURATION_MS = 1000 * 60 * 30;
    //传感器刷新间隔
    private static final int SENSOR_INTERVAL_MS = 1000 * 60 * 60 * 3;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started and stopped, through the static
        // helpers at the end, and never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Each object is created only when it is null, so repeated start commands reuse the same
        // client, options, point list and current records.
        if (locationClient == null) {
            //创建定位客户端对象
            locationClient = new LocationClient(getApplicationContext());
        }
        if (locationOption == null) {
            //初始化定位配置
            locationOption = new LocationClientOption();
            //设置定位模式
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //设置坐标系类型
            locationOption.setCoorType("bd09ll");
            //设置发起定位请求的间隔时间（毫秒）
            locationOption.setScanSpan(5000);
            //设置是否需要地址
            locationOption.setIsNeedAddress(true);
            //设置是否需要地址描述
            locationOption.setIsNeedLocationDescribe(true);
            //设置是否需要设备方向
            locationOption.setNeedDeviceDirect(false);
            //设置是否当GPS有效时按照1S/1次频率输出GPS结果
            locationOption.setLocationNotify(false);
            //设置stop时是否不杀死定位进程
            locationOption.setIgnoreKillProcess(true);
            //设置是否需要位置语义化结果，true以获得Poi
            locationOption.setIsNeedLocationDescribe(true);
            //设置是否需要POI结果，可以在BDLocation
            locationOption.setIsNeedLocationPoiList(false);
            //设置是否收集CRASH信息，默认收集
            locationOption.SetIgnoreCacheException(true);
            //设置是否开启Gps定位
            locationOption.setOpenGps(true);

        }
        if (locations == null) {
            locations = new ArrayList<>();
        }

        locationClient.setLocOption(locationOption);


        if (currentArea == null) {
            currentArea = new AreaBean();
        }

        if (currentMove == null) {
            currentMove = new MoveBean();
        }
        // Without this flag a later start command would register a second listener and post the
        // foreground notification again.
        if (!started) {
            startLocating();
            started = true;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开启定位
     */
    private void startLocating() {
        // Kept in a field so onDestroy can unregister the same instance.
        locationListener = new MyLocationListener();
        locationClient.registerLocationListener(locationListener);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
        Notification notification;
        // From Android O the notification is built by NotificationUtils; older versions use a
        // plain Notification.Builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils notificationUtils = new NotificationUtils(this);
            Notification.Builder builder = notificationUtils.buildNotification("C家健康地图已开启", "正在记录健康数据");
            notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, LocationRecordService.class), 0))
                    .setContentTitle("C家健康地图已开启")
                    .setSmallIcon(R.mipmap.chome)
                    .setContentText("正在记录健康数据")
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        notification.defaults = Notification.DEFAULT_SOUND;
        // Runs location in the foreground with notification id 1 and the notification built above.
        locationClient.enableLocInForeground(1, notification);

    }

    /**
     * 根据速度来调整定位频率
     */
    private void adjustScanSpan(double speed) {
        // Speed is in m/s, as calcSpeed returns it, and faster movement gets a shorter interval:
        // 12.0 gives 5000 ms, 6.0 gives 10000 ms, 3.0 gives 30000 ms, 1.5 gives 75000 ms, and 0.8
        // gives 100000 ms.
        if (speed > 10) {
            locationClient.getLocOption().setScanSpan(5000);
        } else if (speed > 5) {
            locationClient.getLocOption().setScanSpan(10000);
        } else if (speed > 2) {
            locationClient.getLocOption().setScanSpan(30000);
        } else if (speed > 1) {
            locationClient.getLocOption().setScanSpan(75000);
        } else {
            locationClient.getLocOption().setScanSpan(100000);
        }
    }

    /**
     * 计算移动速度
     */
    private double calcSpeed(long time, LatLng latlng) {
        // The new point is compared with the last stored point, and currentArea's end time serves
        // as that point's time; this holds because every fix that stays in the list sets the end
        // time. Metres over milliseconds times 1000 gives m/s, rounded to one decimal: 150 m over
        // 30000 ms gives 5.0.
        if (locations.size() != 0) {
            return Math.round(DistanceUtil.getDistance(latlng, locations.get(locations.size() - 1)) / (time - currentArea.getEndTime()) * 1000 * 10) / 10.0;
        }
        return 0;
    }

    /**
     * 计算半径
     */
    private int calcRadius() {
        //当前点到中心点的距离即为半径
        return (int) DistanceUtil.getDistance(calcCenter(), locations.get(locations.size() - 1));
    }

    /**
     * 计算中心点
     */
    private LatLng calcCenter() {
        // A plain average of the latitudes and longitudes of all points. Callers add a point
        // first, so the list is never empty here. calcRadius measures from this centroid to the
        // newest point only, not to the farthest one.
        double lat = 0;
        double lng = 0;
        for (int i = 0; i < locations.size(); i++) {
            lat += locations.get(i).latitude;
            lng += locations.get(i).longitude;
        }
        //纬度平均值即为中心点纬度
        double latAvg = lat / locations.size();
        //经度平均值即为中心点经度
        double lngAvg = lng / locations.size();
        return new LatLng(latAvg, lngAvg);
    }

    /**
     * 保存或更新AreaBean
     */
    private void saveOrUpdateArea(AreaTagBean areaTagBean, long time) {
        // With no tag nothing is stored and currentArea is left unchanged.
        if (areaTagBean == null || areaTagBean.getTag().isEmpty()) {
            Log.d(TAG, "saveOrUpdateAreaData: AreaBean的tag为空");
            return;
        }
        currentArea.setTag(areaTagBean.getTag());
        //查询数据库是否不存在对应areaId的记录
        boolean noRecord = new Select().from(AreaBean.class).where("areaId = ?", currentArea.getAreaId()).execute().size() == 0;
        // areaId is an MD5 of the stay's start time, so each stay has one row: the first
        // qualifying fix inserts it and later fixes update it.
        if (noRecord) {
            if (HealthMapTimeUtil.getDayOfMonth(currentArea.getStartTime()) == HealthMapTimeUtil.getDayOfMonth(currentArea.getEndTime())) {
                //如果开始时间和结束时间为同一天
                //直接保存当前AreaBean即可
                saveArea();
            } else {
                //如果开始时间和结束时间不是同一天
                //则将开始时间到24点保存为一条记录
                //24点到结束时间为另一条记录
                long last24Hour = HealthMapTimeUtil.getDayStart(time);
                // Example: a stay starting at 23:40 first qualifies at 00:10. The first row ends
                // at 23:59:59.999, and a second row runs from 00:00 to 00:10 with an id made from
                // the new start time.
                currentArea.setEndTime(last24Hour - 1);
                saveArea();
                currentArea.setStartTime(last24Hour);
                currentArea.setEndTime(time);
                currentArea.setAreaId(MD5.encode(currentArea.getStartTime() + ""));
                // The copy carries only the listed fields, so the following save stores a second
                // row instead of rewriting the one just saved.
                currentArea = copyArea(currentArea);
                saveArea();
            }
        } else {
            //如果存在对应areaId的记录
            //则更新结束时间和标签
            if (HealthMapTimeUtil.getDayOfMonth(currentArea.getStartTime()) == HealthMapTimeUtil.getDayOfMonth(currentArea.getEndTime())) {

                //如果开始时间和结束时间为同一天
                updateAreaEnd(areaTagBean.getTag(), time);
            } else {

                long last24Hour = HealthMapTimeUtil.getDayStart(time);
                // If DataUtils finds no row for this id, the first part is inserted; otherwise its
                // end time is set to one millisecond before the day start.
                AreaBean areaBean = DataUtils.getAreaById(currentArea.getAreaId());
                if (areaBean == null) {
                    //跨天时，原记录的结束时间为当天0点减1毫秒
                    currentArea.setEndTime(last24Hour - 1);
                    saveArea();
                } else {

                    updateAreaEnd(areaTagBean.getTag(), last24Hour - 1);
                }
                // The rest of the stay continues as a new area from today's day start, so later
                // fixes on this day take the same-day path.
                currentArea.setStartTime(last24Hour);
                currentArea.setEndTime(time);
                currentArea.setAreaId(MD5.encode(currentArea.getStartTime() + ""));
                currentArea = copyArea(currentArea);
                saveArea();
            }
        }
    }

    /**
     * 保存或更新AreaTagBean
     */
    private void saveOrUpdateAreaTag(AreaTagBean areaTagBean, long time) {
        if (areaTagBean == null || areaTagBean.getTag().isEmpty()) {
            Log.d(TAG, "saveOrUpdateAreaData: AreaBean的tag为空");
            return;
        }

        // Days are compared between the stay's start and this fix. This must run before
        // saveOrUpdateArea, which moves currentArea's start time to the new day and so ends the
        // day change.
        if (HealthMapTimeUtil.getDayOfMonth(currentArea.getStartTime()) == HealthMapTimeUtil.getDayOfMonth(time)) {
            //如果在同一天
            //查询附近最相似的位置
            AreaTagTimeBean nearSimilarAreaTagTime = findNearbyTagTime(areaTagBean, time);
            if (nearSimilarAreaTagTime == null) {
                //若没有找到就创建并保存到数据库
                saveAreaTagTime(areaTagBean, HealthMapTimeUtil.getDayStart(time));
            } else {
                //否则修改原时间地点标记记录
                updateAreaTagTime(areaTagBean, nearSimilarAreaTagTime);
            }
        } else {
            //如果不在同一天
            //在前一天查询附近最相似的位置
            AreaTagTimeBean nearSimilarAreaTagTime = findNearbyTagTime(areaTagBean, time - 1000 * 60 * 60 * 24);
            long last24Hour = HealthMapTimeUtil.getDayStart(time);
            // Subtracting 24 hours makes findNearbyTagTime search the previous day's records, and
            // a missing one is created at the previous day start.
            if (nearSimilarAreaTagTime == null) {
                //若没有找到就创建并保存到数据库
                //时间为前一天0点
                saveAreaTagTime(areaTagBean, last24Hour - 1000 * 60 * 60 * 24);
            } else {
                //否则修改原时间地点标记记录
                updateAreaTagTime(areaTagBean, nearSimilarAreaTagTime);
            }
            // Today's record is always inserted at the day start, with no nearby check.
            saveAreaTagTime(areaTagBean, last24Hour);
        }
    }

    /**
     * 找到同一天附近的AreaTagTime记录
     */
    private AreaTagTimeBean findNearbyTagTime(AreaTagBean areaTagBean, long time) {
        // Records are keyed by day start. The first one in list order whose centre is within 50 m
        // of the tag's centre, truncated to whole metres, is returned; a null list gives null.
        List<AreaTagTimeBean> areaTagTimeBeans = DataUtils.getAreaTagTimes(HealthMapTimeUtil.getDayStart(time));
        if (areaTagTimeBeans == null) {
            return null;
        }
        for (AreaTagTimeBean areaTagTimeBean : areaTagTimeBeans) {
            if ((int) DistanceUtil.getDistance(new LatLng(areaTagBean.getCenterLatitude(), areaTagBean.getCenterLongitude()), new LatLng(areaTagTimeBean.getCenterLatitude(), areaTagTimeBean.getCenterLongitude())) <= 50) {
                //与当前AreaTagBean的距离不大于50则为同一时间点的同一地点
                return areaTagTimeBean;
            }
        }
        return null;
    }

    /**
     * 保存AreaBean
     */
    private void saveArea() {
        //将当前AreaBean也保存到数据库
        currentArea.save();
    }

    /**
     * 复制AreaBean为一条未保存的新记录
     */
    private AreaBean copyArea(AreaBean source) {
        AreaBean areaBean = new AreaBean();
        areaBean.setAreaId(source.getAreaId());
        areaBean.setTag(source.getTag());
        areaBean.setCenterLatitude(source.getCenterLatitude());
        areaBean.setCenterLongitude(source.getCenterLongitude());
        areaBean.setRadius(source.getRadius());
        areaBean.setStartTime(source.getStartTime());
        areaBean.setEndTime(source.getEndTime());
        areaBean.setAddress(source.getAddress());
        return areaBean;
    }

    /**
     * 更新AreaBean结束时间和标签
     */
    private void updateAreaEnd(String tag, long endTime) {
        // Writes by currentArea's areaId; the in-memory currentArea keeps its own end time.
        new Update(AreaBean.class).set("endTime=?,tag=?", endTime, tag).where("areaId = ?", currentArea.getAreaId()).execute();
    }

    /**
     * 匹配或创建AreaTagBean
     * 将当前中心点定位记录与数据库已有记录进行判断
     */
    private AreaTagBean matchOrCreateTag() {
        // The first stored tag in query order whose centre is within 50 m of the current area's
        // centre counts as the same place.
        AreaTagBean tempArea = null;
        //查询数据库所有中心点记录
        List<AreaTagBean> areas = AreaTagBean.queryAreaTagBeanList();
        //将新位置与每条记录的距离进行比较，若距离不大于50，则视为同一地点
        for (AreaTagBean area : areas) {
            double distance = DistanceUtil.getDistance(new LatLng(currentArea.getCenterLatitude(), currentArea.getCenterLongitude()), new LatLng(area.getCenterLatitude(), area.getCenterLongitude()));
            if ((int) distance <= 50) {
                tempArea = area;
                break;
            }
        }
        if (tempArea != null) {
            //更新AreaTag之前，首先获取更新前的半径和标签值
            float radius = tempArea.getRadius();
            float r = currentArea.getRadius();
            String tag = tempArea.getTag();
            // Example: a stored radius of 120 with a current radius of 80 rewrites the stored tag,
            // while a current radius of 150 keeps it. After a rewrite, TypeBean rows are moved
            // from the old tag to the new one, because updateAreaTag derives a new tag from the
            // new centre.
            if (r < radius) {//如果新area的半径比原先area的半径小，则更新原先area，反之则不更新原先area
                tempArea = updateAreaTag(tempArea.getAreaTagId());
                updateTypeTag(tag, tempArea.getTag());
            }
            // Runs on every match, so the type name follows the time of the latest qualifying fix.
            updateTypeName(tempArea.getTag());
        } else {
            //若无同一地点则创建并保存
            tempArea = createAreaTag();
            saveType(tempArea);
        }

        return tempArea;
    }

    /**
     * 创建AreaTag并保存
     */
    private AreaTagBean createAreaTag() {
        AreaTagBean areaTagBean = new AreaTagBean();
        areaTagBean.setRadius(currentArea.getRadius());
        areaTagBean.setAddress(currentArea.getAddress());
        // The id and the tag are both an MD5 of the concatenated latitude and longitude, so the
        // same centre always gives the same value.
        areaTagBean.setAreaTagId(MD5.encode(currentArea.getCenterLatitude() + "" + currentArea.getCenterLongitude() + ""));
        areaTagBean.setCenterLatitude(currentArea.getCenterLatitude());
        areaTagBean.setCenterLongitude(currentArea.getCenterLongitude());
        areaTagBean.setTag(MD5.encode(currentArea.getCenterLatitude() + "" + currentArea.getCenterLongitude() + ""));
        AreaTagBean.saveData(areaTagBean);
        return areaTagBean;
    }

    private void saveType(AreaTagBean areaTagBean) {
        // Type 2 starts with an empty name. The commute check runs after the night check, so it
        // wins when both are true.
        TypeBean typeBean = new TypeBean();
        typeBean.setTag(areaTagBean.getTag());
        typeBean.setType(2);
        typeBean.setTypeName("");
        if (HealthMapTimeUtil.isNightTime(System.currentTimeMillis())) {
            typeBean.setTypeName("在家");
        }
        if (HealthMapTimeUtil.isCommuteTime(System.currentTimeMillis())) {
            typeBean.setTypeName("工作");
        }
        typeBean.save();
    }

    private void updateTypeTag(String tag, String newTag) {
        // Moves every TypeBean row from the old tag to the new one.
        new Update(TypeBean.class).set("tag=?", newTag).where("tag = ?", tag).execute();
    }

    private void updateTypeName(String tag) {
        String typeName = null;
        if (HealthMapTimeUtil.isNightTime(System.currentTimeMillis())) {
            typeName = "在家";
        }
        if (HealthMapTimeUtil.isCommuteTime(System.currentTimeMillis())) {
            typeName = "工作";
        }
        // Outside night and commute times the existing name is kept.
        if (typeName != null) {
            new Update(TypeBean.class).set("typeName=?", typeName).where("tag = ?", tag).execute();
        }
    }

    /**
     * 时间地点标记记录保存
     */
    private void saveAreaTagTime(AreaTagBean areaTagBean, long time) {
        // Stores a snapshot of the tag's fields at a day-start time chosen by the caller.
        AreaTagTimeBean areaTagTimeBean = new AreaTagTimeBean();
        areaTagTimeBean.setRadius(areaTagBean.getRadius());
        areaTagTimeBean.setAddress(areaTagBean.getAddress());
        areaTagTimeBean.setCenterLatitude(areaTagBean.getCenterLatitude());
        areaTagTimeBean.setCenterLongitude(areaTagBean.getCenterLongitude());
        areaTagTimeBean.setTime(time);
        areaTagTimeBean.setTag(areaTagBean.getTag());
        areaTagTimeBean.save();
    }

    /**
     * 时间地点标记记录更新
     */
    private void updateAreaTagTime(AreaTagBean areaTagBean, AreaTagTimeBean areaTagTimeBean) {
        // The row is found by its old tag and time, and the tag itself is among the overwritten
        // columns, so after a tag rewrite the row carries the new tag.
        new Update(AreaTagTimeBean.class).set("centerLatitude=?,centerLongitude=?,radius=?,address=?,tag=?", areaTagBean.getCenterLatitude(), areaTagBean.getCenterLongitude(), areaTagBean.getRadius(), areaTagBean.getAddress(), areaTagBean.getTag()).where("tag=? and time=?", areaTagTimeBean.getTag(), areaTagTimeBean.getTime()).execute();
    }

    /**
     * 更新AreaTag
     */
    private AreaTagBean updateAreaTag(String areaTagId) {

        //如果存在当前AreaTag记录,则更新相关项
        float radius = currentArea.getRadius();
        String address = currentArea.getAddress();
        double lat = currentArea.getCenterLatitude();
        double lng = currentArea.getCenterLongitude();
        // The new tag comes from the current centre; the bean returned below has no areaTagId.
        String tag = MD5.encode(currentArea.getCenterLatitude() + "" + currentArea.getCenterLongitude() + "");
        new Update(AreaTagBean.class).set("radius=?,address=?,centerLatitude=?,centerLongitude=?,tag=?", radius, address, lat, lng, tag).where("areaTagId = ?", areaTagId).execute();
        AreaTagBean areaTagBean = new AreaTagBean();
        areaTagBean.setRadius(radius);
        areaTagBean.setAddress(address);
        areaTagBean.setCenterLongitude(currentArea.getCenterLongitude());
        areaTagBean.setCenterLatitude(currentArea.getCenterLatitude());
        areaTagBean.setTag(tag);
        return areaTagBean;
    }

    /**
     * 保存MoveBean
     */
    private void saveMove(double speed, long time) {
        // An empty list means this is the first fix of a new stay. A fresh MoveBean's end time
        // stays 0 and it is inserted; later fixes set the end time and take the update path.
        if (locations.size() > 0) {
            //设置结束时间
            currentMove.setEndTime(time);
        }
        if (currentMove.getEndTime() == 0) {
            MoveBean.saveData(currentMove);
        } else {
            // The stored speed is the highest seen during the move.
            if (speed > currentMove.getSpeed()) {
                //若速度比之前记录的速度大则更新
                currentMove.setSpeed(speed);
            }
            // A move that crosses midnight is split like an area: the first row ends one
            // millisecond before the day start, and a new row from the day start is inserted with
            // an id made from that start time.
            if (HealthMapTimeUtil.getDayOfMonth(currentMove.getStartTime()) == HealthMapTimeUtil.getDayOfMonth(currentMove.getEndTime())) {
                //如果开始时间和结束时间为同一天
                new Update(MoveBean.class).set("endTime=?,speed=?", time, currentMove.getSpeed()).where("moveId=?", currentMove.getMoveId()).execute();
            } else {
                //如果开始时间和结束时间不是同一天
                //则将开始时间到24点保存为一条记录
                //24点到结束时间为另一条记录
                long last24Hour = HealthMapTimeUtil.getDayStart(time);
                currentMove.setEndTime(last24Hour - 1);
                new Update(MoveBean.class).set("endTime=?,speed=?", currentMove.getEndTime(), currentMove.getSpeed()).where("moveId=?", currentMove.getMoveId()).execute();
                currentMove.setStartTime(last24Hour);
                currentMove.setEndTime(time);
                currentMove.setMoveId(MD5.encode(currentMove.getStartTime() + ""));
                MoveBean.saveData(currentMove);
            }
        }
    }

    /**
     * 删除MoveBean
     */
    private void deleteMove() {
        // Called once a stay reaches 30 minutes, so that time is kept as an area and not as a
        // move.
        new Delete().from(MoveBean.class).where("moveId=?", currentMove.getMoveId()).execute();
    }


    /**
     * 监听定位的回调函数
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // A null fix is ignored.
            if (bdLocation == null) {
                return;
            }
            //当前时间
            long time = System.currentTimeMillis();
            //判断当前时间是否为休息时段
            boolean usePositioning = HealthMapTimeUtil.isOffHours(time);
            if (usePositioning) {
                if (sleepUtils == null) {
                    sleepUtils = new SleepUtils(LocationRecordService.this);
                }
                // Set only when it is 0, so the sleep span keeps its first off-hours start until
                // motion is saved.
                if (sleepStartTime == 0) {
                    sleepStartTime = time;
                }
                if (sleepListener == null) {
                    // Setting this to now makes onSensorMotion ignore events for the next 3 hours.
                    lastMotionTime = System.currentTimeMillis();
                    sleepListener = new SleepSensorListener();
                    //传感器开始监听
                    sleepUtils.startListening(sleepListener);
                }
            } else {
                // Leaving off hours stops the sensor, and the next off-hours fix registers it
                // again with a new gate time.
                if (sleepUtils != null && sleepListener != null) {
                    //传感器结束监听
                    sleepUtils.stopListening(sleepListener);
                    sleepListener = null;
                }
            }

            //当locations中没有数据，则为新位置
            if (locations.size() == 0) {
                //设置当前area和move开始时间
                currentArea.setStartTime(time);
                currentMove.setStartTime(time);
                // moveId is an MD5 of the move's start time.
                currentMove.setMoveId(MD5.encode(time + ""));
            }

            //定位误差超过MAX_ACCURACY_RADIUS_M时数据不可信，不做保存
            if (bdLocation.getRadius() <= MAX_ACCURACY_RADIUS_M) {
                //获取当前位置
                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                //计算速度
                double speed = calcSpeed(time, latLng);
                //根据速度调整定位频率
                adjustScanSpan(speed);
                //保存移动记录
                saveMove(speed, time);
                //加入位置信息
                locations.add(latLng);
                //计算半径
                int radius = calcRadius();
                //计算中心点
                LatLng centerLatLng = calcCenter();
                //半径在AREA_RADIUS_M以内视为同一区域
                if (radius <= AREA_RADIUS_M) {
                    // Example: two points 400 m apart give their midpoint as the centre and 200 m
                    // as the radius, which stays within the 500 m limit.
                    currentArea.setCenterLatitude(centerLatLng.latitude);
                    currentArea.setCenterLongitude(centerLatLng.longitude);
                    // Recomputed on each fix but unchanged while the start time is unchanged, so
                    // updates hit the same row.
                    currentArea.setAreaId(MD5.encode(currentArea.getStartTime() + ""));
                    currentArea.setRadius(radius);
                    // This end time is also the previous-fix time that calcSpeed uses on the next
                    // fix.
                    currentArea.setEndTime(time);
                    currentArea.setAddress(bdLocation.getAddrStr());
                    //停留时间达到AREA_MIN_DURATION_MS才保存
                    if (currentArea.getEndTime() - currentArea.getStartTime() >= AREA_MIN_DURATION_MS) {
                        //与已保存的中心点集合进行元素匹配，匹配成功返回AreaTagBean，否则创建返回AreaTagBean
                        AreaTagBean areaTagBean = matchOrCreateTag();
                        //判断并保存时间地点标记记录
                        saveOrUpdateAreaTag(areaTagBean, time);
                        //保存当前中心点记录
                        saveOrUpdateArea(areaTagBean, time);
                        // The open move's row is removed once the stay qualifies.
                        deleteMove();
                    }
                } else {
                    //位置变动，更换到新地点
                    //重新初始化数据
                    currentMove = new MoveBean();
                    currentArea = new AreaBean();
                    // The clear also drops the fix just added. The next fix therefore finds an
                    // empty list and starts a new area and move with its own start time.
                    locations.clear();
                }
            }
        }
    }

    private class SleepSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {


            // Every event is forwarded; onSensorMotion decides whether to use it.
            onSensorMotion(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Previous readings of the first three event values; they start at 0.
     */
    private float lastAccelX, lastAccelY, lastAccelZ;

    private void onSensorMotion(SensorEvent event) {
        long systemTime = System.currentTimeMillis();
        // Events are ignored until 3 hours have passed since the last motion, or since the
        // listener was registered.
        if (systemTime - lastMotionTime < SENSOR_INTERVAL_MS) {
            return;
        }

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - lastAccelX;
        float deltaY = y - lastAccelY;
        float deltaZ = z - lastAccelZ;

        lastAccelX = x;
        lastAccelY = y;
        lastAccelZ = z;

        // lastSensorTime changes only for events that pass the gate. On the first such event it is
        // 0, so deltaTime is the whole epoch time and the result is near 0.
        long deltaTime = systemTime - lastSensorTime;
        lastSensorTime = systemTime;
        double speed = 0;
        if (deltaTime > 0) {
            // The size of the change divided by the milliseconds, times 100. Example: a change of
            // (3,4,0) has size 5; over 20 ms that gives 25, which counts as motion, and over 100
            // ms it gives 5, which does not.
            speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / deltaTime * 100;
        }
        if (speed > 10) {
            lastMotionTime = systemTime;
            // Motion closes the span from sleepStartTime to now, starts a new span and opens a new
            // 3-hour gate.
            saveSleep(systemTime);
            sleepStartTime = systemTime;
        }
    }

    /**
     * 保存SleepBean
     *
     * @param time 睡眠结束时间
     */
    private void saveSleep(long time) {
        SleepBean sleepBean = new SleepBean();
        sleepBean.setStartTime(sleepStartTime);
        sleepBean.setEndTime(time);
        // currentArea's tag is set only when saveOrUpdateArea stores a stay.
        sleepBean.setTag(currentArea.getTag());
        sleepBean.save();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the foreground, unregisters the listener kept by startLocating, stops the client,
        // and then stops the sensor if it is listening.
        locationClient.disableLocInForeground(true);
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
        if (sleepUtils != null && sleepListener != null) {
            sleepUtils.stopListening(sleepListener);
        }

    }

    public static void startService(Context context) {
        // Sends a start command; repeated calls reuse the running service's state through
        // onStartCommand.
        context.startService(new Intent(context, LocationRecordService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, LocationRecordService.class));
    }
}
