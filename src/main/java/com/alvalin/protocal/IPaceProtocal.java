/*
 * Declares the phone-side command surface for the watch. It holds the code-carrying enums, small
 * callback interfaces for BLE access, progress and test results, and the command methods
 * themselves. Listeners and the BLE transport are plugged in through setters. isSupported,
 * getConnectionState and sendRawData return directly instead of through a Future.
 */
package com.alvalin.protocal;

import com.alvalin.future.Future;
import com.alvalin.protocal.model.DeviceInfos;
import com.alvalin.protocal.model.alarm.AlarmSettings;
import com.alvalin.protocal.model.gps.GpsInfo;
import com.alvalin.protocal.model.gps.PaceGpsResult;
import com.alvalin.protocal.model.health.History;
import com.alvalin.protocal.model.health.StepsInfo;
import com.alvalin.protocal.model.music.PaceMusic;
import com.alvalin.protocal.model.pay.Payment;
import com.alvalin.protocal.model.sport.RunningAlgoParam;
import com.alvalin.protocal.model.sport.SportsHistory;
import com.alvalin.protocal.model.version.Versions;
import com.alvalin.protocal.model.watchid.WatchFaceIdList;

import java.util.ArrayList;
import java.util.List;

import org.msgpack.value.Value;

/**
 * The command set for a Alvalin device. Most calls return a Future instead of blocking. Each
 * nested enum carries an explicit integer code, returned by getData, and that code, not ordinal(),
 * is the value to send.
 */
public interface IPaceProtocal {
    /**
     * Used by UserProfiles and setUserProfile. Here the codes happen to equal the ordinals.
     */
    public enum Sex {
        FEMALE(0),
        MALE(1);

        int data;

        Sex(int d) {
            data = d;
        }

        public int getData() {
            return data;
        }
    }

    /**
     * Codes run from 0x0 to 0xf, with UNKNOW at -1, so each code is its ordinal minus one. For
     * example, SUNNY has ordinal 1 and code 0. Inserting a constant would shift the ordinals but
     * not the codes.
     */
    public enum WeatherType {
        WEATHER_TYPE_UNKNOW(-1),
        WEATHER_TYPE_SUNNY(0x0),
        WEATHER_TYPE_CLOUDY(0x1),
        WEATHER_TYPE_OVERCAST(0x2),
        WEATHER_TYPE_RAIN_LIGHT(0x3),
        WEATHER_TYPE_RAIN_MODERATE(0x4),
        WEATHER_TYPE_RAIN_HEAVY(0x5),
        WEATHER_TYPE_RAIN_STORM(0x6),
        WEATHER_TYPE_RAIN_SHOWER(0x7),
        WEATHER_TYPE_RAIN_THUNDERSTORM(0x8),
        WEATHER_TYPE_SNOW_LIGHT(0x9),
        WEATHER_TYPE_SNOW_MODERATE(0xa),
        WEATHER_TYPE_SNOW_HEAVY(0xb),
        WEATHER_TYPE_SNOW_STORM(0xc),
        WEATHER_TYPE_MIST(0xd),
        WEATHER_TYPE_SANDDUST(0xe),
        WEATHER_TYPE_RAINANDSNOW(0xf);

        int data;

        WeatherType(int d) {
            data = d;
        }

        public int getData() {
            return data;
        }
    }

    /**
     * Codes 0 to 9 in declaration order; passed to setWifi as authType.
     */
    public enum WifiAuth {
        WLM_WPA_AUTH_DISABLED(0),
        WLM_WPA_AUTH_NONE(1),
        WLM_WPA_AUTH_PSK(2),
        WLM_WPA2_AUTH_PSK(3),
        WLM_WPA_WPA2_AUTH_PSK(4),
        WLM_WPA_AUTH_ENTERPRISE(5),
        WLM_WPA2_AUTH_ENTERPRISE(6),
        WLM_WPA_WPA2_AUTH_ENTERPRISE(7),
        WLM_WAPI_AUTH_PSK(8),
        WLM_WAPI_AUTH_WAI(9);

        int data;

        WifiAuth(int d) {
            data = d;
        }

        public int getData() {
            return data;
        }
    }

    /**
     * Codes 0 to 6 in declaration order; passed to setWifi as encryType.
     */
    public enum WifiEncryption {
        WLM_ENCRYPT_NONE(0),
        WLM_ENCRYPT_WEP(1),
        WLM_ENCRYPT_TKIP(2),
        WLM_ENCRYPT_AES(3),
        WLM_ENCRYPT_TKIP_AES(4),
        WLM_ENCRYPT_WSEC(5),
        WLM_ENCRYPT_FIPS(6);

