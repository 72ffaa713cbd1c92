/*
 * Singleton facade for the analytics and logging SDK. Most public methods forward directly to
 * StatisticManager or HetLogRecord. A start method must run first: it initializes log storage,
 * starts statistics and stores the context. That stored context gates enableDebugModeWithCallback,
 * which shows the TinyDancer frame monitor and routes its skipped-frame reports through
 * frameListener. frameListener passes each count to the caller's callback and, above
 * skippedFrameThreshold, writes an FPS error entry holding the Base64-encoded stack from
 * LogMonitor. The setters return this so configuration can be chained, and each ignores values
 * that are not above its minimum.
 */
package com.calsalio.hetlogmanagersdk;

import com.calsalio.bind.bean.ParamValueBean;
import android.content.Context;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.hetlogmanagersdk.logConfig.HetLogApi;
import com.calsalio.log.HetLogBean;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.block.AppPrinter;
import com.calsalio.log.block.LogMonitor;
import com.calsalio.log.frame.FrameDataCallback;
import com.calsalio.log.frame.FrameCallback;
import com.calsalio.log.frame.TinyDancer;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.statistic.StatisticManager;
import com.calsalio.log.utils.Base64Util;

import java.util.HashMap;

import org.json.JSONObject;

import rx.functions.Action1;

public class Hetlogmanager {

	/**
	 * Created on the first getInstance call; the private constructor leaves that as the only way
	 * to obtain an instance.
	 */
	private static Hetlogmanager instance;
	/**
	 * Checked by enableDebugModeWithCallback and frameListener, which both skip it when null;
	 * frameListener writes no FPS entry unless it is non-null and enabled.
	 */
	private         AppPrinter      appPrinter;
	/**
	 * Stored by startWithIntervals and null until then, which makes enableDebugModeWithCallback
	 * log an error and return.
	 */
	private         Context         context;
	/**
	 * These three minimums are lower bounds; each matching setter only accepts a strictly greater
	 * value.
	 */
	private final   int             minStatisticInterval   = LogMonitor.DEFAULT_INTERVAL;
	private final   int             minBlockThreshold     = 5000;     //最小卡顿函数
	private final   int             minSkippedFrameThreshold = 30;    // 最小跳帧
	private int statisticInterval    = minStatisticInterval;   //统计周期
	private int blockThreshold        = minBlockThreshold;        //卡顿阈值
	private int skippedFrameThreshold = minSkippedFrameThreshold; //跳帧阈值
	/**
	 * Replaced on every enableDebugModeWithCallback call; while null, frameListener only performs
	 * its threshold check.
	 */
	private FrameCallback frameCallback;

	private Hetlogmanager() {

	}

	public static Hetlogmanager getInstance() {
		if (instance == null) {
			synchronized (Hetlogmanager.class) {
				if (instance == null) {
					instance = new Hetlogmanager();
				}
			}
		}
		return instance;
	}

	private void fetchRemoteParams(Context context) {
		String appName = SystemInfoUtils.getPackageName(context);
		final HetLogApi hetLogApi = new HetLogApi();
		hetLogApi.getParamValue(appName).subscribe(new Action1<ApiResult<ParamValueBean>>() {
			@Override
			public void call(ApiResult<ParamValueBean> paramValueBeanApiResult) {
				if (paramValueBeanApiResult.getCode() == 0 ) {
					ParamValueBean valueBean = paramValueBeanApiResult.getData();
					if (valueBean != null) {
						String value = valueBean.getValue();
						if (!StringUtils.isBlank(value)) {
							try {
								JSONObject jsonObject = new JSONObject(value);
								int isDebugLogAvailable = jsonObject.optInt("isDebugLogAvailable");
								int isInfoLogAvailable = jsonObject.optInt("isInfoLogAvailable");
								int isLogcExceptionAvailable = jsonObject.optInt("isLogcExceptionAvailable");
								int isErrorLogAvailable = jsonObject.optInt("isErrorLogAvailable");

								HetLogRecord.isDebugLogAvailable = isDebugLogAvailable == 1 ;
								HetLogRecord.isInfoLogAvailable = isInfoLogAvailable == 1 ;
								HetLogRecord.isLogcExceptionAvailable = isLogcExceptionAvailable == 1 ;
								HetLogRecord.isErrorLogAvailable = isErrorLogAvailable == 1 ;

								Logc.logInfo("HetLogSdk","isDebugLogAvailable = " + (( isDebugLogAvailable ==1) ? "true" : "false") +
										               ", isInfoLogAotevailable = " + (( isInfoLogAvailable ==1) ? "true" : "false") +
										               ", isLogcExceptionAvailable = " + (( isLogcExceptionAvailable ==1) ? "true" : "false") +
										               ", isErrorLogAvailable = " + (( isErrorLogAvailable ==1) ? "true" : "false")
								);

							} catch (Exception e) {
								e.printStackTrace();
								Logc.logError("HetLogSdk", e.getMessage());
							}
						}
					}
				}
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable throwable) {
				Logc.logError("HetLogSdk",throwable.getMessage());
			}
		});
	}

