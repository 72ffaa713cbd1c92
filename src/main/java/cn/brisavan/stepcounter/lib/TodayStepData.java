package cn.brisavan.stepcounter.lib;

/**
 * One stored step record: the day it belongs to (yyyy-MM-dd), the time it was taken (ms) and the
 * step count of that day at that time.
 */
public class TodayStepData {
	private String today;
	private long date;
	private long step;

	public TodayStepData() {
	}

	public TodayStepData(String today, long date, long step) {
		this.today = today;
		this.date = date;
		this.step = step;
	}

	public String getToday() {
		return today;
	}

	public void setToday(String today) {
		this.today = today;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getStep() {
		return step;
	}

	public void setStep(long step) {
		this.step = step;
	}
}
