/*
 * Connects the app's BLE manager to the MiaoApplication health SDK. init starts the SDK and
 * registers a user identity. scanBLEDevice(int) resolves a device description for the manager's
 * product id and starts an SDK scan. connect links to a found address and turns SDK status and
 * data events into calls on the manager's scanCallback, connectionCallback and dataCallback. The
 * resolved MiaoDeviceBean is kept in a static cache keyed by product id and in the miaoDeviceBean
 * field, which connect reads, so a scan must come before connect.
 */
package com.meltezo.miaohealth.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.DataBean;
import cn.jalvovio.lib.model.ECGBean;
import cn.jalvovio.lib.model.FetalHeartBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SleepProBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.Spo2Bean;
import cn.jalvovio.lib.model.SportBean;
import cn.jalvovio.lib.model.TemperatureBean;

import com.meltezo.ble.base.model.BleScanDevice;
import com.meltezo.ble.base.util.Util;
import com.meltezo.common.api.BaseApiResult;
import com.meltezo.common.base.util.RxTimerUtil;
import com.meltezo.miaohealth.common.MiaoApi;
import com.meltezo.miaohealth.common.MiaoDeviceBean;
import com.meltezo.miaohealth.impl.MiaoHealthDataCallbackImpl;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.log.Logc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Action1;

/**
 * Works with one current device at a time, and every report goes to the manager stored by init.
 */
public class MiaoHealthPresenter {
    /**
     * Static, so every presenter in the process shares it: once a product's description is cached,
     * later scans for that product skip the MiaoApi fetch.
     */
    private static SparseArray<MiaoDeviceBean> deviceBeanMap = new SparseArray<>();

    private MiaoHealthBleManager miaoHealthBleManager;
    private static final String TAG = "MiaoHealthPresenter";
    /**
     * 当前需要工作的设备
     */
    private MiaoDeviceBean miaoDeviceBean;
    /**
     * Stored by init. disconnect and stopBLEDevice do nothing while it is null, and connect casts
     * it to Activity, so init needs an Activity context before connect is used.
     */
    private Context context;

    /**
     * Formats sleep start and end times, which are parsed as epoch milliseconds, in the device's
     * default locale.
     */
    protected SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Made with the no-argument constructor, so it posts to the Looper of the thread that builds
     * the presenter, and that thread must have a Looper.
     */
    private Handler handler = new Handler();

    /**
     * Set when status 5 arrives and read by the delayed failure report, so a link that dropped in
     * the meantime is reported only as DISCONNECT; each new status clears it first.
     */
    private AtomicBoolean isDisconnect= new AtomicBoolean(false);

    public MiaoHealthPresenter() {
    }

