/*
 * Writes timestamped, tab-separated diagnostic lines about ECG communication into six text files,
 * all reached through one shared instance from getInstance. The constructor opens every file once
 * through createLogFiles, and each write method then appends to one of them. writeCommand,
 * writeSend and writeRecv all write to the command file. All of this work, including creating the
 * folder and opening the files, is skipped while enabled is false.
 */
package com.sellarel.mcloud.background.ecg;

import android.os.Environment;

import com.sellarel.mcloud.background.util.LogFile;
import com.sellarel.mcloud.background.util.TimeUtils;

import java.io.File;

/**
 * 心电日志输出
 */
public class EcgLogReporter {
	/**
	 * Created by getInstance on the first call and returned unchanged on every later call.
	 */
	static EcgLogReporter instance;
	/**
	 * Field initializers run before the constructor body, so each LogFile already exists when
	 * createLogFiles opens it.
	 */
	private LogFile reportLog = new LogFile();
	private LogFile startLog = new LogFile();
	private LogFile listLog = new LogFile();
	private LogFile connectLog = new LogFile();
	private LogFile isLog = new LogFile();
	private LogFile commandLog = new LogFile();
	
	/**
	 * Checked at the top of createLogFiles and of every write method; while it is false, no folder
	 * is made, no file is opened and nothing is written.
	 */
	private boolean enabled = false;

	private EcgLogReporter() {
		createLogFiles();
	}

	public static EcgLogReporter getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new EcgLogReporter();
		}
		return instance;
	}

	/**
	 * 创建6个日志文件记录
	 */
	private void createLogFiles() {
		if (!enabled) {
			return;
		}
		// The path is the external storage root, then ecg_log, then a folder named by
		// TimeUtils.formatDate for the moment the single instance is built. Later writes therefore
		// stay in that folder for as long as the instance lives.
		String root = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String folder = TimeUtils.formatDate(System.currentTimeMillis());
		String dir = root + "/ecg_log/" + folder + "/";
		String reportFileName = dir + "report.txt";
		String connectFileName = dir + "connect.txt";
		String listFileName = dir + "list.txt";
		String startFileName = dir + "start.txt";
		String commandFileName = dir + "command.txt";
		String isFileName = dir + "is.txt";

		File file = new File(dir);
		// The folders are created before any file is opened, so the six files can be placed in a
		// new folder.
		file.mkdirs();

		reportLog.open(reportFileName);
		connectLog.open(connectFileName);
		startLog.open(startFileName);
		listLog.open(listFileName);
		commandLog.open(commandFileName);
		isLog.open(isFileName);
	}

	public void writeReport(String msg) {
		if (!enabled) {
			return;
		}
		// Each line is the formatted time, a tab, then the message.
		String dateTime = TimeUtils.formatDateTime(System.currentTimeMillis());
		StringBuilder builder = new StringBuilder();
		builder.append(dateTime);
		builder.append("\t");
		builder.append(msg);
		reportLog.writeLine(builder.toString());
	}
	
	public void writeCommand(String msg, int cmd) {
		if (!enabled) {
			return;
		}
		// Command lines carry an extra column: time, tab, the numeric cmd, tab, message.
		String dateTime = TimeUtils.formatDateTime(System.currentTimeMillis());
		StringBuilder builder = new StringBuilder();
		builder.append(dateTime);
		builder.append("\t");
		builder.append(cmd);
		builder.append("\t");
		builder.append(msg);
		commandLog.writeLine(builder.toString());
	}

	public void writeConnect(String msg) {
		if (!enabled) {
			return;
		}
		String dateTime = TimeUtils.formatDateTime(System.currentTimeMillis());
		StringBuilder builder = new StringBuilder();
		builder.append(dateTime);
		builder.append("\t");
		builder.append(msg);
		connectLog.writeLine(builder.toString());
	}

	public void writeList(String msg) {
		if (!enabled) {
			return;
		}
		String dateTime = TimeUtils.formatDateTime(System.currentTimeMillis());
		StringBuilder builder = new StringBuilder();
		builder.append(dateTime);
		builder.append("\t");
		builder.append(msg);
		listLog.writeLine(builder.toString());
	}

	public void writeStart(String msg) {
		if (!enabled) {
			return;
		}
		String dateTime = TimeUtils.formatDateTime(System.currentTimeMillis());
		StringBuilder builder = new StringBuilder();
		builder.append(dateTime);
		builder.append("\t");
		builder.append(msg);
		startLog.writeLine(builder.toString());
	}
	
	public void writeSend(String msg){
		if (!enabled) {
			return;
		}
		String dateTime = TimeUtils.formatDateTime(System.currentTimeMillis());
		StringBuilder builder = new StringBuilder();
		builder.append(dateTime);
		builder.append("\t");
		// The literal "send" in the second column, like "recv" in writeRecv, marks the direction
		// in the command file, where writeCommand puts a command number instead.
		builder.append("send");
		builder.append("\t");
		builder.append(msg);
		commandLog.writeLine(builder.toString());
	}
	public void writeRecv(String msg){
		if (!enabled) {
			return;
		}
		String dateTime = TimeUtils.formatDateTime(System.currentTimeMillis());
		StringBuilder builder = new StringBuilder();
		builder.append(dateTime);
		builder.append("\t");
		builder.append("recv");
		builder.append("\t");
		builder.append(msg);
		commandLog.writeLine(builder.toString());
	}
}