        int data;

        WifiEncryption(int d) {
            data = d;
        }

        public int getData() {
            return data;
        }
    }

    /**
     * Argument of setMusicRefreshPeriod, with codes 0, 1 and 2.
     */
    public enum MusicRefreshPeriod {
        PERIOD_START(0x0),
        PERIOD_END(0x1),
        PERIOD_ERROR(0x2);

        int data;

        MusicRefreshPeriod(int d) {
            data = d;
        }

        public int getData() {
            return data;
        }
    }

    /**
     * Codes start at 0x01, so each is its ordinal plus one; for example, SWITCH_SMS has ordinal 5
     * and code 6. The first six names follow the same order as the six flags
     * BatchSettings.SwitchSettings packs.
     */
    public enum SwtichType {
        SWITCH_HRM_AUTO_DETECE(0x01),
        SWITCH_RAISE_HAND_SCREEN_ON(0x02),
        SWITCH_OFF_WRIST_DETECT(0x03),
        SWITCH_QQ_MSG(0x04),
        SWITCH_WECHAT_MSG(0x05),
        SWITCH_SMS(0x06),
        SWITCH_CALL(0x07),
        SWITCH_SEDENTARTY(0x08),
        SWITCH_STEP_AUTOUPLOAD(0x09),
        SWITCH_BREATH_LED(0x0A),
        SWITCH_SLEEP_DETECT(0x0B),
        SWITCH_NO_DISTURB(0x0C),
        SWITCH_PRIVATE_MODE(0x0D),
        SWITCH_ANCS(0x0E);

        int data;

        SwtichType(int d) {
            data = d;
        }


        public int getData() {
            return data;
        }
    }

    /**
     * Codes 1 and 2, with no constant for zero; argument of setOsInfo.
     */
    public enum OsType {
        OS_TYPE_IOS(1),
        OS_TYPE_ANDROID(2);
        int data;

        OsType(int d) {
            data = d;
        }

        public int getData() {
            return data;
        }
    }

    /**
     * Codes 1 to 40 with no gaps, each its ordinal plus one. For example, MSG_SMS has ordinal 2
     * and code 3. sendMessage takes this enum.
     */
    public enum MessageType {
        MSG_WECHAT(1),
        MSG_QQ(2),
        MSG_SMS(3),
        MSG_CALL_STATE_NEW(4),
        MSG_CCALL_STATE_REJECT(5),
        MSG_CCALL_STATE_OFFHOOK(6),
        MSG_MISS_CALL(7),
        MSG_OTHER(8),
        MSG_UC(9), // UC浏览器
        MSG_JINGDONG(10),   // 京东
        MSG_PINGDUODUO(11), // 拼多多
        MSG_TAOBAO(12), // 淘宝
        MSG_WEIPINGHUI(13), // 唯品会
        MSG_DAZHONGDIANPING(14),   // 大众点评
        MSG_JINGRITOUTIAO(15), // 今日头条
        MSG_TENCENTNEWS(16),    // 腾讯新闻
        MSG_DOUYIN(17), // 抖音
        MSG_DIDI(18),   // 滴滴叫车
        MSG_QQZONE(19), // QQ空间
        MSG_TIANMAO(20),// 天猫
        MSG_SINANEWS(21),   // 新浪新闻
        MSG_ELEMA(22),  // 饿了么
        MSG_MEITUAN(23),    // 美团
        MSG_QQBROWSER(24),  // QQ浏览器
        MSG_TIANQI(25),  // 天气
        MSG_YOUDAOYUNBIJI(26),  // 有道云笔记
        MSG_HANGBANGUANJIA(27), // 航班管家
        MSG_MEIYOU(28), // 魅友
        MSG_QQMAIL(29), // qq邮箱
        MSG_TIXINGSHIXIANG(30), // 提醒事项
        MSG_EMAIL(31),  // email邮箱
        MSG_MOMO(32),   // 陌陌
        MSG_CALENDAR(33),   // 日历
        MSG_WANGYI(34), // 网易邮箱
        MSG_ALIPAY(35), // 支付宝
        MSG_OVAL712(36),
        MSG_BAIDU(37),  // 百度
        MSG_SINAWEBO(38),   // 微博
        MSG_HANGLVZONGHENG(39), // 航旅纵横
        MSG_ZIXUANGU(40);   // 自选股票

        int data;

        MessageType(int d) {
            data = d;
        }

        public int getData() {
            return data;
        }
    }

    /**
     * Codes 0x01 and 0x02; argument of setWearHand.
     */
    public enum Hand {
        HAND_LEFT(0x01),
        HAND_WRITE(0x02);

        int data;

