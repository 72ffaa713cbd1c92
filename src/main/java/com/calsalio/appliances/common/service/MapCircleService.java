/*
 * Runs circular geofences on a Baidu LocationClient and broadcasts each crossing. A start intent
 * can stop every fence, or add or remove one fence by circle id. It may also carry a
 * ReportAddressResult that records whether the last crossing of that circle was reported. Each
 * fence is a GeoFenceListener kept in the listeners map and registered on the one shared client.
 * onStartCommand creates and configures that client before any fence is added. Each listener keeps
 * its last inside/outside state and calls sendCircleBroadcast when that state changes or when a
 * failed report must be sent again.
 */
package com.calsalio.appliances.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calsalio.appliances.common.model.scene.MapCircleDetailBean;
import com.calsalio.appliances.common.model.scene.ReportAddressResult;
import com.calsalio.appliances.common.model.scene.UploadCircleBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapCircleService extends Service {
    private final String tag = "MapCircleService";
    /**
     * Keyed by circle id and holds at most one listener per circle. A second add for the same id
     * is ignored until that circle is removed or all fences are stopped.
     */
    private Map<String,GeoFenceListener>listeners=new HashMap<>();
    /**
     * Created on the first start command that is not stop-all, then reused. addCircleListener and
     * the removal branch read it without a null check, so it must be set before them.
     */
    private LocationClient locationClient;
    private LocationClientOption locationOption;

    /**
     * Intent extra keys read by onStartCommand. The status flag defaults to true (add) when
     * absent.
     */
    public static final String circleDetailExtra="CIRCLE_DETAIL";
    public static final String uploadResultExtra="UPLOAD_RESULT";
    public static final String statusTagExtra="STATUS_TAG";
    public static final String stopAllExtra="STATUS_STOP_ALL";

    /**
     * The listener is registered before its center is set, so the fence takes the client's
     * coordinate type. A null bean or an id already in the map returns without changes. The client
     * is started only when it is not already running, so later circles share one running client.
     */
    private void addCircleListener(MapCircleDetailBean bean){
        if(bean==null|| listeners.keySet().contains(bean.getCircleId()))
            return ;
        Logc.error(tag+"==locate里面的circleId=="+bean.getCircleId());
        LocationClient client = locationClient;
        GeoFenceListener listener = new GeoFenceListener(bean);
        client.registerNotify(listener);
        listener.SetNotifyLocation(bean.getLatitude(),bean.getLongitude(),bean.getRadius(),client.getLocOption().getCoorType());
        listeners.put(bean.getCircleId(),listener);
        if(!client.isStarted()){
            client.start();
        }
    }

    /**
     * Per-circle state machine driven by the client's notify callbacks. A distance at or below the
     * radius held by the base listener counts as inside.
     */
    private class GeoFenceListener extends BDNotifyListener{
        // fence status code
        final int noStatus=-1;
        final int moveOutStatus=0;
        final int moveInStatus=1;
        // counts notifications; every third one the fence center is shifted slightly
        int notifyCount;
        /**
         * Starts false, so the re-set at the third notification subtracts 1e-10 from the latitude.
         * The sixth adds it, and the sign keeps alternating after that.
         */
        boolean offsetPositive;
        /**
         * True once a crossing has been broadcast. handleReportResult sets it back to false after
         * a failed report, so the next notification on the same side broadcasts again.
         */
        boolean reported=false;
        int lastStatus=-1;
        MapCircleDetailBean detail;
        public GeoFenceListener(MapCircleDetailBean bean){
            detail=bean;
        }

        @Override
        public void onNotify(BDLocation mlocation, float distance) {
            if(detail==null) {
                Logc.error("MapCircleService==detail is null==");
                return ;
            }
            // re-set the notify location with a tiny alternating latitude offset
            if(++notifyCount==3){
                notifyCount=0;
                if(offsetPositive){
                    SetNotifyLocation(detail.getLatitude()+1e-10d,detail.getLongitude(),
                            detail.getRadius(),mCoorType);
                }else{
                    SetNotifyLocation(detail.getLatitude()-1e-10d,detail.getLongitude(),
                            detail.getRadius(),mCoorType);
                }
                offsetPositive=!offsetPositive;
            }
            // A payload of "1" means inside and "0" means outside. The first notification always
            // broadcasts, and so does any change of side. Staying on the same side broadcasts
            // again only while reported is false. Example: the device is outside and its report
            // failed, so the next outside notification resends "0".
            switch(lastStatus){
                case noStatus:
                    if(distance<=mRadius){
                        Logc.error("MapCircleService==NO_STATUS==到达");
                        sendCircleBroadcast(new UploadCircleBean(detail.getCircleId(),"1"));
                        lastStatus=moveInStatus;
                        reported=true;
                    }else{
                        Logc.error("MapCircleService==NO_STATUS==离开");
                        sendCircleBroadcast(new UploadCircleBean(detail.getCircleId(),"0"));
                        lastStatus=moveOutStatus;
                        reported=true;
                    }
                    break;
                case moveOutStatus:
                    if(distance<=mRadius) {
                        Logc.error("MapCircleService==MOVE_OUT_STATUS==到达");
                        sendCircleBroadcast(new UploadCircleBean(detail.getCircleId(),"1"));
                        lastStatus=moveInStatus;
                        reported=true;
                    }
                    if(distance>mRadius&&!reported){
                        Logc.error("MapCircleService==MOVE_OUT_STATUS==离开");
                        sendCircleBroadcast(new UploadCircleBean(detail.getCircleId(),"0"));
                        lastStatus=moveOutStatus;
                        reported=true;
                    }
                    break;
                case moveInStatus:
                    if(distance>mRadius) {
                        Logc.error("MapCircleService==MOVE_IN_STATUS==离开");
                        sendCircleBroadcast(new UploadCircleBean(detail.getCircleId(),"0"));
                        lastStatus = moveOutStatus;
                        reported=true;
                    }
                    if(distance<=mRadius&&!reported){
                        Logc.error("MapCircleService==MOVE_IN_STATUS==到达");
                        sendCircleBroadcast(new UploadCircleBean(detail.getCircleId(),"1"));
                        lastStatus=moveInStatus;
                        reported=true;
                    }
                    break;
                default:
                    Logc.error("MapCircleService==lastMoveStatus is not exist==");
                    break;
            }
        }
    }

    /**
     * Sends action MAPCIRCLE with the bean under the key upload_circle. Only handleReportResult
     * changes reported afterwards.
     */
    private void sendCircleBroadcast(UploadCircleBean bean){
        Logc.error(tag+"==sendBroadcast==");
        Intent intent=new Intent();
        intent.setAction("MAPCIRCLE");
        intent.putExtra("upload_circle",bean);
        sendBroadcast(intent);
    }

    /**
     * Updates only a circle that is still in the map, and results for other ids are dropped. A
     * false success lets that circle resend its state.
     */
    private void handleReportResult(ReportAddressResult result){
        boolean success=result.isSuccess();
        if(listeners.keySet().contains(result.getCircleId())){
            listeners.get(result.getCircleId()).reported=success;
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logc.error(tag+"==onStartCommand==");
        if(intent==null)
            return super.onStartCommand(intent,flags,startId);
        // Stop-all is checked first, so detail or result extras sent with it are ignored.
        boolean stopAll=intent.getBooleanExtra(stopAllExtra,false);
        Logc.error(tag+"==stop_all=="+stopAll);
        if(stopAll){
            // Listeners are copied before removal and the map is then cleared. The location client
            // is then stopped; adding a circle starts it again.
            List<GeoFenceListener> stopList=new ArrayList<>(listeners.values());
            for(int i=0;i<stopList.size();i++){
                locationClient.removeNotifyEvent(stopList.get(i));
            }
            listeners.clear();
            if(locationClient!=null&&locationClient.isStarted()){
                locationClient.stop();
            }
            return super.onStartCommand(intent,flags,startId);
        }
        final MapCircleDetailBean detail = intent.getParcelableExtra(circleDetailExtra);
        if(detail!=null)
            Logc.error(tag+"==detail=="+GsonUtil.getInstance().toJson(detail));
        ReportAddressResult result=intent.getParcelableExtra(uploadResultExtra);
        if(result!=null) {
            Logc.error(tag + "==result==" + GsonUtil.getInstance().toJson(result));
            handleReportResult(result);
        }
        // The option object is built only once. setLocOption still runs on every start so the
        // client has it before any fence is added.
        if(locationClient==null)
            locationClient=new LocationClient(getApplicationContext());
        if(locationOption==null){
            locationOption = new LocationClientOption();
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            locationOption.setScanSpan(0);
            locationOption.setOpenGps(true);
            locationOption.setCoorType("bd09ll");
            locationOption.setLocationNotify(true);
            locationOption.setIsNeedLocationDescribe(true);
            locationOption.setIgnoreKillProcess(false);
        }
        locationClient.setLocOption(locationOption);
        boolean turnOn=intent.getBooleanExtra(statusTagExtra,true);
        Logc.error(tag+"==open=="+turnOn);
        // Adding with a null detail does nothing inside addCircleListener. Removing unregisters
        // and forgets the circle but leaves the client running even when no fences remain. Only
        // stop-all stops the client.
        if(turnOn){
            addCircleListener(detail);
        }else{
            if(detail==null)
                return super.onStartCommand(intent,flags,startId);
            GeoFenceListener listener;
            if((listener=listeners.get(detail.getCircleId()))!=null) {
                locationClient.removeNotifyEvent(listener);
                listeners.remove(detail.getCircleId());
            }
        }
        return super.onStartCommand(intent,flags,startId);
    }

}