    /**
     * Must run before any scan or connect, because it stores the manager whose callbacks every
     * other method reports through.
     */
    public void init(Context context, MiaoHealthBleManager miaoHealthBleManager) {
        this.context = context;
        this.miaoHealthBleManager = miaoHealthBleManager;

        // The init result is only logged, and nothing here waits for onSuccess before the step
        // manager and identity registration below are started.
        MiaoApplication.init((Application) context.getApplicationContext(), "YOUR_MIAO_APP_ID", "YOUR_MIAO_APP_SECRET", new MiaoInitListener() {
            @Override
            public void onSuccess() {
                Logc.debug(TAG, "ble====: init miao success");
            }

            @Override
            public void onError(int code, String msg) {
                Logc.warn("ble====: init miao failed : " + msg);
            }
        });

        //初始化计步管理器
        MiaoApplication.getMiaoHealthManager().initStepManager(context.getApplicationContext());

        // A registration failure is only logged and does not block later calls;
        // MiaoApplication.isReal only chooses which success message is logged.
        MiaoApplication.getMiaoHealthManager().registerUserIdentity("HetClink-MiaoHealth", new MiaoRegisterListener() {
            @Override
            public void onSuccess() {
                if (MiaoApplication.isReal) {
                    Logc.debug(TAG, "ble====: 注册成功 正式环境");
                } else {
                    Logc.debug(TAG, "ble====: 注册成功 测试环境");
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logc.warn("ble====: register user failed : " + msg);
            }
        });
    }

    /**
     * 先判断产品可以连接那几个品牌的设备
     */
    private void getConfig(int productId, final int timeout) {
        // Builds the description from a fixed table of four product ids instead of asking MiaoApi.
        // Any other id leaves the bean's fields unset, yet that bean is still cached and used for
        // the scan, as in getMiaoDeviceBean's success path.
        miaoDeviceBean = new MiaoDeviceBean();
        if (productId == 7075) {
            //设备id
            miaoDeviceBean.setMjkDeviceId("9b37b49dafd8b3c2bfb345033add10b5");
            miaoDeviceBean.setMjkTypeId("10233");
            miaoDeviceBean.setMjkDeviceSn("AIAOLE_BLOODPRESS");
            miaoDeviceBean.setMjkDeviceName("爱奥乐A221-1 蓝牙血压计");
            miaoDeviceBean.setConnectType("24");

        } else if (productId == 7131) {
            miaoDeviceBean.setMjkDeviceId("d08fd5d0bb7e9313d2e5baeff57a0cd2");
            miaoDeviceBean.setMjkTypeId("10344");
            miaoDeviceBean.setMjkDeviceSn("YUNKANGBAO_CS20E");
            miaoDeviceBean.setMjkDeviceName("云康宝智能蓝牙体脂仪CS20E（Mini13）");
            miaoDeviceBean.setConnectType("68");

        } else if (productId == 7077) {
            miaoDeviceBean.setMjkDeviceId("1f312a7b6c9743e4655b2a87e8a149de");
            miaoDeviceBean.setMjkTypeId("10347");
            miaoDeviceBean.setMjkDeviceSn("6939184642765");
            miaoDeviceBean.setMjkDeviceName("爱奥乐G-427B蓝牙血糖仪");
            miaoDeviceBean.setConnectType("25");

        } else if (productId == 8232) {
            miaoDeviceBean.setMjkDeviceId("56da088df1b56b1d06052db4874c69d6");
            miaoDeviceBean.setMjkTypeId("10345");
            miaoDeviceBean.setMjkDeviceSn("AIAOLE_A666B_BLUETOOTH");
            miaoDeviceBean.setMjkDeviceName("爱奥乐蓝牙血压计A666B");
            miaoDeviceBean.setConnectType("71");
        }
        deviceBeanMap.put(productId, miaoDeviceBean);
        scanBLEDevice(miaoDeviceBean.getMjkDeviceId(), miaoDeviceBean.getMjkDeviceSn(), timeout);
    }

    /**
     * Fetches the description for a product that is not cached yet. A non-null result is cached,
     * set as miaoDeviceBean for connect, and used to scan. A null payload or an error is reported
     * through onScanFail, so the caller learns the scan never started.
     */
    private void getMiaoDeviceBean(final int productId, final int timeout) {
        MiaoApi.getInstance().getMiaoDevice(productId).subscribe(new Action1<BaseApiResult<MiaoDeviceBean>>() {
            @Override
            public void call(BaseApiResult<MiaoDeviceBean> baseApiResult) {
                // Assigned before the null check, so a null payload also clears the current device
                // while leaving the cache untouched; the next scan then fetches again.
                miaoDeviceBean = baseApiResult.data;
                if (miaoDeviceBean != null) {
                    deviceBeanMap.put(productId, miaoDeviceBean);
                    scanBLEDevice(miaoDeviceBean.getMjkDeviceId(), miaoDeviceBean.getMjkDeviceSn(), timeout);
                } else {
                    miaoHealthBleManager.scanCallback.onScanFail("miao device bean is null");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.debug(TAG, "call: " + throwable.getMessage());
                miaoHealthBleManager.scanCallback.onScanFail("getMiaoDeviceBean error");
            }
        });
    }


    /**
     * Starts one SDK scan for a device type and its serial, with the caller's timeout, and reports
     * results, errors and empty scans through scanCallback.
     */
    private void scanBLEDevice(String deviceId, String deviceSn, int timeout) {
        MiaoApplication.getMiaoHealthManager().scanBLEDevice(deviceId, deviceSn, timeout, new MiaoScanBleListener() {
            @Override
            public void onBleStatusChange(int status, String statusDescription) {
                Logc.debug(TAG, "scan status " + status + ": " + statusDescription);
            }

            // Results arrive as string maps read by the keys "name" and "mac". An empty list is
            // reported as scanTimeout rather than onScanFail, and each other entry becomes a
            // BleScanDevice carrying the formatted MAC.
            @Override
            public void onScanbleResponse(ArrayList<HashMap<String, String>> datas) {
                Logc.debug(TAG, "onScanbleResponse: size = " + datas.size());
                if (datas.size() <= 0) {
                    miaoHealthBleManager.scanCallback.scanTimeout();
                } else {
                    for (HashMap<String, String> map : datas) {
                        // Entries whose formatted MAC equals this fixed address, compared
                        // case-insensitively, are left out of the results; formatMac runs before
                        // the comparison.
                        if (!"C0B591D383B6".equalsIgnoreCase(Util.formatMac(map.get("mac")))) {
                            miaoHealthBleManager.scanCallback.onDeviceFound(new BleScanDevice(map.get("name"), Util.formatMac(map.get("mac"))));
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                Logc.debug(TAG, "scan error " + code + ": " + msg);
                // SDK scan errors go straight to onScanFail with the SDK's own message.
                miaoHealthBleManager.scanCallback.onScanFail(msg);
            }
        });
    }


    /**
     * Public scan entry point. It reads the product id from the manager and reuses a cached
     * description if one exists, or fetches one first. Both paths set miaoDeviceBean before the
     * SDK scan starts, and connect depends on that.
     */
    public void scanBLEDevice(int timeout) {
        int productId = miaoHealthBleManager.getProductId();
        miaoDeviceBean = deviceBeanMap.get(productId);
        if (miaoDeviceBean == null) {
            getMiaoDeviceBean(productId, timeout);
        } else {
            scanBLEDevice(miaoDeviceBean.getMjkDeviceId(), miaoDeviceBean.getMjkDeviceSn(), timeout);
        }
    }

    /**
     * Connects with the description chosen by the last scanBLEDevice call. A 60 000 ms timer stops
     * scanning and reports CONNECT_FAILURE if the SDK gives no status within one minute; any
     * status change cancels that timer.
     */
    public void connect(String address) {
        RxTimerUtil.cancel();
        RxTimerUtil.timer(1000 *60, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                MiaoApplication.getMiaoHealthManager().stopScanBLEDevice();
                miaoHealthBleManager.connectionCallback.onConnectionState(State.CONNECT_FAILURE);
            }
        });
        // The context from init is cast to Activity here, so any other kind of context throws
        // ClassCastException before a connection is tried.
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(miaoDeviceBean.getMjkDeviceId(), miaoDeviceBean.getMjkDeviceSn(), address, null, 0, (Activity) context, null, new MiaoConnectBleListener() {
            @Override
            public void onBleStatusChange(int status, String statusDescription) {
                // Every status, success or not, counts as a reply: the one-minute timeout is
                // cancelled and the disconnect flag is reset before the status is examined.
                RxTimerUtil.cancel();
                isDisconnect.set(false);
                Logc.debug(TAG, "onBleStatusChange: code = " + status + ", msg = " + statusDescription);
                // Status 1 maps to CONNECT_SUCCESS, 2 to onDiscovered(true) and 5 to DISCONNECT.
                // Any other value is treated as a failure and reported after a 2000 ms delay.
                if (status == 1) {
                    // Drops any delayed failure report left by an earlier failing status, so a
                    // failure followed by success within 2 s yields only CONNECT_SUCCESS.
                    handler.removeCallbacksAndMessages(null);
                    miaoHealthBleManager.connectionCallback.onConnectionState(State.CONNECT_SUCCESS);
                } else if (status == 2) {
                    miaoHealthBleManager.connectionCallback.onDiscovered(true);
                } else if (status == 5) {
                    // Set before DISCONNECT is reported, so a failure runnable that is still
                    // pending sees it when it runs.
                    isDisconnect.set(true);
                    miaoHealthBleManager.connectionCallback.onConnectionState(State.DISCONNECT);
                } else {
                    //连接失败，延迟处理，期间断开则不再上报失败
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a failing status at t=0 and status 5 at t=0.5 s leave the
                            // flag true at t=2 s, so only DISCONNECT is reported. Any other status
                            // before t=2 s resets the flag, and this runnable then reports
                            // CONNECT_FAILURE.
                            if(!isDisconnect.get()){
                                miaoHealthBleManager.connectionCallback.onConnectionState(State.CONNECT_FAILURE);
                            }
                        }
                    },2000);

                }
            }

            @Override
            public void onBleDeviceMsg(int i, Object o) {
                Logc.debug(TAG, "onBleDeviceMsg: i = , obj = " + o);
            }

            // Only four types reach dataCallback: blood glucose, temperature, slimming and blood
            // pressure. Every other type is only logged. Each cast assumes the SDK sends the bean
            // class that matches its DataTypeEnum; a mismatch throws ClassCastException.
            @Override
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T bleDataBean) {
                Logc.debug(TAG, "onBleDataResponse===" + dataType + ", bleDataBean===" + bleDataBean);
                if (dataType == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
                    BloodGlucoseBean bloodGlucoseBean = (BloodGlucoseBean) bleDataBean;
                    if (bloodGlucoseBean != null) {
                        // Only the glucose value is passed on, as with temperature, while the
                        // slimming and blood pressure branches hand over the whole bean.
                        miaoHealthBleManager.dataCallback.onGlucose(bloodGlucoseBean.getGlucose_value());
                        Logc.debug(TAG, "血糖值 = " + bloodGlucoseBean.getGlucose_value());
                    } else {
                        Logc.debug(TAG, "获取血糖数据失败");


                    }
                } else if (dataType == DataTypeEnum.DATA_TEMPERATURE) {
                    TemperatureBean temperatureBean = (TemperatureBean) bleDataBean;
                    if (temperatureBean != null) {
                        miaoHealthBleManager.dataCallback.onTemper(temperatureBean.getTemperature());
                        Logc.debug(TAG, "体温 = " + temperatureBean.getTemperature());

                    } else {
                        Logc.debug(TAG, "获取蓝牙体温数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_SLIMMING) {
                    SlimmingBean slimmingBean = (SlimmingBean) bleDataBean;
                    if (slimmingBean != null) {
                        miaoHealthBleManager.dataCallback.onSlimming(slimmingBean);
                        Logc.debug(TAG, "体重:" + slimmingBean.getWeight() + "kg, 体脂率:" + slimmingBean.getFat_ratio() + "%, 肌肉量:" + slimmingBean.getMuscle() + "kg, 骨重:" +
                                slimmingBean.getBone_mass() + "kg, 基础代谢:" + slimmingBean.getMetabolism() + "kcal, 体水分:" + slimmingBean.getMoisture() + ", bmi:" + slimmingBean.getBmi());
                    } else {
                        Logc.debug(TAG, "获取蓝牙瘦身数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_BLOOD_PRESSURE) {
                    BloodPressureBean bloodPressureBean = (BloodPressureBean) bleDataBean;
                    if (bloodPressureBean != null) {
                        miaoHealthBleManager.dataCallback.onBloodPressure(bloodPressureBean);
                        Logc.debug(TAG, "高压:" + bloodPressureBean.getHigh_press() + "\n低压:" + bloodPressureBean.getLow_press() + "\n心率：" + bloodPressureBean.getHeart_rate());
                    } else {
                        Logc.debug(TAG, "获取蓝血压瘦身数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_SLEEP) {
                    SleepBean sleepBean = (SleepBean) bleDataBean;
                    if (sleepBean != null) {
                        // start_at and end_at are strings of epoch milliseconds. A null or empty
                        // value is logged as "0", and a non-numeric one makes Long.parseLong throw
                        // NumberFormatException inside this callback.
                        String startTime = TextUtils.isEmpty(sleepBean.getStart_at()) ? "0" : format.format(new Date(Long.parseLong(sleepBean.getStart_at())));
                        String endTime = TextUtils.isEmpty(sleepBean.getEnd_at()) ? "0" : format.format(new Date(Long.parseLong(sleepBean.getEnd_at())));
                        Logc.debug(TAG, "有效睡眠:" + sleepBean.getEffect_duration() + "秒\n总睡眠:" + sleepBean.getDuration() + "秒\n深睡:" + sleepBean.getDeep_time() + "秒\n浅睡:" + sleepBean.getLight_time() + "秒\n开始时间:" + startTime + "\n结束时间:" + endTime);
                    } else {
                        Logc.debug(TAG, "获取蓝牙睡眠数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_SPORT) {
                    SportBean sportBean = (SportBean) bleDataBean;
                    if (sportBean != null) {
                        Logc.debug(TAG, "步数:" + sportBean.getSteps() + "步\n卡路里:" + sportBean.getCalories() + "Kcal\n距离里:" + sportBean.getDistance() + "米" + "\n时间:" + sportBean.getDate_time());
                    } else {
                        Logc.debug(TAG, "获取蓝牙运动数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_HEART) {
                    HeartBean heartBean = (HeartBean) bleDataBean;
                    if (heartBean != null) {
                        Logc.debug(TAG, "心率:" + heartBean.getHeart_rate() + "\n呼吸:" + heartBean.getBreath_times());
                    } else {
                        Logc.debug(TAG, "获取蓝牙瘦心率数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_SPO2) {
                    Spo2Bean spo2Bean = (Spo2Bean) bleDataBean;
                    if (spo2Bean != null) {
                        Logc.debug(TAG, "血氧:" + spo2Bean.getBlood_oxygen() + "\n心率:" + spo2Bean.getHeart_rate());
                    } else {
                        Logc.debug(TAG, "获取蓝牙血氧数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_SLEEP_PRO) {
                    SleepProBean sleepProBean = (SleepProBean) bleDataBean;
                    // Unlike the other branches, the null handling and formatting are left to
                    // showSleepPorData.
                    showSleepPorData(sleepProBean);

                } else if (dataType == DataTypeEnum.DATA_FETAL_HR) {
                    FetalHeartBean fetalHeartBean = (FetalHeartBean) bleDataBean;
                    if (fetalHeartBean != null) {
                        Logc.debug(TAG, "心率:" + fetalHeartBean.getHeart_rate());
                    } else {
                        Logc.debug(TAG, "获取蓝牙瘦心率数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_ECG_DATA) {
                    ECGBean ecgBean = (ECGBean) bleDataBean;
                    Logc.debug(TAG, "平均心率:" + ecgBean.getAvg_hr() + "\n测量开始时间:" + ecgBean.getBegin_time() + "\n测量结束时间:" +
                            ecgBean.getEnd_time() + "\n年龄:" + ecgBean.getAge() + "\n性别:" + ecgBean.getGender() + "\n身高 :" + ecgBean.getHeight() + "\n体重:" +
                            ecgBean.getWeight() + "\n心电图地址:" + ecgBean.getEcg_img_url() + "\n数据源:" + ecgBean.getData_source());
                }
            }

            @Override
            public void onError(int i, String msg) {
                // Data errors are only logged; neither the code nor the message is logged or
                // passed to the manager.
                Logc.debug(TAG, "获取蓝牙数据失败");
            }
        });
    }

    public void startMeasure() {
    }

    /**
     * The address argument is not read: disConnectAll closes every SDK connection. A call before
     * init does nothing, because context is still null.
     */
    public void disconnect(String deviceAddress) {
        if(context!=null){
            MiaoApplication.getMiaoHealthManager().disConnectAll();
        }
    }

    /**
     * Also does nothing before init. The connect timeout calls the same SDK stop directly, without
     * this context check.
     */
    public void stopBLEDevice() {
        if(context!=null){
            MiaoApplication.getMiaoHealthManager().stopScanBLEDevice();
        }
    }

    /**
     * 显示睡眠data
     */
    private void showSleepPorData(SleepProBean sleepProBean) {
        // A field equal to -1 counts as having no value and is shown as "--"; for example,
        // avg_breath -1 gives "--" and 16 gives "16". Empty start and end times become "" here,
        // whereas the plain sleep branch logs "0".
        String avgBreath = sleepProBean.getAvg_breath() == -1 ? "--" : sleepProBean.getAvg_breath() + "";
        String avgHeartRate = sleepProBean.getAvg_heart_rate() == -1 ? "--" : sleepProBean.getAvg_heart_rate() + "";
        String moderateDuration = sleepProBean.getModerate_duration() == -1 ? "--" : sleepProBean.getModerate_duration() + "";
        String moderatePercent = sleepProBean.getModerate_percent() == -1 ? "--" : sleepProBean.getModerate_percent() + "";
        String apneaDuration = sleepProBean.getApnea_duration() == -1 ? "--" : sleepProBean.getApnea_duration() + "";
        String apneaTimes = sleepProBean.getApnea_times() == -1 ? "--" : sleepProBean.getApnea_times() + "";
        String deepDuration = sleepProBean.getDeep_duration() == -1 ? "--" : sleepProBean.getDeep_duration() + "";
        String deepPercent = sleepProBean.getDeep_percent() == -1 ? "--" : sleepProBean.getDeep_percent() + "";
        String lightDuration = sleepProBean.getLight_duration() == -1 ? "--" : sleepProBean.getLight_duration() + "";
        String lightPercent = sleepProBean.getLight_percent() == -1 ? "--" : sleepProBean.getLight_percent() + "";
        String awakeDuration = sleepProBean.getAwake_duration() == -1 ? "--" : sleepProBean.getAwake_duration() + "";
        String awakePercent = sleepProBean.getAwake_percent() == -1 ? "--" : sleepProBean.getAwake_percent() + "";
        String movementTimes = sleepProBean.getMovement_times() == -1 ? "--" : sleepProBean.getMovement_times() + "";
        String startAt = TextUtils.isEmpty(sleepProBean.getStart_at()) ? "" : format.format(new Date(Long.parseLong(sleepProBean.getStart_at())));
        String endAt = TextUtils.isEmpty(sleepProBean.getEnd_at()) ? "" : format.format(new Date(Long.parseLong(sleepProBean.getEnd_at())));
        Logc.debug(TAG, "有效睡眠:" + sleepProBean.getEffect_duration() + "秒\n总睡眠:" + sleepProBean.getDuration() +
                "秒\n深睡时长:" + deepDuration + "秒\n深睡占比:" + deepPercent + "%\n浅睡时长:" + lightDuration +
                "秒\n浅睡占比:" + lightPercent + "%\n开始时间:" + startAt + "\n结束时间:" + endAt + "\n测量时间:" + sleepProBean.getDate_time() +
                "\n清醒时长:" + awakeDuration + "秒\n清醒占比:" + awakePercent + "%\n中睡时长:" + moderateDuration + "秒\n中睡占比:" + moderatePercent +
                "%" + "\n体动次数:" + movementTimes + "次\n平均呼吸:" + avgBreath + "\n平均心率:" + avgHeartRate + "\n呼吸暂停次数:" + apneaTimes +
                "次\n呼吸暂停时长:" + apneaDuration + "秒");
    }

    /**
     * Cancels the connect timeout and any pending delayed failure report, so neither calls the
     * manager after teardown. The SDK connection itself stays open; disconnect is what closes it.
     */
    public void onDestroy(){
        if(handler!=null){
            RxTimerUtil.cancel();
            handler.removeCallbacksAndMessages(null);
        }
    }
}
