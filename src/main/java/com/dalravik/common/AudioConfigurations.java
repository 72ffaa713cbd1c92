/*
 * Holds the analysis and recording settings as static fields shared by the whole process, with the
 * defaults set here. load copies values from a map keyed by the Chinese label constants and
 * overwrites only the settings whose keys have non-null values. The getters return whatever was
 * last loaded, so load has to run before any reader that needs the overrides.
 */
package com.dalravik.common;

import android.os.Process;

import java.util.Map;

//算法参数配置
public class AudioConfigurations {
	
	public static final String version="V1.0.2.20141219";
	
	public final static String ratioKey="阈值比例";
	public final static String firstWindowKey="一次平滑滑窗宽度";
	public final static String secondWindowKey="二次平滑滑窗宽度";
	public final static String pulseLowerKey="宽脉冲下阈值";
	public final static String pulseUpperKey="宽脉冲上阈值";
	public final static String saveWaveKey="保存波形到文件";
	public final static String saveResultKey="保存结果到文件";
	public final static String saveToDbKey="保存结果到数据库";
	public final static String showAllKey="显示所有结果";
	public final static String measureTypeKey="测量类型";
	public final static String debugKey="调试";
	public final static String priorityKey="录音线程优先级";
	
	private static float ratio=0.8f;
	private static int firstWindow=7;
	private static int secondWindow=5;
	private static int pulseThreshold=24;
	private static int limit=80;
	private static boolean saveWave=false;
	private static boolean saveResult=false;
	private static boolean saveToDb=false;
	private static boolean showAll=false;
	private static String measureType="EarTemperatureMachine";
	private static boolean debug=true;
	private static boolean priorityOverride=false;
	/**
	 * This priority stays in use until a map supplies priorityKey; isPriorityOverride tells
	 * callers whether the value came from a map.
	 */
	private static int priority=Process.THREAD_PRIORITY_AUDIO;
	
	/**
	 * A null map leaves every setting unchanged. A non-numeric value makes Float.valueOf or
	 * Integer.valueOf throw NumberFormatException, which stops the load and leaves the settings
	 * read before it already changed. Boolean.valueOf gives true only for "true" in any letter
	 * case, so "1" or "yes" sets false.
	 */
	public static void load(Map<String,String> m){
		if(m==null)
			return;
		if(m.get(ratioKey)!=null)
			ratio=Float.valueOf(m.get(ratioKey));
		if(m.get(firstWindowKey)!=null)
			firstWindow=Integer.valueOf(m.get(firstWindowKey));
		if(m.get(secondWindowKey)!=null)
			secondWindow=Integer.valueOf(m.get(secondWindowKey));
		// The lower-pulse key sets pulseThreshold and the upper-pulse key sets limit.
		if(m.get(pulseLowerKey)!=null)
			pulseThreshold=Integer.valueOf(m.get(pulseLowerKey));
		if(m.get(pulseUpperKey)!=null)
			limit=Integer.valueOf(m.get(pulseUpperKey));
		if(m.get(saveWaveKey)!=null)
			saveWave=Boolean.valueOf(m.get(saveWaveKey));
		if(m.get(saveResultKey)!=null)
			saveResult=Boolean.valueOf(m.get(saveResultKey));
		if(m.get(saveToDbKey)!=null)
			saveToDb=Boolean.valueOf(m.get(saveToDbKey));
		if(m.get(showAllKey)!=null)
			showAll=Boolean.valueOf(m.get(showAllKey));
		if(m.get(measureTypeKey)!=null)
			measureType=m.get(measureTypeKey);
		if(m.get(debugKey)!=null)
			debug=Boolean.valueOf(m.get(debugKey));
		// Only the presence of a priority value sets priorityOverride, and nothing resets it, so
		// it stays true after a later map that lacks the key.
		if(m.get(priorityKey)!=null){
			priorityOverride=true;
			priority=Integer.valueOf(m.get(priorityKey));
		}
		
		
	}

	public static float getRatio() {
		return ratio;
	}

	public static int getFirstWindow() {
		return firstWindow;
	}

	public static int getSecondWindow() {
		return secondWindow;
	}

	public static int getPulseThreshold() {
		return pulseThreshold;
	}

	public static int getLimit() {
		return limit;
	}

	public static boolean isSaveWave() {
		return saveWave;
	}

	public static boolean isSaveResult() {
		return saveResult;
	}

	public static boolean isSaveToDb() {
		return saveToDb;
	}

	public static boolean isShowAll() {
		return showAll;
	}

	public static String getMeasureType() {
		return measureType;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static int getPriority() {
		return priority;
	}

	public static boolean isPriorityOverride() {
		return priorityOverride;
	}

}