        Hand(int d) {
            data = d;
        }

        public int getData() {
            return data;
        }
    }

    /**
     * A single constant with code 0. requestStorageSync takes it, and
     * IPaceNotificationListener.onStorageSync reports it back.
     */
    public enum StoragySyncType {
        STORAGY_SYNC_GPS(0x0);

        int data;

        StoragySyncType(int d) {
            data = d;
        }

        public int getData() {
            return data;
        }
    }

    /**
     * Transport that the protocol reads and writes through, installed by setBleDeviceManager.
     * Characteristics are named by string, timeouts are ints, and results come back through
     * ICallback.
     */
    public interface IBleDeviceManager {
        public void readCharacteristic(String characteristic, int timeout, ICallback<byte[]> callback);

        public void writeCharacteristic(String characteristic, int timeout, byte[] value, ICallback<Void> callback);

        public int getMtu();
    }

    /**
     * Result callback for IBleDeviceManager. The value is byte[] for reads and Void for writes.
     * onSuccess returns a boolean to whoever invokes it.
     */
    public interface ICallback<T> {
        public boolean onSuccess(T value);

        public void onFailed(Throwable throwable);
    }

    /**
     * Progress sink for the fetch, upload and send commands; onProgressTotal also carries the
     * total.
     */
    public interface IProgress {
        public void onProgressValue(int current);

        public void onProgressTotal(int current, int total);
    }

    /**
     * Receives test results and errors as raw MessagePack values; installed with setTestListener.
     */
    public interface IPaceTestListener {
        public void onTestResult(Value result);

        public void onTestError(Value error);

    }

    public Future<Void> connect();

    /**
     * Answers directly instead of through a Future, unlike connect above.
     */
    public boolean isSupported();

    /**
     * Returns one Boolean per switch, as a list.
     */
    public Future<List<Boolean>> getSwitchStates();

    public Future<Void> unbind();

    public Future<DeviceInfos> getDeviceInfos();

    public Future<Void> setSyncEnabled(boolean on);

    public Future<Void> setVibration(int strength, int period);

    /**
     * Takes raw bytes plus an async flag, unlike the int-based setters around it.
     */
    public Future<Void> setDeviceMode(byte mode, byte background, byte foreground, boolean async);

    public void setNotificationListener(IPaceNotificationListener listener);

    public Future<Void> setLanguage(int languageId);

    public Future<Void> setVolume(int v);

    public Future<Void> setBrightness(int b);

    public Future<Void> setAlarm(int timestamp, int type, int id);

    public Future<Void> removeAlarm(int id);

    public Future<Void> setReminderTime(int sportType, int minutes);

    /**
     * Same parameter order as BatchSettings.SendentaryInfo's constructor. Note that the sixth flag
     * is named weekends here but weekdaysOnly there.
     */
    public Future<Void> setSedentaryRemind(int intervalType,
                                           int startHour,
                                           int startMinute,
                                           int endHour,
                                           int endMinute,
                                           boolean weekends,
                                           boolean enable);

    public Future<Integer> queryStatus(int type);

    public Future<Void> setDisplayColors(int[] colors, int effect);

    /**
     * setDateTime and setTime split the calendar date and the clock time into separate calls,
     * while setTimestamp below sets both at once.
     */
    public Future<Void> setDateTime(int year, int month, int day);

    public Future<Void> setTime(int hour, int minute, int second);

    /** Sets the watch clock to a Unix time seen in a zone offset (seconds east of UTC). */
    public Future<Void> setTimestamp(int timestamp, int timezoneOffset);

    public Future<Void> setTimeFormat(int format);

    /**
     * Age comes first here, while BatchSettings.UserProfiles puts height first. All of them are
     * ints, so a swap still compiles.
     */
    public Future<Void> setUserProfile(int age, int height, int weight, Sex gender);

    public Future<Versions> getVersions();

    public Future<Void> reboot();

    public Future<Void> setLedPattern(int[] colors, int[] remind, int duration);

    public Future<StepsInfo> getStepsInfo();

    public Future<Integer> getStepGoal();

    public Future<Integer> getBatteryLevel();

    public Future<Integer> getHeartRate();

    /**
     * startType is a StoragySyncType, while type and idx are plain ints.
     */
    public Future<Void> requestStorageSync(int type, int idx, StoragySyncType startType);

    /**
     * The fetch calls share the shape (type, idx1, idx2, progress). fetchGpsResult below instead
     * takes one index and a timestamp.
     */
    public Future<List<GpsInfo>> fetchGpsInfo(int type, int idx1, int idx2, final IProgress progress);

    public Future<PaceGpsResult> fetchGpsResult(int type, int idx, int timestamp, final IProgress progress);