	/**
	 * 设置session间隔
	 */
	public void setSessionInterval(long second){
		StatisticManager.setSessionInterval(second);
	}

	/**
	 * 结束当前session
	 */
	public void endSession(){
		StatisticManager.endSession();
	}

    public void flushLogs() {
        HetLogRecord.getInstance().flush();
    }

	/**
	 * 启动统计分析，使用默认统计模式
	 */
	public void start3(Context context) {
		// Uses the default statistic type and the current interval and threshold fields, so
		// chained setters must be called before this.
		startWithIntervals(context, StatisticManager.DEFAULT_STATISTIC_TYPE, this.statisticInterval,
				this.blockThreshold);
	}

	/**
	 * 启动统计分析
	 * @param context
	 * @param statisticType  统计模式
	 */
	public void startWithStatisticType(Context context, int statisticType) {
		startWithIntervals(context, statisticType, this.statisticInterval,
				this.blockThreshold);
	}

	/**
	 * 启动统计分析
	 * @param context
	 * @param statisticType  SDK统计模式
	 * statisticInterval 与 blockThreshold 当前未使用
	 */
	public void startWithIntervals(Context context, int statisticType, int statisticInterval,
			int blockThreshold){
		// A null context returns before anything is stored or initialized, so the manager stays
		// unstarted.
		if(context == null){
			Logc.error("context can not be null!");
			return ;
		}
		this.context = context;

		//初始化日志数据保存
		HetLogRecord.getInstance().init(context);

		// The flag is absent on the very first start, so StatisticManager.start receives true
		// exactly then; it is written as true right after, so later starts pass false.
		boolean isLaunched = SharePreferencesUtil.getBoolean(context, "isLaunched");

		//启动统计
		StatisticManager.start(context,AppConstant.APPID,statisticType,isLaunched ? false : true);

		SharePreferencesUtil.putBoolean(context,"isLaunched", true);
		ACache aCache = ACache.get(context);
		// The IP cached by an earlier run is applied at once; on a first run this code has cached
		// nothing yet. The thread below then replaces it.
		String ip = aCache.getAsString("netIp");
		StatisticManager.setNetIp(ip);

		//这里请求网络后，需要在里面调用StatisticManager.setNetIp(ip);
		new Thread(){
			@Override
			public void run() {
				super.run();
				// The lookup runs on its own thread so the start method returns without waiting;
				// its result overwrites both the StatisticManager value and the cache read on the
				// next start.
				String netIp = NetworkUtil.getNetIp();
				StatisticManager.setNetIp(netIp);
				ACache.get(context).put("netIp", netIp);
			}
		}.start();
	}

	public void recordEventDuration(String eventName, long duration){
		StatisticManager.recordEventDuration(eventName, duration);
	}

	public void recordEventDurationDetails(String eventName, long duration, HashMap<String,String> details){
		StatisticManager.recordEventDurationDetails(eventName, duration, details);
	}

	public void recordEventParams(String eventName, HashMap<String,String> params){
		StatisticManager.recordEventParams(eventName, params);
	}

	public void recordCustomEvent(String eventName,HashMap<String,String> params){
		StatisticManager.recordCustomEvent(eventName, params);
	}

	public void reportCurrentStack(){
		// A new Throwable captures the caller's stack at this point and is reported without being
		// thrown.
		StatisticManager.reportException(new Throwable());
	}

	public void recordPage(Context context){
		if(context == null) return ;
		// Records the context's class name, so an activity is logged under its fully qualified
		// class name.
		recordPageName(context.getClass().getName());
	}

	public void onEvent(String eventId){
		StatisticManager.onEvent(eventId);
	}

	public void onEventStart(String eventId) {
		StatisticManager.onEventStart(eventId);
	}

	public void onEventStop(String eventId) {
		StatisticManager.onEventStop(eventId);
	}

	public void recordPageName(String name){
		StatisticManager.recordPageName(name);
	}

	public void reportException(Throwable t){
		StatisticManager.reportException(t);
	}

