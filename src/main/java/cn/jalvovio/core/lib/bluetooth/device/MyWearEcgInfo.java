/*
 * Runs one ECG measurement from a patch sensor through the vendor's native SDK. startRead opens
 * the SDK, enables notification and starts two polling threads. One posts to sdkHandler every 500
 * ms, which runs the SDK algorithm, collects wave samples and averages the heart rate. The other
 * posts to commandHandler every 50 ms, which writes any command bytes the SDK has queued to the
 * device. parseData feeds incoming notification frames into the SDK while state is 0. After
 * collectDuration batches of samples are drawn, the loops stop, and two seconds later the drawn
 * view is saved as an image and sent with the profile, times and heart rate as one JSON reading.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.utils.BitmapUtil;
import cn.jalvovio.core.lib.bluetooth.view.ECGMainView;
import cn.jalvovio.core.lib.bluetooth.view.ECGView;

import com.mindray.ecgpatch.Calculation;
import com.mindray.ecgpatch.DeviceOperation;
import com.mindray.ecgpatch.Results;
import com.mindray.ecgpatch.acc.AccDataAnalyze;
import com.mindray.ecgpatch.acc.pedo_msg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 迈心心电传感器
 */
public class MyWearEcgInfo extends DeviceInfo {


    static {
        // The native libraries load once, when the class is initialized. If either is missing,
        // UnsatisfiedLinkError makes the class unusable.
        System.loadLibrary("EcgPatchSDK");
        System.loadLibrary("EcgPatchAccSDK");
    }

    private String defaultName = "MrECGKV";
    private static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY_CHARACTERISTIC_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String WRITE_CHARACTERISTIC_UUID = "0000fff3-0000-1000-8000-00805f9b34fb";

    private ECGMainView mainView;
    private ECGView ecgView;
    private Thread sdkThread;
    private Thread commandThread;
    /**
     * Running average of valid heart-rate results. 0 means none has arrived yet.
     */
    private int avgHeartRate = 0;
    /**
     * Batches drawn in the current measurement, compared with collectDuration. startRead resets
     * it.
     */
    private int batchCount;
    /** Seconds of ECG one measurement collects: one 99-sample batch per second. */
    private int collectDuration = 30;
    /**
     * Milliseconds when startRead began the measurement.
     */
    private long beginTime = 0;
    /**
     * Computed as beginTime plus collectDuration seconds rather than read from the clock.
     */
    private long endTime = 0;
    /**
     * 0 while collecting, when frames are fed to the SDK and samples kept. finishMeasurement
     * leaves it at 2, which stops both.
     */
    private int state;//status
    /**
     * Samples waiting to be drawn. drainWaveData replaces the list object rather than trimming it.
     */
    private volatile List<Float> waveData;

    public MyWearEcgInfo(Context context) {
        this(context, null);
    }

