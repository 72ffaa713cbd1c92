/*
 * Holds a log directory path under Android's external storage and a private helper that appends
 * one timestamped line per call to a named file there, creating the directory when it is absent.
 */
package com.pelrerex.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class LogUtil {
	private static final String TAG = "PelrerexSdk";
	public static final String logDirectory = Environment.getExternalStorageDirectory() + "/medica/PelrerexSDKLog";

	public static void log(Object o) {
	}

	private static boolean writeLogFile(String fileName, String content) {
		try {
			File directory = new File(logDirectory);
			if (!directory.exists()) {
				boolean rlt = directory.mkdirs();
				// If mkdirs fails, the method returns false and no file is opened.
				if (!rlt) {
					return false;
				}
			}
			File file = new File(directory, fileName);
			// Opens in append mode; the finally closes the stream even when a write fails, and any
			// I/O failure makes the method return false.
			FileOutputStream fos = new FileOutputStream(file, true);
			try {
				String time = StringUtil.timeFormat.format(new Date());
				fos.write((time + " | " + content).getBytes());
				fos.write("\r\n".getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