	public void recordFragment(Context context){
		if (context == null) return ;
		recordFragmentName(context.getClass().getName());
	}

	public void recordFragmentName(String name){
		StatisticManager.recordFragmentName(name);
	}


	/**
	 * 设置卡顿时间， 默认5000ms
	 * 不得小于5000ms(无意义)
	 */
	public Hetlogmanager setBlockThreshold(int blockThreshold) {
		// The comparison is strict: 5000 is ignored and the current value kept, while 5001 is
		// stored.
		if (blockThreshold > minBlockThreshold) {
			this.blockThreshold = blockThreshold;
		}
		return this;
	}

	/**
	 * 设置数据收集上报周期，需大于默认周期
	 */
	public Hetlogmanager setStatisticInterval(int statisticInterval) {
		// Strictly greater than LogMonitor.DEFAULT_INTERVAL; equal or smaller values leave the
		// field unchanged.
		if (statisticInterval > this.minStatisticInterval) {
			this.statisticInterval = statisticInterval;
		}
		return this;
	}

	/**
	 * 设置按照渠道统计的id
	 */
	public Hetlogmanager setChannelId(int channelId) {
		StatisticManager.setChannelId(channelId);
		return this;
	}

	/**
	 * 开启或关闭调试模式，开启时启动帧率监测
	 */
	public void enableDebugMode(boolean enabled) {
		enableDebugModeWithCallback(enabled, null);
	}

	/**
	 * 开启或关闭调试模式，开启时启动帧率监测，跳帧数回调给callback
	 */
	public void enableDebugModeWithCallback(boolean enabled, FrameCallback callback) {
		// Requires a start method to have run first; otherwise nothing changes, including the
		// stored callback and the printer state.
		if (context == null) {
			Logc.error("please init first!");
			return;
		}
		// A null callback, as enableDebugMode passes, clears any callback set earlier.
		frameCallback = callback;
		if (appPrinter != null) {
			appPrinter.setEnabled(enabled);
		}
		if (enabled) {
			// Each enabling call builds a new TinyDancer and attaches frameListener to it;
			// disabling hides the monitor through the stored context.
			TinyDancer.create().addFrameCallback(frameListener).show(context);
		} else {
			TinyDancer.hide(context);
		}


	}

	public Hetlogmanager setSkippedFrameThreshold(int frameThreshold) {
		// The comparison is strict: with the minimum of 30, a value of 30 is ignored and 31 is
		// stored.
		if (frameThreshold > minSkippedFrameThreshold) {
			this.skippedFrameThreshold = frameThreshold;
		}
		return this;
	}

	/**
	 * m is the number of frames skipped between startNs and endNs. The callback receives every
	 * report. A log entry is written only when m exceeds skippedFrameThreshold (31 against the
	 * default 30), appPrinter exists and is enabled, and LogMonitor has stack info.
	 */
	private FrameDataCallback frameListener = new FrameDataCallback() {
		@Override
		public void onFrameSkipped(long startNs, long endNs, int m) {
			if (frameCallback != null) {
				frameCallback.onSkippedFrames(m);
			}
			if (m > skippedFrameThreshold &&
					appPrinter != null &&
					appPrinter.isEnabled() &&
					LogMonitor.getStackInfo() != null) {

				HetLogBean hetLogBean = HetLogWriterImpl.getInstance().createLogBean();
				String errorDesc = "Skipped "+ m +" frames!";
				hetLogBean.setErrorDesc(errorDesc);
				hetLogBean.setLogTime(Logc.getLogTime());
				hetLogBean.setTag("FPS");
				// The stack text is Base64-encoded into the bean, then the whole bean is
				// serialized to JSON and written as an error-type log entry.
				hetLogBean.setContent(Base64Util.encode( LogMonitor.getStackInfo().toString().toString()));
				//把errorBean序列化为String
				String errorStr = GsonUtil.getInstance().toJson(hetLogBean);
				HetLogWriterImpl.getInstance().write(errorStr,LogConstant.TYPE_ERROR);
			}
		}
	};

	public void recordLogText(Context context, String logStr) {
		HetLogRecord.getInstance().record(context, logStr);
	}

	/** Records an event with its parameters (see {@link #recordEventParams}). */
	public void onEventWithParams(String eventName, HashMap<String, String> params) {
		recordEventParams(eventName, params);
	}

	/** A page came to the front: records the page and starts timing its visit. */
	public void onPageStart(String pageName) {
		// The page name also serves as the event id, so onEventStop(pageName) ends this timing.
		recordPageName(pageName);
		onEventStart(pageName);
	}
}
