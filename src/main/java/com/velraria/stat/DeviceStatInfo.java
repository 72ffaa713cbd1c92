/*
 * Holds the counters, timestamps, durations and error fields of one device log, filled by parse
 * from the JSON reply. Each section under logData is optional. Within count and device, however,
 * every listed key is read with getInt, so one missing or non-numeric key fails the whole parse.
 * The date entries, lastChargingDate, errorString, resetFlag and version are read only when
 * present and otherwise keep their defaults of 0 or "".
 */
package com.velraria.stat;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备运行统计信息
 */
public class DeviceStatInfo {

	//count
	public int bootCount = 0;		//开机次数
	public int disconnectCount = 0;		//断开次数
	public int hrErrorCount = 0;		//心率异常(未佩戴)的次数
	public int lowPowerOffCount = 0;		//低电量关机过程的次数
	public int rebootCount = 0;			//重启次数

	//date
	public String bindDate = "";				//绑定日期 MM-dd HH:mm
	public String bootDate = "";				//最后一次开机日期 MM-dd HH:mm
	public String lowPowerOffDate = "";		//最后一次低电量关机过程日期  MM-dd HH:mm
	public String rebootDate = "";			//最后一次重启日期 MM-dd HH:mm
	/**
	 * Filled from device.lastChargingDate in the same MM-dd HH:mm form, or "" when its month or
	 * day is 0.
	 */
	public String lastChargingDate = "";

	//device
	//单位都是秒
	public int activityTime = 0;		//上次开机到关机时间 （单位秒) 即设备安静时间
	public int batteryChargingTime = 0;	//充电时间
	public int batteryUseTime = 0;		//电池使用时间
	public int displayTime = 0;			//屏幕打开时间
	public int hrTime = 0;				//心率测量时间
	public int motorWorkTime = 0;		//马达震动时间

	//错误信息
	public String errorString = "";

	//复位寄存器
	public int resetFlag = 0;

	//日志版本
	public int logVersion = 0;

	/**
	 * Returns null for empty input, for JSON without logData, and for any exception during
	 * parsing, such as malformed JSON or a missing required key, so callers must check for null.
	 */
	static DeviceStatInfo parse(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}

		try {
			DeviceStatInfo info = new DeviceStatInfo();

			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.has("version")) {
				// version is read first but is lost when logData is absent, since that path
				// returns null.
				info.logVersion = jsonObject.getInt("version");
			}

			// 没有这个key，则表示没有获取到日志数据
			if (!jsonObject.has("logData")) {
				return null;
			}

			JSONObject log_data = jsonObject.getJSONObject("logData");
			if (log_data.has("count")) {
				JSONObject countJson = log_data.getJSONObject("count");
				info.bootCount = countJson.getInt("bootCount");
				info.disconnectCount = countJson.getInt("disconnectCount");
				info.hrErrorCount = countJson.getInt("hrErrorCount");
				info.lowPowerOffCount = countJson.getInt("lowPowerOffCount");
				info.rebootCount = countJson.getInt("rebootCount");
			}

            if (log_data.has("date")) {
                JSONObject dateJson = log_data.getJSONObject("date");
                if (dateJson.has("bindDate")) {
					info.bindDate = parseDate(dateJson.getJSONObject("bindDate"));
				}
                if (dateJson.has("bootDate")) {
                    info.bootDate = parseDate(dateJson.getJSONObject("bootDate"));
                }
                if (dateJson.has("lowPowerOffDate")) {
                    info.lowPowerOffDate = parseDate(dateJson.getJSONObject("lowPowerOffDate"));
                }
				if (dateJson.has("rebootDate")) {
					info.rebootDate = parseDate(dateJson.getJSONObject("rebootDate"));
				}
            }

            if (log_data.has("device")) {
                JSONObject deviceJson = log_data.getJSONObject("device");
                // The JSON keys differ from the field names here, e.g. activity_time fills
                // activityTime and battUserTime fills batteryUseTime.
                info.activityTime = deviceJson.getInt("activity_time");
                info.batteryChargingTime = deviceJson.getInt("battChargingTime");
                info.batteryUseTime = deviceJson.getInt("battUserTime");
                info.displayTime = deviceJson.getInt("displayTime");
                info.hrTime = deviceJson.getInt("hrTime");
                info.motorWorkTime = deviceJson.getInt("motorWorkTime");

				if (deviceJson.has("lastChargingDate")) {
					info.lastChargingDate = parseDate(deviceJson.getJSONObject("lastChargingDate"));
				}
            }

            if (log_data.has("errorString")) {
                info.errorString = log_data.getString("errorString");
            }
            if (log_data.has("resetFlag")) {
                info.resetFlag = log_data.getInt("resetFlag");
            }

            return info;
		} catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}

    /**
     * All four of month, day, hour and minute are required; a missing one throws JSONException up
     * to parse, which then returns null.
     */
    private static String parseDate(JSONObject dateJson) throws JSONException {
        return DeviceInfoStatUtils.formatDateTime(dateJson.getInt("month")
				, dateJson.getInt("day")
				, dateJson.getInt("hour")
				, dateJson.getInt("minute"));
    }
}
