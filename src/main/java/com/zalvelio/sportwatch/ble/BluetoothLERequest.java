/*
 * Static entry points that turn app requests into watch commands. Each method builds an action
 * object, attaches the caller's result callback and, for some data fetches, a progress listener,
 * then passes it to BleCore.getInstance().sendRequest and returns that call's boolean. Where a
 * method has rules, the arguments are checked first; a failed check reports failure to the
 * callback through notifyFailure and returns false without sending. The data fetches take a holder
 * of the type returned by a summary or name-list fetch, and fetchGpsCountData chains a watch-type
 * read before its count request.
 */
package com.zalvelio.sportwatch.ble;

import android.text.format.DateFormat;

import com.zalvelio.sportwatch.ble.action.bpm.BpmDataAction;
import com.zalvelio.sportwatch.ble.action.bpm.BpmDataRangeAction;
import com.zalvelio.sportwatch.ble.action.bpm.BpmNameListAction;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.TimeRange;
import com.zalvelio.sportwatch.ble.action.device.ReadSettingsAction;
import com.zalvelio.sportwatch.ble.action.device.SetDateTimeAction;
import com.zalvelio.sportwatch.ble.action.device.SetValuesAction;
import com.zalvelio.sportwatch.ble.action.entity.TimeHolder;
import com.zalvelio.sportwatch.ble.action.entity.WatchTypeHolder;
import com.zalvelio.sportwatch.ble.action.gps.GpsCheckinAction;
import com.zalvelio.sportwatch.ble.action.gps.GpsCountDataAction;
import com.zalvelio.sportwatch.ble.action.gps.GpsListRequestAction;
import com.zalvelio.sportwatch.ble.action.gps.GpsLocusAction;
import com.zalvelio.sportwatch.ble.action.gps.GpsSummaryListAction;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCheckinHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsLocusHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder;
import com.zalvelio.sportwatch.ble.action.info.ReadDeviceInfoAction;
import com.zalvelio.sportwatch.ble.action.info.ReadDeviceNameAction;
import com.zalvelio.sportwatch.ble.action.info.ReadDeviceStatusAction;
import com.zalvelio.sportwatch.ble.action.info.ReadFirmwareInfoAction;
import com.zalvelio.sportwatch.ble.action.info.ReadTimeAction;
import com.zalvelio.sportwatch.ble.action.info.ReadWatchTypeAction;
import com.zalvelio.sportwatch.ble.action.setting.command.AlarmAction;
import com.zalvelio.sportwatch.ble.action.setting.command.EnableAction;
import com.zalvelio.sportwatch.ble.action.setting.command.HeartRateLimitAction;
import com.zalvelio.sportwatch.ble.action.setting.command.HeartRateRangeAction;
import com.zalvelio.sportwatch.ble.action.setting.command.MonthTimeAction;
import com.zalvelio.sportwatch.ble.action.setting.command.OptionFlagAction;
import com.zalvelio.sportwatch.ble.action.setting.command.RawCommandAction;
import com.zalvelio.sportwatch.ble.action.setting.command.ResetDeviceAction;
import com.zalvelio.sportwatch.ble.action.setting.command.SettingByIdAction;
import com.zalvelio.sportwatch.ble.action.setting.command.SwitchFlagAction;
import com.zalvelio.sportwatch.ble.action.setting.command.TenthsValueAction;
import com.zalvelio.sportwatch.ble.action.setting.command.TimeHhmmAction;
import com.zalvelio.sportwatch.ble.action.setting.command.TimeRangeAction;
import com.zalvelio.sportwatch.ble.action.setting.command.ValueCommandAction;
import com.zalvelio.sportwatch.ble.action.step.StepCheckinAction;
import com.zalvelio.sportwatch.ble.action.step.StepCountDataAction;
import com.zalvelio.sportwatch.ble.action.step.StepDataAction;
import com.zalvelio.sportwatch.ble.action.step.StepRequestAction;
import com.zalvelio.sportwatch.ble.action.step.StepSummaryListAction;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepCheckinHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepCountDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder;
import com.zalvelio.sportwatch.ble.callback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.util.CallbackExecutor;
import com.zalvelio.sportwatch.ble.util.CheckUtil;

import java.util.List;
import java.util.Map;

/**
 * Holds no fields; all methods are static, so requests share only the BleCore singleton.
 */
