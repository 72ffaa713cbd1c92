/*
 * Adapts an ECG recorder that is reached through a shared vendor BLEConnection to the DeviceInfo
 * interface. connect2 resets the measurement and sends the stored address to the connection, and
 * connectCallback turns the connection result into calls on the stored gattCallback. Samples
 * arrive through onSample and are buffered on the UI thread in batches of 300. drawWaveChunks
 * draws them as 99-sample segments on an ECGMainView until measureDuration segments are drawn,
 * then shuts the connection down. finishRecording saves the view as an image two seconds later and
 * passes a JSON summary to the callback stored by startRead and its siblings. onSample posts to
 * the activity set by connect2, so connect2 must run before samples arrive.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.utils.BitmapUtil;
import cn.jalvovio.core.lib.bluetooth.view.ECGMainView;

import com.alibaba.fastjson.JSON;
import com.cynenix.micms.bean.CallResult;
import com.cynenix.micms.connection.BLEConnection;
import com.cynenix.micms.interfaces.ConnectCallBack;
import com.cynenix.micms.interfaces.IBLEWatcher;
import com.cynenix.mirhythm.algthm.SArrhymiaResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RuiKangECGSdkInfo extends DeviceInfo implements IBLEWatcher {
    private  final  String tag = RuiKangECGSdkInfo.class.getSimpleName();
    private Context appContext;
    private Activity activity;
    private String deviceName = "Rhythm";
    private String deviceAddress = "";
    private IDeviceCallback deviceCallback;
    private MMBleGattCallback gattCallback;
    /**
     * Measurement phase: 0 while collecting, 1 once the segment limit is hit, 2 once
     * finishRecording starts. onSample buffers samples only in phase 0.
     */
    private int measureState = 0;
    private int avgHeartRate = 0;
    /**
     * Stamped when the connection reports a valid result, so it marks connection time rather than
     * the first sample. endTime is derived from it, not measured.
     */
    private long beginTime = 0;
    private long endTime = 0;
    private BLEConnection bleConnection;
    /**
     * Samples moved over from pendingData that are waiting to be drawn. drawWaveChunks replaces
     * this list rather than trimming it.
     */
    private volatile List<Float> ecgData;
    /**
     * Filled with one waveform value per onSample until it holds 300.
     */
    private volatile List<Float> pendingData;
    /**
     * Segments drawn in the current measurement, compared against measureDuration.
     */
    private int segmentCount;
    /** Seconds of ECG one measurement records: one 99-sample segment per second. */
    private int measureDuration = 30;
    /**
     * Recreated by connect2 so each measurement draws on a fresh view. This is the view that
     * finishRecording saves as the image.
     */
    private ECGMainView ecgView;
    /**
     * True from connect2 until drawWaveChunks shuts the connection down. disconnect acts only
     * while it is set.
     */
    private boolean isRuning = false;

    /**
     * The vendor connection reports both success and failure through onError as JSON. A null is
     * passed wherever a GATT object would go.
     */
    ConnectCallBack connectCallback = new ConnectCallBack() {
        @Override
        public void onError(String json) {
            BleLog.info(tag,"str====="+json);
            CallResult callResult = JSON.parseObject(json, CallResult.class);
            // Only a zero result code whose result is also valid (GATT connected) counts as connected. Every other
            // outcome goes to gattCallback.onError, so gattCallback must already be set by
            // connect2.
            if (callResult.getCode() == 0) {
                BleLog.info(tag,"getSuccessResult==="+callResult.getResult());
                if (callResult.getResult().isValid()) {
                    gattCallback.onGattStatus(null, 2);
                    gattCallback.onServicesDiscovered(null, 3);
                    beginTime = System.currentTimeMillis();
                }else {
                    gattCallback.onError(null);
                }
            }else {
                BleLog.info(tag,"getSuccessResult==="+callResult.getResult());
                gattCallback.onError(null);
            }
        }

        @Override
        public void onResult(SArrhymiaResult result) {
            BleLog.info(tag,"" + (int) result.getType());
        }

        @Override
        public void onElapsed(long second) {
            BleLog.info(tag,"time===="+second);
        }
    };

    /**
     * Registers the fixed name and the empty address with the base class, then registers
     * connectCallback and this watcher on the shared connection. The buffers and the view are
     * created here so that connect2 can clear them.
     */
    public RuiKangECGSdkInfo(Context pContext, MMBluetooth pGB) {
        super(pContext, pGB);
        appContext= pContext;
        addDeviceName(deviceName);
        setDeviceMac(deviceAddress);
        initConnection(pContext);
        ecgData=new ArrayList<>();
        pendingData=new ArrayList<>();
        ecgView=new ECGMainView(pContext);
    }

    public RuiKangECGSdkInfo(Context pContext) {
        this(pContext, null);
    }

    @Override
    public void onViewAttached(Activity activity1,View view) {
        BleLog.info(tag,"activity====="+activity1);
        BleLog.info(tag,"view1====="+view);
        if(view !=null && activity1 !=null)
        bleConnection.connect(activity1, connectCallback).addWatcher(this).setSurfaceView((SurfaceView) view);
    }

    @Override
    public void addDeviceName(String pName) {
        super.addDeviceName(pName);
        this.deviceName = pName;
    }

    @Override
    public void setDeviceMac(String pMacId) {
        super.setDeviceMac(pMacId);
        deviceAddress = pMacId;
    }

    @Override
    public void disconnect() {
        if(bleConnection!=null && isRuning)
        {
            try {
                bleConnection.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initConnection(Context context) {
        // The shared instance is cast to BLEConnection. Every RuiKangECGSdkInfo registers on this
        // same object.
        bleConnection = (BLEConnection) BLEConnection.getInstance();
        bleConnection.connect(context, connectCallback).addWatcher(this);
    }

    @Override
    public void connect2(MMBleGattCallback pGattCallback, IScanCallback pScanCallback, Activity mActivity, View mView) {
        BleLog.info(tag,"connectDevice====="+deviceAddress);
        gattCallback=pGattCallback;
        activity=mActivity;
        measureState=0;
        segmentCount=0;
        avgHeartRate=0;
        ecgData.clear();
        pendingData.clear();
        ecgView.removeAllViews();
        ecgView=new ECGMainView(appContext);
        bleConnection.send(deviceAddress);
        isRuning=true;
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        this.deviceCallback=callback;
        BleLog.info(tag,"onServicesDiscovered===="+deviceCallback);
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        this.deviceCallback=callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {

    }

    @Override
    public void startIndicate(IDeviceCallback callback) {

    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        this.deviceCallback=callback;

    }

    @Override
    public void startNotify(IDeviceCallback callback) {

    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        this.deviceCallback=callback;
    }

    /**
     * Sample callback from the connection. v is the waveform value; a non-zero heartRate updates the
     * heart rate.
     */
    @Override
    public void onSample(short v, short v1, boolean b, int heartRate) {
        BleLog.info(tag,"update===i=="+v+"  i1=="+v1+"  b=="+b+"  i2=="+heartRate+" isStop=="+measureState);
        // Zero means the sample carries no reading, so the average is left alone. For example, 70
        // then 80 gives 75, and a further 90 gives 82 because of integer division.
        if(heartRate !=0)
        {
            // The first reading is taken as is; each later reading carries half the weight.
            // Two readings of 70 give 70.
            avgHeartRate=avgHeartRate==0 ? heartRate : (avgHeartRate+heartRate)/2;
        }
        // Buffering and drawing run on the UI thread, so the view and both lists are touched only
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(measureState==0)
                {
                    BleLog.e(tag,"lastListTemp===i=="+pendingData.size());
                    pendingData.add(Float.parseFloat(v+""));
                    // Samples are handed over in blocks of 300. A remainder under 300 left when
                    // the measurement ends is never drawn.
                    if(pendingData.size()>=300)
                    {
                        BleLog.e(tag,"addAll===i=="+pendingData.size());
                        ecgData.addAll(pendingData);
                        pendingData.clear();
                        drawWaveChunks();
                    }

                }

            }
        });
    }
    /**
     * Returns whole years between a yyyy-MM-dd birthday and today, one less if this year's
     * birthday has not come yet. If parsing fails the calendar still holds today, so the result is
     * 0.
     */
    private int getAge(String birthTimeString) {
        int age = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date birthTimeDate = null;
        try {
            birthTimeDate = simpleDateFormat.parse(birthTimeString);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Calendar cal = Calendar.getInstance(); //获取当前日期

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        if (birthTimeDate != null) {
            cal.setTime(birthTimeDate);
        }
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        age = yearNow - yearBirth;   //计算整岁数
        // A birthday falling in a later month, or later in the same month, means this year's
        // birthday is still ahead.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                //monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) age--;//当前日期在生日之前，年龄减一
            } else {
                //monthNow<monthBirth
                age--;//当前月份在生日之前，年龄减一
            }
        }
        return age;
    }

    @Override
    public String parseData(int UUID_TYPE, String data) {
        return "";
    }

    /**
     * Each pass draws the first 99 samples and keeps everything from index 99 on, while the loop
     * needs at least 100. For example, 300 samples give three segments (300, 201, 102) and leave 3
     * for the next batch.
     */
    private void drawWaveChunks(){
        while (ecgData.size()>=100) {
            BleLog.e(tag,"dataCount===i=="+segmentCount);
            if(segmentCount<measureDuration) {
                segmentCount = segmentCount +1;
                ecgView.drawWave(ecgData.subList(0,99),2048,100.0F);
                // Copying out of the subList view lets the old list be dropped.
                ecgData = new ArrayList<>(ecgData.subList(99, ecgData.size()));
            }else {
                // When a pass finds the limit already reached, the phase change stops onSample
                // from buffering. The break leaves any remaining samples undrawn.
                measureState=1;
                if(bleConnection != null) {
                    bleConnection.shutdown();
                    isRuning =false;
                }
                finishRecording();
                break;
            }
        }
    }

    private void finishRecording() {
        measureState=2;
        // A nominal end time: with 30 segments it is beginTime plus 30000 ms.
        endTime=beginTime+(measureDuration*1000);
        // 等待2秒后保存波形图
       new Thread(new Runnable() {
           @Override
           public void run() {
               try {
                   // The wait runs on a background thread, and the saving is posted back to the UI
                   // thread because it renders the view.
                   Thread.sleep(2000);
               } catch (InterruptedException e) {
                   e.printStackTrace();
               }
               BleLog.e(tag,"viewSaveToImage===i=="+measureState);
               activity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       String imgPath= BitmapUtil.saveViewImage(appContext,ecgView);
                       Log.i(tag,"filePath====="+imgPath);
                       // An empty path means no image was saved, and then nothing is reported.
                       if(!TextUtils.isEmpty(imgPath)) {
                           JSONObject jsonObject = new JSONObject();
                           try {
                               jsonObject.put("deviceType", 13);
                               jsonObject.put("age", getAge(person.getBirthday()));
                               // A sex value of 1 becomes gender 0, and any other value becomes 1.
                               jsonObject.put("gender", person.getSex() == 1 ? 0 : 1);
                               jsonObject.put("height", person.getHeight());
                               jsonObject.put("weight", person.getWeight());
                               jsonObject.put("begin_time", beginTime);
                               jsonObject.put("end_time", endTime);
                               jsonObject.put("avg_hr", avgHeartRate);
                               jsonObject.put("ecg_img", imgPath);
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }

                           if (deviceCallback != null) {
                               deviceCallback.onDataReceived(0, jsonObject.toString(), true);
                           }
                       }
                   }
               });

           }
       }).start();

    }
}