    /**
     * deviceMac is whatever the superclass holds at this point. The SDK objects are created here
     * once and reused for every measurement.
     */
    public MyWearEcgInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.context = context;
        addDeviceName(defaultName);
        setDeviceMac(deviceMac);
        waveData = new ArrayList<>();
        mainView = new ECGMainView(context);
        deviceOperation = new DeviceOperation();
        calculation = new Calculation();
        results = new Results();
        accAnalyzer = new AccDataAnalyze();
        pedoMsg = new pedo_msg();
    }

    /***
     * 传感器操作 //对象
     */
    DeviceOperation deviceOperation;
    /**
     * 传感器算法 //对象
     */
    Calculation calculation;
    /**
     * 传感器结果 //对象
     */
    Results results;
    /**
     * 传感器加速度数据结果解析类
     */
    AccDataAnalyze accAnalyzer;
    /**
     * 传感器加速度计步结果解析
     */
    pedo_msg pedoMsg;

    /**
     * Only the first call, while no callback is stored, opens the SDK and enables notification.
     * Later calls keep the first callback and just restart collection. Every call resets the
     * counters and view and starts two new polling threads.
     */
    @Override
    public void startRead(IDeviceCallback callback) {
        if (this.callback == null) {
            this.callback = callback;
            //打开连接通道
            deviceOperation.OpenMRWearEcgPatch();
            accAnalyzer.InitializeProgram();
            accAnalyzer.ResetPedoResults();
            accAnalyzer.ResetSleepResults();
            super.postEnableNotification(callback, SERVICE_UUID, WRITE_CHARACTERISTIC_UUID);
        }
        state = 0;
        batchCount = 0;
        avgHeartRate = 0;
        waveData.clear();
        mainView.removeAllViews();
        sdkThread = new Thread(new MindraySdkThread());
        sdkRunning = true;
        sdkThread.start();
        commandThread = new Thread(new MindrayCommandThread());
        commandRunning = true;
        commandThread.start();
        beginTime = System.currentTimeMillis();
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] data) {
        // Sends SDK command bytes to the characteristic under NOTIFY_CHARACTERISTIC_UUID.
        super.writeCharacteristic(callback, SERVICE_UUID, NOTIFY_CHARACTERISTIC_UUID, data);
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] data) {
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
    }

    @Override
    public String parseData(int type, String hex) {
        // Only type 4 frames are passed on, and only during collection. The length given to the
        // SDK is always 20, whatever the frame size.
        if (type == 4 && state == 0) {
            hex = hex.replaceAll(" ", "");
            byte[] data = hexStringToBytes(hex);
            deviceOperation.SendDataIntoSDK(data, 20);
        }
        return null;
    }

    /**
     * Example: "ff01" becomes {-1, 1}. An odd final character is dropped, and a non-hex pair
     * throws NumberFormatException.
     */
    public byte[] hexStringToBytes(String hexString) {
        if (hexString == null || "".equals(hexString.trim())) {
            return new byte[0];
        }

        byte[] bytes = new byte[hexString.length() / 2];
        // 逐字节将十六进制字符串转换为字节数组
        for (int i = 0; i < hexString.length() / 2; i++) {
            // 取出每两个字符

            String subStr = hexString.substring(2 * i, 2 * i + 2);


            bytes[i] = (byte) Integer.parseInt(subStr, 16);
        }
        return bytes;
    }

    /**
     * mrecgkv传感器 计算任务
     */
    public class MindraySdkThread implements Runnable {

        @Override
        public void run() {
            // Only posts a tick. The SDK work runs on sdkHandler's looper thread, so the samples
            // and counters are touched from that one thread.
            while (sdkRunning) {
                try {
                    Thread.sleep(500);

                    Message msgTmp = new Message();
                    msgTmp.what = 1;
                    sdkHandler.sendMessage(msgTmp);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mrecgkv传感器 计算的心率结果
     */
    Handler sdkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs the SDK's data step and then its algorithm step on each tick, before any
            // results are pulled.
            calculation.RunMRWearEcgPatchData();
            calculation.RunMRWearEcgPatchAlg();

            // 由SDK写入的独立对象，不能使用缓存的装箱值
            Short EcgWaveTmp = new Short((short) 0), EcgLeadoffTmp = new Short((short) 0);
            // Pulls every wave sample the SDK has ready. A return other than 1 means none remain.
            while (true) {
                int ret = results.GetMRWearEcgWave(EcgWaveTmp, EcgLeadoffTmp);
                if (ret != 1)
                    break;

                // After the measurement ends, samples are still pulled, which empties the SDK
                // queue, but they are discarded.
                if (state == 0) {
                    waveData.add(Float.parseFloat(EcgWaveTmp.toString()));

                    if (waveData.size() >= 100) {
                        drainWaveData();
                    }
                }
            }

            int updateFlag = results.GetResultUpdateFlag();
            if (updateFlag != 0) {
                Integer hr = results.GetMRWearEcgHR();

                // A result of -100 is skipped. Each valid result is halved with the previous
                // average using integer division. Example: 70 then 80 gives 75, then 90 gives 82.
                // Recent values therefore weigh more than in a plain mean.
                if (hr != -100) {
                    if (avgHeartRate == 0) avgHeartRate = hr;
                    else {
                        avgHeartRate = (avgHeartRate + hr) / 2;
                    }
                }
            }
        }
    };

    private boolean sdkRunning = false;

    /**
     * 命令
     */
    Handler commandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            byte[] tmp = new byte[20];
            for (int i = 0; i < 20; i++)
                tmp[i] = 0;
            int outlength = 20;
            // The length is cast to byte, so a value above 127 wraps negative and is skipped.
            // Example: 200 becomes -56.
            outlength = (byte) deviceOperation.GetCommandDataFromSDK(tmp, outlength);
            //连接过程中所有指令处理
            if (outlength > 0) {
                startWrite(callback, tmp);
            }
            super.handleMessage(msg);
        }
    };

    private boolean commandRunning = false;

    public class MindrayCommandThread implements Runnable {

        @Override
        public void run() {
            // Posts a tick every 50 ms until commandRunning is cleared.
            while (commandRunning) {
                try {
                    Thread.sleep(50);

                    Message msgTmp = new Message();
                    msgTmp.what = 1;
                    commandHandler.sendMessage(msgTmp);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // If the image could not be saved (empty path), no reading is sent.
                    String imgUrl = BitmapUtil.saveViewImage(context, mainView);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        JSONObject reading = new JSONObject();
                        try {

                            reading.put("deviceType", 13);
                            reading.put("age", calculateAge(person.getBirthday()));
                            // A sex value of 1 is sent as gender 0, and any other value as 1.
                            reading.put("gender", person.getSex() == 1 ? 0 : 1);
                            reading.put("height", person.getHeight());
                            reading.put("weight", person.getWeight());
                            reading.put("begin_time", beginTime);
                            reading.put("end_time", endTime);
                            reading.put("avg_hr", avgHeartRate);
                            reading.put("ecg_img", imgUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // If a put failed, the partly filled reading is still delivered.
                        if (callback != null)
                            callback.onDataReceived(0, reading.toString(), true);
                    }
                    break;
            }
        }
    };


    @Override
    public void disconnect() {
        // Clearing the flags ends each polling loop after its current sleep. Nulling the
        // references does not interrupt the threads.
        super.disconnect();
        sdkRunning = false;
        sdkThread = null;
        commandRunning = false;
        commandThread = null;
    }

    /**
     * view onViewAttached
     *
     * @param activity
     * @param view
     */
    @Override
    public void onViewAttached(Activity activity, View view) {
        super.onViewAttached(activity, view);
        if(null!=view){
            // Any non-null view must be an ECGView, or the cast throws ClassCastException.
            ecgView = (ECGView) view;
        }
    }

    private void drainWaveData() {

        // Each pass draws 99 samples once 100 are waiting. Example: 150 waiting draws the first 99
        // and keeps 51. When batchCount has reached collectDuration and another batch is ready,
        // the measurement ends instead of drawing.
        while (waveData.size() >= 100) {
            if (batchCount >= collectDuration) {
                state = 1;
                finishMeasurement();
                break;
            }
            batchCount++;

            mainView.drawWave(waveData.subList(0, 99), 2048, 100);

            if (ecgView != null) {

                ecgView.setData(waveData.subList(0, 99));
                ecgView.setEcgDataMax(2048);
                ecgView.setEcgDataSize(100);
            }
            // Replacing the list leaves the old one untouched, so the sublists just passed to
            // drawWave and setData do not change with later samples.
            waveData = new ArrayList<>(waveData.subList(99, waveData.size()));
        }
    }

    private void finishMeasurement() {
        sdkRunning = false;
        sdkThread = null;
        commandRunning = false;
        commandThread = null;
        state = 2;
        // Example: a collectDuration of 30 places endTime 30000 ms after beginTime.
        endTime = beginTime + collectDuration * 1000;
        // The reading is built two seconds later on resultHandler, from whatever mainView shows by
        // then.
        resultHandler.sendEmptyMessageDelayed(0, 2000);
    }

    //根据年月日判断年龄
    private int calculateAge(String birthdayDay) {

        //SimpleDateFormat格式化对象

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        //获得出生日期对象

        Date birthday = null;
        try {
            // Expects yyyy-MM-dd. A null string throws NullPointerException, which is not caught.
            // On a parse failure, birthday stays null and the calendar keeps today, so the result
            // is 0.
            birthday = simpleDateFormat.parse(birthdayDay);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();

        //获得当前时间的年月日以便与生日进行匹配

        int yearNow = cal.get(Calendar.YEAR);

        int monthNow = cal.get(Calendar.MONTH);

        int dayNow = cal.get(Calendar.DAY_OF_MONTH);

        if (birthday != null) {
            cal.setTime(birthday);
        }

        //获得生日的年月日

        int yearBirth = cal.get(Calendar.YEAR);

        int monthBirth = cal.get(Calendar.MONTH);

        int dayBirth = cal.get(Calendar.DAY_OF_MONTH);

        //计算整年数

        int age = yearNow - yearBirth;

        //当前日期在生日之前，年龄减一

        if (monthNow <= monthBirth) {

            // One year is taken off when the birthday has not yet come this year. Example: a year
            // difference of 30 with a birth month later in the year than the current month gives
            // 29. In the same month, it drops only if today's day is earlier.
            if (monthNow == monthBirth) {

                if (dayNow < dayBirth) {

                    age--;

                }

            } else {

                age--;

            }

        }

        return age;

    }

}