    public Future<List<SportsHistory>> fetchSports(int type, int idx1, int idx2, final IProgress progress);

    public Future<History> fetchHistory(int type, int idx1, int idx2, IProgress progress);

    public Future<History> fetchHeartRate(int type, int idx1, int idx2, IProgress progress);

    public Future<History> fetchBloodOxygen(int type, int idx1, int idx2, IProgress progress);

    public Future<History> fetchPulse(int type, int idx1, int idx2, IProgress progress);

    public Future<History> fetchCalories(int type, int idx1, int idx2, IProgress progress);

    public Future<History> fetchDistance(int type, int idx1, int idx2, IProgress progress);

    public Future<History> fetchSleepHistory(int type, int idx1, int idx2, IProgress progress);

    public Future<Void> deleteRecord(int type);

    public Future<WatchFaceIdList> getWatchFaceIds();

    public Future<List<String>> fetchFileList();

    /**
     * Takes a local file path, while uploadFirmware takes the whole image as bytes.
     */
    public Future<Void> uploadFile(int type, String localFile, long timestamp, final IProgress progress);

    public Future<Void> uploadFirmware(byte[] firmware, final IProgress progress);

    public Future<String> queryString(String queryKey);

    /**
     * Pairs the network credentials with the WifiEncryption and WifiAuth enums; the timestamp is a
     * long.
     */
    public Future<Void> setWifi(String ssid,
                                String password,
                                WifiEncryption encryType,
                                WifiAuth authType,
                                long timestamp);

    public Future<Void> sendFileWithName(byte[] fileContent, int type, String name);

    public Future<Void> sendMessage(String title, String content, MessageType type, long timestamp, final IProgress progress);

    public Future<Void> sendPayments(int type, Payment[] payments, int offset, long timestamp, final IProgress progress);

    public Future<Void> sendContact(String name, String number, int type, int offset, long timestamp);

    public Future<Void> sendWeather(WeatherType type, int aqi);

    public Future<Void> setOsInfo(OsType os, String phone);

    /**
     * The BatchSettings argument throws from toValue when any of its five holders is null.
     */
    public Future<Void> setBatchSettings(BatchSettings settings);

    /**
     * setAlarms and deleteAlarms take an ArrayList, not a List, along with a long timestamp.
     */
    public Future<Void> setAlarms(ArrayList<AlarmSettings> alarms, long timeStamp, final IProgress progress);

    public Future<Void> deleteAlarms(ArrayList<AlarmSettings> alarms, long timeStamp, final IProgress progress);

    public Future<Void> setScreenOn(boolean on);

    public Future<Void> setWearHand(Hand hand);

    public Future<Void> setName(String name);

    public Future<Void> setMusicRefreshPeriod(MusicRefreshPeriod type);

    /**
     * timeStamp is an int here, as in setAlarm, while sendMessage and setAlarms take long
     * timestamps.
     */
    public Future<Void> setCallSettings(boolean on, int type, int timeStamp);

    public Future<Void> setAutoUpdate(boolean on, boolean silent);

    /**
     * Changes one switch by its SwtichType. setBatchSettings sends the first six switches
     * together.
     */
    public Future<Void> setSwitch(SwtichType type, boolean on);

    public Future<Integer> getRssi();

    public Future<Void> deleteFile(int fileId);

    public Future<List<PaceMusic>> fetchMusicList(IProgress progress);

    public Future<Void> setRunningAlgoParam(RunningAlgoParam rawData, RunningAlgoParam kfData, long updateTime);

    /**
     * progress is a plain int here, not an IProgress sink.
     */
    public Future<Void> sendFileChunk(byte[] fileChunk, int progress);

    public Future<Boolean> isBonded();

    public Future<Void> setHeartRateMode(boolean on, int minutes);

    public Future<Void> sendBytesWithProgress(byte[] bytes, IProgress progress);

    /**
     * The timeout is an int in the unit its name gives.
     */
    public Future<Void> writeBytes(byte[] bytes, int timeoutMsec);

    /**
     * Returns nothing, unlike writeBytes and sendByteList, so the caller gets no completion or
     * error from this call.
     */
    public void sendRawData(byte[] bytes);

    /**
     * Takes boxed Bytes in an ArrayList rather than a byte array.
     */
    public Future<Void> sendByteList(ArrayList<Byte> arr);

    public void setTestListener(IPaceTestListener listener);

    public void setBleDeviceManager(IBleDeviceManager manager);

    /**
     * Returns the state at once as an int instead of through a Future.
     */
    public int getConnectionState();

    public void setDebugMode(boolean mode);
}
