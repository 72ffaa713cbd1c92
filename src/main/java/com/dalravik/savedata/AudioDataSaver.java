/*
 * Writes raw audio data as bytes to a text file. The file name joins the device model (spaces and
 * hyphens turned into underscores), a month-day-time stamp and a suffix for the measure type. The
 * constructor opens the file only when wave saving is switched on in AudioConfigurations, and
 * isActive reports whether both the switch is on and the file opened. Callers write strings while
 * the saver is active and must call close at the end, because the stream is buffered.
 */
package com.dalravik.savedata;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.dalravik.common.AudioConfigurations;
import com.dalravik.common.AudioUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存原始语音数据
 */
public class AudioDataSaver implements SaveFileInterface {

	private final String TAG = "AudioDataSaver";

	private String deviceModel = ""; // 设备型号

	/**
	 * Static, so every instance shares it. It is set only for the two known measure types, so any
	 * other type keeps whatever value an earlier instance left.
	 */
	private static String fileSuffix; // 文件路径名的后缀
	private int count = 0;

	// IO
	private boolean fileOpened = false;
	private DataOutputStream output = null;

	// 是否启用保存
	private boolean enabled = false;

	public AudioDataSaver() {
		deviceModel = this.getDeviceModel();
		// 是否保存数据
		enabled=AudioConfigurations.isSaveWave();
		
		if (enabled==true) {

			if (AudioConfigurations.getMeasureType() == "EarTemperatureMachine") {
				fileSuffix = "_ETM";
			} else if (AudioConfigurations.getMeasureType() == "BloodSugarMachine") {
				fileSuffix = "_BSM";
			}
			
			createOutputFile();
		}
	}

	private String getDeviceModel(){
		return Build.MODEL; 
	}

	/**
	 * Free bytes on the data partition are available blocks times block size. For example, 50,000
	 * blocks of 4096 bytes give 204,800,000 bytes, which passes the 100,000,000 threshold in
	 * createOutputFile.
	 */
	private long getAvailableStorage() {
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = statFs.getBlockSize();
		long blocks = statFs.getAvailableBlocks();
		return blocks * blockSize;
	}

	/**
	 * Picks a myTest/data folder in this order: mounted external storage; otherwise, if the data
	 * partition has enough space, the first writable sibling of the external storage folder whose
	 * name contains "sdcard" or "internal"; then the first writable sibling of the system root
	 * folder containing "disk". If no folder is found, file stays null.
	 */
	private void createOutputFile() {
		try {
			// 原始数据文件名
			String fileName = deviceModel.replaceAll(" ", "_").replaceAll("-", "_") + "_" + this.getTimestamp() + fileSuffix + ".txt";

			File dira = null;
			File file = null;

			File primaryStorage = Environment.getExternalStorageDirectory();
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dira = new File(primaryStorage, "/myTest/data");
				if (!dira.exists()) {
					dira.mkdirs();
				}
				file = new File(dira, fileName);
			} else if (this.getAvailableStorage() > 100000000) {
				boolean externalDirFound = false;
				File[] subDirAll = primaryStorage.getParentFile().listFiles();
				for (int i = 0; subDirAll != null && i < subDirAll.length; i++) {
					if (subDirAll[i].getName().contains("sdcard") || subDirAll[i].getName().contains("internal")) {
						File subDir = subDirAll[i];
						if (subDir.canWrite()) {
							dira = new File(subDir, "/myTest/data");
							if (!dira.exists()) {
								dira.mkdirs();
							}
							file = new File(dira, fileName);
							externalDirFound = true;
							break;
						}
					}
				}
				if (externalDirFound == false) {
					primaryStorage = Environment.getRootDirectory();
					subDirAll = primaryStorage.getParentFile().listFiles();
					for (int i = 0; subDirAll != null && i < subDirAll.length; i++) {
						if (subDirAll[i].getName().contains("disk")) {
							File subDir = subDirAll[i];
							if (subDir.canWrite()) {
								dira = new File(subDir, "/myTest/data");
								if (!dira.exists()) {
									dira.mkdirs();
								}
								file = new File(dira, fileName);
								break;
							}
						}
					}
				}
			} else {
				fileOpened = false;
			}

			if (file != null) {
				// The stream opens without append, so an existing file of the same name is
				// truncated. Two instances made in the same second get the same name, and the
				// later one overwrites the earlier.
				output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				fileOpened = true;
				AudioUtils.printDebug(TAG, "create file: /myTest/data/" + fileName);
			} else {
				fileOpened = false;
			}

		} catch (IOException e) {
			fileOpened = false;
			e.printStackTrace();
		}
	}

	private String getTimestamp() {
		// For example, 7 May at 09:29:09 gives "05_07_09_29_09".
		SimpleDateFormat formatter = new SimpleDateFormat("MM_dd_HH_mm_ss");
		return formatter.format(new Date(System.currentTimeMillis()));
	}

	@Override
	public boolean isActive() {
		return enabled && fileOpened;
	}

	@Override
	public void write(String data) {
		if (output!=null) {
			try {
				// getBytes uses the platform default charset. Write failures are only printed, and
				// the caller is not told.
				output.write(data.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void close() {
		if (output!=null) {
			try {
				// The nested try makes close run even when flush throws. One catch then handles a
				// failure from either call.
				try {
					output.flush();
				} finally {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void setCount(int count) {
		this.count = count;
	}
}