public class BluetoothLERequest
{
	/**
	 * 读取手环配置
	 * @param callback 回调
	 */
	public static boolean readSettings(OnBleRequestCallback<Boolean> callback)
	{
		ReadSettingsAction info = new ReadSettingsAction();		
		info.setCallback(callback);
		// The returned boolean is BleCore's answer to sendRequest, not the watch's reply; the
		// outcome is left to the action and its callback.
		return BleCore.getInstance().sendRequest(info);	
	}
	
	/**
	 * 读取手环设备状态
	 */
	public static boolean readDeviceStatus(OnBleRequestCallback<Boolean> callback){
		ReadDeviceStatusAction info = new ReadDeviceStatusAction();
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * 检查设备信息
	 */
	public static boolean readDeviceInfo(OnBleRequestCallback<String> callback)
	{
		ReadDeviceInfoAction info = new ReadDeviceInfoAction();
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * 读取固件信息
	 */
	public static boolean readFirmwareInfo(OnBleRequestCallback<String> callback){
		ReadFirmwareInfoAction info = new ReadFirmwareInfoAction();
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * 发送原始数据
	 */
	public static boolean sendRawCommand(String command, OnBleRequestCallback<Boolean> callback){
		// command goes to RawCommandAction.create without a check, so this method reports no
		// failure for empty or null text.
		RawCommandAction info = RawCommandAction.create(command);;
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * 读取手环时间
	 */
	public static boolean readTime(OnBleRequestCallback<TimeHolder> callback){
		ReadTimeAction info = new ReadTimeAction();
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * 读取手环型号
	 */
	public static boolean readWatchType(OnBleRequestCallback<WatchTypeHolder> callback){
		ReadWatchTypeAction info = new ReadWatchTypeAction();
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * 得到设备名称
	 */
	public static boolean readDeviceName(OnBleRequestCallback<String> callback){
		ReadDeviceNameAction info = new ReadDeviceNameAction();
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * 设置时间
	 * @param zone 时区
	 * @param isLatitudeNorth 是否北纬
	 */
	public static boolean setDateTime(short year,int month,int day,int hour,int minute,int second,short zone,boolean isSwitchZone,boolean isLatitudeNorth, OnBleRequestCallback<Boolean> callback){
		// Fields are checked one by one: month 0 and day 0 pass, month 2 with day 31 passes, and
		// zone, isSwitchZone and isLatitudeNorth are not checked. Year 1969 or hour 24 fails.
		if(year<1970 || month>12 || month<0 || day<0 || day>31 || hour<0 || hour>23 || minute<0 || minute>59 || second<0 || second>59){
			// Failure is reported both ways, to the callback through notifyFailure and to the
			// caller through the false return, and no action is built.
			notifyFailure(callback);
			return false;
		}
		SetDateTimeAction info = SetDateTimeAction.create(year,month,day,hour,minute,second,zone,isSwitchZone,isLatitudeNorth);
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);
	}
		
	//=======================同步手环数据===================
	
	public static boolean fetchStepSummaries(boolean unread, OnBleRequestCallback<List<FileStepSummaryHolder>> callback)
	{
		// The holders in the returned list are the input that fetchStepData, fetchStepCheckins and
		// fetchStepCountData take.
		StepSummaryListAction info = StepSummaryListAction.create(unread);
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean requestStepSync(OnBleRequestCallback<Boolean> callback){
		// requestStepSync and requestGpsList take only a callback; their actions come from
		// create() with no arguments.
		StepRequestAction info = StepRequestAction.create();
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);		
	}

	/**
	 * Needs one summary holder, such as one from fetchStepSummaries; sleepSupport is forwarded to
	 * the action, and the progress listener is set alongside the callback.
	 */
	public static boolean fetchStepData(FileStepSummaryHolder fileApHolder,boolean sleepSupport,OnBleRequestCallback<FileStepDataHolder> callback,OnBleProgressListener onBleProgressListener){
		if(fileApHolder == null){
			notifyFailure(callback);
			return false;
		}
		
		StepDataAction info = StepDataAction.create(fileApHolder,sleepSupport);
		info.setCallback(callback);
		info.setProgressListener(onBleProgressListener);
		return BleCore.getInstance().sendRequest(info);	
	}
	
	/**
	 * 同步体感数据
	 */
	public static boolean fetchStepCountData(final FileStepSummaryHolder fileStepSummaryHolder,
			OnBleRequestCallback<FileStepCountDataHolder> callback)
	{
		// Same as fetchStepCountDataMode with fastMode false.
		return fetchStepCountDataMode(fileStepSummaryHolder,false,callback);
	}
	
	/**
	 * A null summary fails before any action is built; the callback is typed for a map from String
	 * to check-in holder.
	 */
	public static boolean fetchStepCheckins(
			final FileStepSummaryHolder fileApHolderList, final OnBleRequestCallback<Map<String, FileStepCheckinHolder>> callback,OnBleProgressListener onBleProgressListener)
	{
		if(fileApHolderList == null){
			notifyFailure(callback);
			return false;
		}
		
		StepCheckinAction info = StepCheckinAction.create(fileApHolderList);
		info.setCallback(callback);
		info.setProgressListener(onBleProgressListener);
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * 根据同步模式同步体感数据
	 */
	public static boolean fetchStepCountDataMode(FileStepSummaryHolder fileStepSummaryHolder, boolean fastMode, OnBleRequestCallback<FileStepCountDataHolder> callback) {
		if(fileStepSummaryHolder == null){
			notifyFailure(callback);
			return false;
		}
		StepCountDataAction info = StepCountDataAction.create(fileStepSummaryHolder,fastMode);
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * Returns the GPS summary holders that fetchGpsCheckins and both count-data fetches take.
	 */
	public static boolean fetchGpsSummaries(OnBleRequestCallback<List<FileGpsSummaryHolder>> onBleRequestCallback) {
		GpsSummaryListAction info = GpsSummaryListAction.create();
		info.setCallback(onBleRequestCallback);
		return BleCore.getInstance().sendRequest(info);		
	}
	
	public static boolean requestGpsList(OnBleRequestCallback<Boolean> callback) {
		GpsListRequestAction info = GpsListRequestAction.create();
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);	
	}
	
	public static boolean fetchGpsCheckins(FileGpsSummaryHolder fileGpsSummaryHolder, OnBleRequestCallback<List<FileGpsCheckinHolder>> callback,OnBleProgressListener onBleProgressListener) {
		if(fileGpsSummaryHolder == null){
			notifyFailure(callback);
			return false;
		}
		// A null GPS summary fails before any action is built; the progress listener goes to the
		// action as given.
		GpsCheckinAction info = GpsCheckinAction.create(fileGpsSummaryHolder);
		info.setCallback(callback);
		info.setProgressListener(onBleProgressListener);
		return BleCore.getInstance().sendRequest(info);	
	}

	/**
	 * The boolean returned is that of the watch-type read only; whether the later count-data
	 * request gets sent is decided inside GpsCountDataRequestCallback, out of the caller's sight.
	 */
	public static boolean fetchGpsCountData(FileGpsSummaryHolder fileGpsSummaryHolder, OnBleRequestCallback<FileGpsCountDataHolder> callback) {		
		if(fileGpsSummaryHolder == null){
			notifyFailure(callback);
			return false;
		}		
		// the watch type is read first, the count data request follows in the callback
		return readWatchType(new GpsCountDataRequestCallback(fileGpsSummaryHolder, callback));
	}
	
	/**
	 * Sends the count request directly with the given fastMode, skipping the watch-type read that
	 * fetchGpsCountData does first.
	 */
	public static boolean fetchGpsCountDataMode(FileGpsSummaryHolder fileGpsSummaryHolder,boolean fastMode, OnBleRequestCallback<FileGpsCountDataHolder> callback){
		if(fileGpsSummaryHolder == null){
			notifyFailure(callback);
			return false;
		}
		GpsCountDataAction info = GpsCountDataAction.create(fileGpsSummaryHolder, fastMode);
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	};
	
	public static boolean fetchGpsLocus(FileGpsCountDataHolder fileGpsCountDataHolder, OnBleRequestCallback<FileGpsLocusHolder> onBleRequestCallback, OnBleProgressListener listener) {
		if(fileGpsCountDataHolder == null){
			notifyFailure(onBleRequestCallback);
			return false;
		}
		// The action gets both the count-data holder and the summary returned by its getSummary,
		// so no separate summary argument is needed.
		GpsLocusAction info = GpsLocusAction.create(fileGpsCountDataHolder.getSummary(), fileGpsCountDataHolder);
		info.setCallback(onBleRequestCallback);		
		info.setProgressListener(listener);
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean fetchGpsLocusWrapped(FileGpsCountDataHolder fileGpsCountDataHolder, OnBleRequestCallback<FileGpsLocusHolder> onBleRequestCallback, OnBleProgressListener listener) {
		if(fileGpsCountDataHolder == null){
			notifyFailure(onBleRequestCallback);
			return false;
		}
		GpsLocusAction info = GpsLocusAction.create(fileGpsCountDataHolder.getSummary(), fileGpsCountDataHolder);
		// Identical to fetchGpsLocus except that the caller's callback is wrapped in
		// GpsLocusCallbackWrapper before being attached.
		info.setCallback(new GpsLocusCallbackWrapper(onBleRequestCallback));		
		info.setProgressListener(listener);
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * The name holders returned here are what fetchBpmData and fetchBpmDataInRange take.
	 */
	public static boolean fetchBpmNames(OnBleRequestCallback<List<FileBPMNameHolder>> onBleRequestCallback) {
		BpmNameListAction info = BpmNameListAction.create();
		info.setCallback(onBleRequestCallback);
		return BleCore.getInstance().sendRequest(info);		
	}
	
	public static boolean fetchBpmData(FileBPMNameHolder fileBPMNameHolder, OnBleRequestCallback<FileBPMDataHolder> onBleRequestCallback, OnBleProgressListener listener) {
		if(fileBPMNameHolder == null){
			notifyFailure(onBleRequestCallback);
			return false;
		}
		// Like fetchBpmDataInRange without the time ranges: only a null name holder is rejected.
		BpmDataAction info = BpmDataAction.create(fileBPMNameHolder);
		info.setCallback(onBleRequestCallback);		
		info.setProgressListener(listener);
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean fetchBpmDataInRange(FileBPMNameHolder fileBPMNameHolder, TimeRange timeRange, TimeRange timeRange2,
			OnBleRequestCallback<FileBPMDataHolder> onBleRequestCallback, OnBleProgressListener listener) {
		// Both TimeRange values go through CheckUtil.isValidRange as a pair; either a null name
		// holder or a rejected pair fails before anything is sent.
		if(fileBPMNameHolder == null || !CheckUtil.isValidRange(timeRange, timeRange2)){
			notifyFailure(onBleRequestCallback);
			return false;
		}
		BpmDataRangeAction info = BpmDataRangeAction.create(fileBPMNameHolder, timeRange, timeRange2);
		info.setCallback(onBleRequestCallback);		
		info.setProgressListener(listener);
		return BleCore.getInstance().sendRequest(info);
	}
	
	//====================修改手环配置=======================
	
	/**
	 * 恢复出厂
	 */
	public static boolean resetDevice(OnBleRequestCallback<Boolean> callback)
	{
		ResetDeviceAction info = new ResetDeviceAction();
		info.setCallback(callback);
		return BleCore.getInstance().sendRequest(info);	
	}
	
	public static boolean enableHeartMonitoring(OnBleRequestCallback<Boolean> callback){
		// Forwards to setTimeFormat24 with true; no separate heart action is built.
		return setTimeFormat24(true, callback);
	}
	
	public static boolean setTimeFormat24(boolean is24,OnBleRequestCallback<Boolean> callback){
		// The phone's own 24-hour setting, read with DateFormat.is24HourFormat on BleCore's
		// context, becomes setSwitchFlag's is24, while this method's is24 argument is passed as
		// timeFormatChanged.
		return setSwitchFlag(DateFormat.is24HourFormat(BleCore.getContext()),is24,callback);
	}
	
	/**
	 * 设置时间制
	 */
	public static boolean setSwitchFlag(boolean is24,boolean timeFormatChanged,OnBleRequestCallback<Boolean> callback){
		SwitchFlagAction info = SwitchFlagAction.create(is24, timeFormatChanged);
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}

	public static boolean setMonthTime(boolean hasMonth, String time,OnBleRequestCallback<Boolean> callback){
		// time must pass CheckUtil.isValidFormat for the pattern MM:dd:HH:mm before
		// MonthTimeAction is built; hasMonth is not checked.
		if(!CheckUtil.isValidFormat(time, "MM:dd:HH:mm")){
			notifyFailure(callback);
			return false;
		}
		MonthTimeAction info = MonthTimeAction.create(hasMonth, time);
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setTimeHhmm(boolean hasTime, String time,OnBleRequestCallback<Boolean> callback){
		// Same check as setMonthTime but against HH:mm.
		if(!CheckUtil.isValidFormat(time, "HH:mm")){
			notifyFailure(callback);
			return false;
		}
		TimeHhmmAction info = TimeHhmmAction.create(hasTime, time);
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setHhmmAlarm(boolean hasAlarm, String time,OnBleRequestCallback<Boolean> callback){
		// Shares setTimeHhmm's HH:mm check; only the action built differs.
		if(!CheckUtil.isValidFormat(time, "HH:mm")){
			notifyFailure(callback);
			return false;
		}
		AlarmAction info = AlarmAction.create(hasAlarm, time);
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setHeartRateLimit(boolean hasLimit, int lowLimit, int highLimit,OnBleRequestCallback<Boolean> callback){
		// Only the bounds are checked: low 50 and high 220 pass, low 49 or high 221 fail, and low
		// is never compared with high, so 120 and 60 are sent as given.
		if(lowLimit < 50 || highLimit > 220){
			notifyFailure(callback);
			return false;
		}
		HeartRateLimitAction info = HeartRateLimitAction.create(hasLimit, lowLimit, highLimit);
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setHeartRateRange(boolean hasRange, int lowLimit, int highLimit,OnBleRequestCallback<Boolean> callback){
		// Out-of-range ends are clamped instead of rejected, then their order is checked: (0, 100)
		// becomes (5, 60) and is sent, (70, 80) becomes (70, 60) and fails, as does (30, 30).
		lowLimit = lowLimit < 5 ? 5 : lowLimit;
		highLimit = highLimit > 60 ? 60 : highLimit;
		
		if(lowLimit >= highLimit){
			notifyFailure(callback);
			return false;
		}
		HeartRateRangeAction info = HeartRateRangeAction.create(hasRange, lowLimit, highLimit);
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setTenthsValue(boolean hasTenths,int value,OnBleRequestCallback<Boolean> callback){
		// The value is scaled to tenths and narrowed to short: 7 becomes 70, while 4000 becomes
		// 40000, which wraps to -25536 in a short. No range check is made.
		TenthsValueAction info = TenthsValueAction.create(hasTenths, (short) (int) (value * 10.0F));
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	};
	
	public static boolean setAccEnabled(boolean enable,OnBleRequestCallback<Boolean> callback){
		// ACC and ACCOK are passed to EnableAction unchanged; setApEnabled builds the same action
		// with AP and APOK.
		EnableAction info = EnableAction.create(enable, "ACC", "ACCOK");
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	};
	
	public static boolean setApEnabled(boolean enable, OnBleRequestCallback<Boolean> callback){
		EnableAction info = EnableAction.create(enable, "AP", "APOK");
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * Constructing LegacyBooleanRequest is the whole call; nothing goes through sendRequest here,
	 * and true is returned whatever happens.
	 */
	@Deprecated
	public static boolean runLegacyRequest(OnBleRequestCallback<Boolean> callback){
		new LegacyBooleanRequest(callback);
		return true;
	}
	
	/**
	 * Same pattern as runLegacyRequest, with SecondLegacyBooleanRequest.
	 */
	@Deprecated
	public static boolean runSecondLegacyRequest(OnBleRequestCallback<Boolean> callback){
		new SecondLegacyBooleanRequest(callback);
		return true;
	}
	
	/**
	 * id goes to SettingByIdAction without a check.
	 */
	public static boolean setSettingById(int id, OnBleRequestCallback<Boolean> callback){
		SettingByIdAction info = SettingByIdAction.create(id);
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setOptionByFlag(int flag, OnBleRequestCallback<Boolean> callback){
		// Only 0 and 1 are accepted; 2 or -1 fails.
		if(flag < 0 || flag > 1){
			notifyFailure(callback);
			return false;
		}
		OptionFlagAction info = OptionFlagAction.create(flag);
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setSheartAutoTime(int time, OnBleRequestCallback<Boolean> callback){
		// time must fit 0 to 255, the range of one unsigned byte; 256 fails.
		if(time < 0 || time > 255){
			notifyFailure(callback);
			return false;
		}
		// The same ValueCommandAction form, a command string, an int and a second string, is used
		// by setUpValue and the later setters, each with its own pair of strings.
		ValueCommandAction info = ValueCommandAction.create("SHEARTAUTO", time, "SHEARTAUTOTIMEOK");
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	/**
	 * The callback is not called in place but wrapped in a FailureNotifier and handed to
	 * CallbackExecutor, leaving when and on which thread it runs to that executor.
	 */
	private static <T> void notifyFailure(OnBleRequestCallback<T> callback){
		CallbackExecutor.getInstance().execute(new FailureNotifier(callback));
	}
	
	public static boolean setUpValue(int upValue, OnBleRequestCallback<Boolean> callback){
		// Negative values fail; 0 and any positive int are sent, with no upper bound checked here.
		if(upValue < 0){
			notifyFailure(callback);
			return false;
		}
		ValueCommandAction info = ValueCommandAction.create("UP", upValue, "UPOK");
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setUhValue(int uhValue, OnBleRequestCallback<Boolean> callback){
		// Same rule as setUpValue: negatives fail, no upper bound.
		if(uhValue < 0){
			notifyFailure(callback);
			return false;
		}
		ValueCommandAction info = ValueCommandAction.create("UH", uhValue, "UHOK");
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setUwValue(int uwValue, OnBleRequestCallback<Boolean> callback){
		// Same rule as setUpValue: negatives fail, no upper bound.
		if(uwValue < 0){
			notifyFailure(callback);
			return false;
		}
		ValueCommandAction info = ValueCommandAction.create("UW", uwValue, "UWOK");
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setStepPaceEnabled(boolean enable, OnBleRequestCallback<Boolean> callback){
		// enable picks the suffix, giving ST1KMPACEE or ST1KMPACED, with value 0.
		ValueCommandAction info = ValueCommandAction.create("ST1KMPACE"+(enable ? "E" : "D"), 0, "ST1KMPACEOK");
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setStepPace(boolean isBoy,float stepPace, OnBleRequestCallback<Boolean> callback){
		// stepPace is allowed from 0 to 5 inclusive; 5.1 or any negative value fails.
		if(stepPace < 0 || stepPace > 5){
			notifyFailure(callback);
			return false;
		}
		// For isBoy the pace is counted in units of 0.5 and truncated: 2.3 gives 4.6, sent as 4,
		// and 5 gives 10; otherwise 0 is sent. The command is always ST1KMPACED.
		int pace = isBoy ? (int)(stepPace/0.5f) : 0; 
		ValueCommandAction info = ValueCommandAction.create("ST1KMPACED", pace, "ST1KMPACEOK");
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	};
	
	public static boolean setUnitSwitch(boolean isKm, OnBleRequestCallback<Boolean> callback){
		// isKm true sends USE, false sends USD, each with value 0.
		ValueCommandAction info = ValueCommandAction.create("US"+(isKm ? "E" : "D"), 0, "USOK");
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	};
	
	public static boolean setHeartSwitch(boolean isOn, OnBleRequestCallback<Boolean> callback){
		// The on/off word is used twice, giving SHEARTON with SHEARTONOK or SHEARTOFF with
		// SHEARTOFFOK.
		ValueCommandAction info = ValueCommandAction.create("SHEART"+(isOn ? "ON" : "OFF"), 0, "SHEART"+(isOn ? "ON" : "OFF") +"OK");
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	}
	
	public static boolean setTimeRange(boolean isOn, int startHour, int endHour,OnBleRequestCallback<Boolean> callback){
		// Start must be before end, start at least 0 and end at most 24, so (8, 22) passes while
		// (22, 8), (5, 5) and (0, 25) fail.
		if(startHour >= endHour || startHour < 0 || endHour > 24){
			notifyFailure(callback);
			return false;
		}
		
		// Hours are zero-padded to two digits and get :00 appended, so (8, 22) becomes 08:00 and
		// 22:00, and end 24 becomes 24:00.
		String startTime = startHour < 10 ? "0"+startHour : String.valueOf(startHour);
		String endTime = endHour < 10 ? "0"+endHour : String.valueOf(endHour);

		TimeRangeAction info = TimeRangeAction.create(isOn, startTime+":00", endTime+":00");
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	};
	

	public static boolean requestThreeInts(int value1, int value2, int value3, OnBleRequestCallback<Boolean> callback) {
		// The three ints go to SetValuesAction without a check.
		SetValuesAction info = SetValuesAction.create(value1, value2, value3);
		info.setCallback(callback);		
		return BleCore.getInstance().sendRequest(info);
	};
}
