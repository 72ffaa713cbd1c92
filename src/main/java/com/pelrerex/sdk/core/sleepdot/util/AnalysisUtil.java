/*
 * Turns one sleepdot history record into an Analysis report by passing its summary and detail
 * through the native sleepdot algorithm. analyze rejects missing parts, short records and flagged
 * outputs by setting the record's data status to -1 and returning null. Otherwise it sets status 0
 * or 1, rewrites the summary's start time and record count in place, and copies per-minute arrays
 * and totals into a new Analysis. The two timestamps are computed last because they read the
 * adjusted summary.
 */
package com.pelrerex.sdk.core.sleepdot.util;

import com.medica.xiangshui.jni.AlgorithmUtils;
import com.medica.xiangshui.jni.sleepdot.SleepDotAlgorithmOut;
import com.pelrerex.sdk.core.sleepdot.domain.Analysis;
import com.pelrerex.sdk.core.sleepdot.domain.Detail;
import com.pelrerex.sdk.core.sleepdot.domain.HistoryData;
import com.pelrerex.sdk.core.sleepdot.domain.Summary;
import com.pelrerex.sdk.util.ByteUtil;
import com.pelrerex.sdk.util.TimeUtil;

public class AnalysisUtil {

	/**
	 * 分析sleepdot数据
	 */
	public static Analysis analyze(HistoryData historyData) {
		Summary summary = historyData.getSummary();
		Detail detail = historyData.getDetail();

		if (summary == null || detail == null) {
			historyData.setDataStatus(-1);
			return null;
		}

		// Records shorter than MIN_RECORD_COUNT (180) are rejected before the native call, so
		// every later branch sees at least 180 records.
		if (summary.getRecordCount() < SleepConfig.MIN_RECORD_COUNT) {
			historyData.setDataStatus(-1);
			return null;
		}
		char[] feature1 = ByteUtil.intToCharArray(detail.getFeature1());
		char[] feature2 = ByteUtil.intToCharArray(detail.getFeature2());
		char[] status = ByteUtil.intToCharArray(detail.getStatusFlag());
		SleepDotAlgorithmOut algOut = AlgorithmUtils.sleepdot(summary.getStartTime(), feature1,
				feature2, status, 0, TimeUtil.getTimeZone());

		// 异常判断
		if (algOut == null) {
			historyData.setDataStatus(-1);
			return null;
		}
		// A non-zero invalid flag is tolerated only when the record has at least 270 entries.
		if (algOut.getFlaginvalid() != 0 && summary.getRecordCount() < 270) {
			historyData.setDataStatus(-1);
			return null;
		}
		// Any bit of the 768 mask in the invalid flag rejects the record whatever its length.
		if ((algOut.getFlaginvalid() & 768) != 0) {
			historyData.setDataStatus(-1);
			return null;
		}

		// 0 数据完整
		// 1 数据有缺失 但可分析
		// -1 数据无法分析
		if (algOut.getFlaginvalid() != 0 && summary.getRecordCount() >= 270) {
			historyData.setDataStatus(1);
		} else if (algOut.getFlaginvalid() == 0 && summary.getRecordCount() >= SleepConfig.MIN_RECORD_COUNT) {
			historyData.setDataStatus(0);
		} else {
			historyData.setDataStatus(-1);
		}

		// 分析数据
		Analysis analysis = new Analysis();
		// 开始时间 : 起始时间戳 + 偏移时间(单位:分钟)*60
		summary.setStartTime(summary.getStartTime() + algOut.getOffsetMS() * 60);
		// A zero monitored-minute count keeps the original record count, but len is then 0 and the
		// per-minute arrays are empty.
		if (algOut.getMonitormins() != 0) {
			summary.setRecordCount(algOut.getMonitormins());
		}

		int len = algOut.getMonitormins();
		byte[] sleep_stage = new byte[len];
		float[] sleep_curve = new float[len];
		short[] motion_event = new short[len];
		int[] motion_intensity = new int[len];

		// The copy assumes each algorithm output array holds at least len entries.
		for (int i = 0; i < len; i++) {
			motion_intensity[i] = algOut.getMotion_intensity()[i];
			sleep_stage[i] = (byte) algOut.getSleep_stage()[i];
			sleep_curve[i] = algOut.getSleep_curve()[i];
			motion_event[i] = algOut.getSleep_event()[i];
		}
		analysis.setAlgorithmVer(algOut.getAnalysVer());
		analysis.setFallAlseepAllTime(algOut.getLatencymins());
		analysis.setSleepScore(algOut.getSleepscore());

		// 实际睡觉时间
		analysis.setDuration(len - algOut.getGetupwakemins() - algOut.getLatencymins());
		analysis.setSleepEfficient(algOut.getSleepefficient());
		analysis.setMotionfreqLevel(algOut.getMotionfreq());
		analysis.setSleepCurveArray(sleep_curve);
		analysis.setSleepCurveStatusArray(motion_event);
		analysis.setMotionIntensityArray(motion_intensity);
		analysis.setWakeTimes(algOut.getWaketimesdurs());
		analysis.setWakeAllTime(algOut.getWakeminsdurs());
		analysis.setDeepSleepPerc(algOut.getDeeppercent());
		analysis.setInSleepPerc(algOut.getTranspercent());
		analysis.setLightSleepPerc(algOut.getLightpercent());
		analysis.setWakeSleepPerc(algOut.getWakepercent());

		// 深睡时间
		analysis.setDeepSleepAllTime(algOut.getDeepmins());

		// 起床前清醒时间(单位:分钟)
		analysis.setWakeAndLeaveBedBeforeAllTime(algOut.getGetupwakemins());

		// 清醒时间
		analysis.setWakeAllTime(algOut.getWakemins());

		// 浅睡时间
		analysis.setLightSleepAllTime(algOut.getLightmins());

		// 中睡时间
		analysis.setInSleepAllTime(algOut.getTransmins());

		// 深睡时间
		analysis.setDeepSleepAllTime(algOut.getDeepmins());

		// 睡眠时长比平时增加或减少
		if (algOut.getMarkitem01() > 0) {
			analysis.setMd_sleep_time_increase_scale((short) algOut.getMarkitem01());
		} else if (algOut.getMarkitem01() < 0) {
			analysis.setMd_sleep_time_decrease_scale((short) Math.abs(algOut.getMarkitem01()));
		}

		// 入睡时间延长
		analysis.setMd_fall_asleep_time_decrease_scale(algOut.getMarkitem02());
		// 夜间醒来次数较多
		analysis.setMd_wake_cnt_decrease_scale(algOut.getMarkitem03());
		// 睡眠效率偏低
		analysis.setMd_sleep_efficiency_decrease_scale(algOut.getMarkitem04());
		// 有效睡眠比例偏低
		analysis.setMd_perc_effective_sleep_decrease_scale(algOut.getMarkitem05());
		// 体动次数偏多
		analysis.setMd_body_move_decrease_scale(algOut.getMarkitem06());
		// 睡眠开始时间偏晚
		analysis.setMd_start_time_decrease_scale(algOut.getMarkitem07());

		// This reads the record count that may have been replaced by the monitored minutes above.
		if (summary.getRecordCount() >= SleepConfig.MIN_RECORD_COUNT) {
			// 该报告是完整的 1-完整
			analysis.setReportFlag(1);
		} else {
			// 该报告是不完整的 2-不完整
			analysis.setReportFlag(2);
		}

		// 入睡时间戳 = 报告起始时间戳 + 入睡时间*60
		int sleepTimeStamp = summary.getStartTime() + analysis.getFallAlseepAllTime() * 60;
		// 清醒时间戳 = 报告起始时间戳 + (记录时长 - 起床前清醒时间)*60
		int wakeUpTimeStamp = summary.getStartTime() + (summary.getRecordCount()
				- analysis.getWakeAndLeaveBedBeforeAllTime()) * 60;

		analysis.setFallsleepTimeStamp(sleepTimeStamp);
		analysis.setWakeupTimeStamp(wakeUpTimeStamp);

		if (historyData.getDataStatus() >= 0) {
			return analysis;
		} else {
			return null;
		}
	}

}
