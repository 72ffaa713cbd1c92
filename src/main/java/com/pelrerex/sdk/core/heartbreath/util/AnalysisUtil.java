/*
 * Turns one stored night of heart and breath readings into a sleep report. The single static
 * method converts the detail arrays to bytes and passes them, with the time window, time zone and
 * device type, to the native sleep algorithm. It copies the algorithm's output fields into an
 * Analysis, then derives a report flag, fall-asleep and wake-up timestamps, and four per-record
 * status arrays split by the flag bits in SleepConfig. The class has no fields, so nothing is kept
 * between calls.
 */
package com.pelrerex.sdk.core.heartbreath.util;

import com.medica.xiangshui.jni.AlgorithmUtils;
import com.medica.xiangshui.jni.reston.RestonAlgorithmOut;
import com.pelrerex.sdk.core.heartbreath.domain.Analysis;
import com.pelrerex.sdk.core.heartbreath.domain.Detail;
import com.pelrerex.sdk.core.heartbreath.domain.Summary;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.util.ByteUtil;
import com.pelrerex.sdk.util.TimeUtil;

public class AnalysisUtil {

	/**
	 * Returns null when either input is null or when the native algorithm returns nothing;
	 * otherwise returns a fully filled Analysis. The detail arrays must hold at least
	 * summary.getRecordCount() entries, because the final loop indexes them up to that count.
	 */
	public static Analysis analyzeSleep(Summary summary, Detail detail, int timeZone, DeviceType deviceType){
    	if(summary == null || detail==null) return null;

    	detail.checkArray();
    	int start_time = summary.getStartTime();
        // The analysis window runs from the summary's start time up to the current time, not to a
        // stored end time.
        int  end_time = TimeUtil.getCurrentTime();
        byte[] HR_array = ByteUtil.intToByteArray(detail.getHeartRate());
        byte[] BR_array = ByteUtil.intToByteArray(detail.getBreathRate());
        byte[] StopFlag_array = ByteUtil.intToByteArray(detail.getStatus());
        byte[] StopValue_array = ByteUtil.intToByteArray(detail.getStatusValue());
        // The breath array is passed before the heart array, which is the reverse of the order
        // they were converted in above.
        RestonAlgorithmOut out = AlgorithmUtils.reston(start_time, end_time, timeZone, 60, summary.getRecordCount(), BR_array, HR_array,
                StopFlag_array, StopValue_array, (byte) deviceType.getType());
        if (out == null) return null; // the native algorithm (stand-in) analysed nothing
        Analysis analysis = new Analysis();
        // The version string joins three numeric fields with dots, so major 1, minor 2 and minor_2
        // 3 give "1.2.3".
        analysis.setAlgorithmVer(out.major + "." + out.minor+"." + out.minor_2);
        analysis.setBreathPauseTimes(out.MdBreathStopCnt);
        analysis.setBreathPauseAllTime(out.MdBreathStopAllTime);
        analysis.setFallAlseepAllTime(out.MdFallasleepTime);
        analysis.setAverageBreathRate(out.MdAverBreathRate);
        analysis.setAverageHeartBeatRate(out.MdAverHeartRate);
        analysis.setBodyMovementTimes(out.MdBodyMoveCnt);
        analysis.setHeartBeatRateSlowAllTime(out.MdHeartRateLowAllTime);
        analysis.setBreathRateSlowAllTime(out.MdBreathRateLowAllTime);
        analysis.setDeepSleepAllTime(out.MdDeepAllTime);
        analysis.setDuration(out.mdSleepAllTime);
        analysis.setHeartBeatPauseTimes(out.MdHeartStopCnt);
        analysis.setHeartBeatPauseAllTime(out.MdHeartStopAllTime);
        analysis.setLightSleepAllTime(out.MdLightAllTime);
        analysis.setMaxBreathRate(out.MdBreathRateMax);
        analysis.setMaxHeartBeatRate(out.MdHeartRateMax);
        analysis.setDeepSleepPerc(out.MdDeepSleepPerc);
        analysis.setLightSleepPerc(out.MdLightSleepPerc);
        analysis.setInSleepPerc(out.MdRemSleepPerc);
        analysis.setWakeSleepPerc(out.MdWakeSleepPerc);
        analysis.setWakeAndLeaveBedBeforeAllTime(out.MdWakeUpTime);
        analysis.setMinBreathRate(out.MdBreathRateMin);
        analysis.setMinHeartBeatRate(out.MdHeartRateMin);
        analysis.setLeaveBedTimes(out.MdLeaveBedCnt);
        analysis.setLeaveBedAllTime(out.MdLeaveBedAllTime);
        analysis.setInSleepAllTime(out.MdRemAllTime);
        analysis.setSleepScore(out.sleepScore);
        analysis.setHeartBeatRateFastAllTime(out.MdHeartRateHigthAllTime);
        analysis.setBreathRateFastAllTime(out.MdBreathRateHigthAllTime);
        analysis.setTrunOverTimes(out.MdTurnOverCnt);
        analysis.setWakeAllTime(out.MdWakeAllTime);
        analysis.setWakeTimes(out.MdWakeAllTimes);
        analysis.setMd_body_move_decrease_scale(out.md_body_move_decrease_scale);
        analysis.setMd_leave_bed_decrease_scale(out.md_leave_bed_decrease_scale);
        analysis.setMd_wake_cnt_decrease_scale(out.md_wake_cnt_decrease_scale);
        analysis.setMd_start_time_decrease_scale(out.md_start_time_decrease_scale);
        analysis.setMd_fall_asleep_time_decrease_scale(out.md_fall_asleep_time_decrease_scale);
        analysis.setMd_perc_deep_decrease_scale(out.md_perc_deep_decrease_scale);
        // The same output field goes to the increase scale when the flag is 1 and to the decrease
        // scale when it is 0; any other flag value leaves both unset.
        if (out.md_is_sleep_time_long == 1) {
            analysis.setMd_sleep_time_increase_scale(out.md_sleep_time_decrease_scale);
        } else if (out.md_is_sleep_time_long == 0) {
            analysis.setMd_sleep_time_decrease_scale(out.md_sleep_time_decrease_scale);
        }
        analysis.setMd_breath_stop_decrease_scale(out.md_breath_stop_decrease_scale);
        analysis.setMd_heart_stop_decrease_scale(out.md_heart_stop_decrease_scale);
        analysis.setMd_heart_high_decrease_scale(out.md_heart_high_decrease_scale);
        analysis.setMd_heart_low_decrease_scale(out.md_heart_low_decrease_scale);
        analysis.setMd_breath_high_decrease_scale(out.md_breath_high_decrease_scale);
        analysis.setMd_breath_low_decrease_scale(out.md_breath_low_decrease_scale);
        analysis.setMd_perc_effective_sleep_decrease_scale(out.md_perc_effective_sleep_decrease_scale);
        // A recording of at least REPORT_RECORD_THRESHOLD records (180) gets flag 1 and a shorter
        // one gets flag 2, so 179 records give 2 and 180 give 1.
        if(summary.getRecordCount() >= SleepConfig.REPORT_RECORD_THRESHOLD) {
        	analysis.setReportFlag(1);
        } else {
        	analysis.setReportFlag(2);
        }
        // The minute counts are multiplied by 60 and added as seconds. For example, start 1000
        // with 15 minutes to fall asleep gives 1900, and a 420-minute duration then puts wake-up
        // at 1900 + 25200 = 27100.
        int fallasleepTimeStamp = start_time + 60*analysis.getFallAlseepAllTime();
        int wakeupTimeStamp = fallasleepTimeStamp + 60*analysis.getDuration();

        analysis.setFallsleepTimeStamp(fallasleepTimeStamp);
        analysis.setWakeupTimeStamp(wakeupTimeStamp);

        // The status array set here drives the split below, so it must be set before the loop
        // reads it back.
        analysis.setSleepCurveArray(out.SleepCycle_plot);
        analysis.setSleepCurveStatusArray(out.SleepFlag_array);
        
        // Java zero-fills the four new arrays, so each index that no branch matches stays 0 in all
        // of them.
        int len = summary.getRecordCount();
        int[] br = new int[len];
        int[] hr = new int[len];
        int[] lb = new int[len];
        int[] to = new int[len];
		// split the status values by the sleep curve's flag bits
		for(int i=0; i<len; i++){
			// The branches are tested in priority order (breath, heart, left bed, turn over) and
			// each index goes into at most one array. A flag of 0x18 has both the breath bit 0x08
			// and the heart bit 0x10 set, so it lands only in the breath array.
			if((analysis.getSleepCurveStatusArray()[i] & SleepConfig.FLAG_BREATH_RATE) == SleepConfig.FLAG_BREATH_RATE){
				br[i] = detail.getStatusValue()[i];
			}else if((analysis.getSleepCurveStatusArray()[i] & SleepConfig.FLAG_HEART_RATE) == SleepConfig.FLAG_HEART_RATE){
				hr[i] = detail.getStatusValue()[i];
			}else if(((analysis.getSleepCurveStatusArray()[i] & SleepConfig.FLAG_LEFT_BED) == SleepConfig.FLAG_LEFT_BED) && detail.getStatusValue()[i]>0){
				lb[i] = detail.getStatusValue()[i];
			}else if((analysis.getSleepCurveStatusArray()[i] & SleepConfig.FLAG_TURN_OVER) == SleepConfig.FLAG_TURN_OVER){
				to[i] = detail.getStatusValue()[i];
			}
		}
		analysis.setBreathRateStatusAry(br);
		analysis.setHeartRateStatusAry(hr);
		analysis.setLeftBedStatusAry(lb);
		analysis.setTurnOverStatusAry(to);

        return analysis;
    }

}
