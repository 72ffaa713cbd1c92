/*
 * Stateless helpers used by the audio code. They find the marker run of 0xaa values ended by 0xab
 * that frames a command, read app, device and clock details, log only in debug mode, pass results
 * to a Handler, show toasts and format a six-value code. The logging helpers check
 * AudioConfigurations.isDebug() on each call, so they follow the settings loaded last.
 */
package com.dalravik.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.calsalio.log.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 *     desc   : 音频操作工具类，包含数据包解析，字符串处理等
 *     
 * </pre>
 */
public class AudioUtils {

	// 命令包解析
	public static CmdInfo parseCommand(short[] source) {
		CmdInfo ci = new CmdInfo();
		boolean posFound = false;
		int counter = 0;
		int pos = 0;

		// A 0xab matches only when exactly seven 0xaa values come before it; with eight the
		// counter is 8, so the else branch resets it. Any other value also resets the count.
		for (int i = 0, n = source.length; i < n; i++) {
			if (source[i] == 0xaa) { // 1次
				counter++;
			} else if (source[i] == 0xab && counter == 7) { // 8次
				pos = i - 7;
				posFound = true;
				break;
			} else {
				counter = 0;
			}
		}

		if (posFound) {
			ci.start = pos;
			// end comes from the value just after 0xab. For pos=0 and source[8]=3 it is
			// 0+7+1+3+1+1 = 13. With no marker, start and end stay 0, and a marker at the array's
			// end makes source[pos+8] throw ArrayIndexOutOfBoundsException.
			ci.end = pos + 7 + 1 + source[pos + 7 + 1] + 1 + 1;
		}
		return ci;
	}

	// 获取包尾位置
	public static int findFrameEnd(List<Short> source) {

		if (source == null) {
			return -1;
		} else {
			boolean posFound = false;
			int counter = 0;
			int pos = 0;

			for (int i = 0, n = source.size(); i < n; i++) {

				if (source.get(i) == 0xaa) { // 1次
					counter++;
				} else if (source.get(i) == 0xab && (counter >= 7 )) { // 8次
					pos = i;
					posFound = true;
					break;
				} else {
					counter = 0;
				}
			}

			if (posFound) {
				return pos + 1;
			} else {
				return -1;
			}
		}

	}

	// 返回App的版本信息
	public static String getAppVersion(Context AC) {

		String version = "";
		// A null or empty versionName returns "". If the package lookup throws, the exception is
		// logged and the initial "" is returned.
		try {
			PackageInfo pinfo = AC.getPackageManager().getPackageInfo(
					AC.getPackageName(), 0);
			version = pinfo.versionName;
			
			if (version!=null && version.length() > 0) {
				return version;
			} 
			return "";
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}

		return version;
	}

	// 获取当前日期
	public static String getCurrentDate() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	// 获取当前时间
	public static String getCurrentTime() {

		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	// 手机型号
	public static String getDeviceModel() {
		String model = android.os.Build.MODEL;
		return model;
	}

	// 返回手机系统信息
	public static String getSystemInfo() {

		String infoString = "";
		infoString += "Mobile Type:" + android.os.Build.MODEL + "\n";
		infoString += "Release Version:" + android.os.Build.VERSION.RELEASE
				+ "\n";

		return infoString;
	}

	// 返回App的版本信息
	public static String getAppInfo(Context AC) {
		String infoString = "";

		infoString += "App Name:" + AC.getApplicationInfo().loadLabel(AC.getPackageManager())
				+ "\n";
		infoString += "App Version:" + getAppVersion(AC) + "\n";

		return infoString;
	}

	// 获取Activity Name
	public static String getActivityName(Activity ACT) {
		String activityName = ACT.getLocalClassName();
		// Strips everything up to the last dot, so "ui.main.MainActivity" becomes "MainActivity".
		while (activityName.indexOf(".") != -1) {
			activityName = activityName.substring(activityName.indexOf(".") + 1);
		}
		return activityName;
	}
	
	public static void printDebug(String tag,String content){
		if(AudioConfigurations.isDebug())System.out.println(tag+":: "+content);
	}
	
	public static void logInfo(String tag,String content){
		if(AudioConfigurations.isDebug())Log.i(tag, content);
	}
	
	public static void logError(String tag,String content){
		if(AudioConfigurations.isDebug())Log.e(tag, content);
	}
	
	/**
	 * With no handler the message is dropped and only a debug log entry records it. Both overloads
	 * behave the same; which one runs is chosen at compile time from the type of the payload.
	 */
	public static void sendMessage(String tag,Handler h,
			int what, int arg1, int arg2,
			String data){
		if(h!=null){
			h.obtainMessage(what, arg1, arg2,data).sendToTarget();
		}else{
			logInfo(tag, "send msg failed: handler == null");
		}
	}
	
	public static void sendMessage(String tag,Handler h,
			int what, int arg1, int arg2,
			Object obj){
		if(h!=null){
			h.obtainMessage(what, arg1, arg2,obj).sendToTarget();
		}else{
			logInfo(tag, "send msg failed: handler == null");
		}
	}
	
	/**
	 * A null context shows nothing.
	 */
	public static void showToast(Context c, String text) {
		if(c!=null){
			Toast toast=Toast.makeText(c, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public static String formatDate(List<Short> d){
		StringBuffer sb=new StringBuffer("");
		// Only exactly six values are formatted; any other list returns "". Values are appended as
		// plain decimals, and the last two combine into one number, so 1 and 4 give 1*256+4 = 260.
		if(d!=null&&d.size()==6){
		sb.append("20");
		sb.append(d.get(0));
		sb.append("年");
		sb.append(d.get(1));
		sb.append("月");
		sb.append(d.get(2));
		sb.append("日");
		sb.append(d.get(3));
		sb.append("批");
		sb.append(d.get(4)*256+d.get(5));
		}
		
		return sb.toString();
	}
	
	public static String formatDate(short[] d){
		StringBuffer sb=new StringBuffer("");
		if(d!=null&&d.length==6){
		sb.append("20");
		sb.append(d[0]);
		sb.append("年");
		sb.append(d[1]);
		sb.append("月");
		sb.append(d[2]);
		sb.append("日");
		sb.append(d[3]);
		sb.append("批");
		sb.append(d[4]*256+d[5]);
		}
		
		return sb.toString();
	}
	
	public static void sleep(long ms){
		
		// An interrupt ends the sleep early and prints the stack trace instead of propagating.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
}
