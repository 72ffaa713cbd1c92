/*
 * Appends result records as text to a file named after the measure type, in a myTest folder. An
 * existing file of that name is reused, so records from separate sessions build up in one file. It
 * searches for storage in the same order as AudioDataSaver and opens only when result saving is
 * switched on. isActive reports the switch together with file success, write passes text to a
 * buffered writer, and close flushes and closes it.
 */
package com.dalravik.savedata;

import android.os.Environment;
import android.os.StatFs;

import com.dalravik.common.AudioConfigurations;
import com.dalravik.common.AudioUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * 把数据以文件的形式记录下来
 */
public class RecordsSaver implements SaveFileInterface {

	private static final String TAG = "RecordsSaver";
	/**
	 * Static and shared by all instances. Each enabled constructor overwrites it with the current
	 * measure type.
	 */
	private static String prefix;
	/**
	 * Becomes true once a file is chosen, and goes back to false if opening it fails.
	 */
	private boolean fileCreated = false;
	private int count = 0;
	private OutputStreamWriter writer = null;
	private File file = null;

	//RecordsSaver是否启动的标志
	private boolean enabled = false;

	public RecordsSaver() {
		//从配置中获取功能的开关
		enabled = AudioConfigurations.isSaveResult();

		//如果enabled=true,进行初始化操作
		if (enabled == true) {
			// 文件名前缀为测量类型
			prefix = AudioConfigurations.getMeasureType();
			
			createOutputFile();
		}
	}

	//返回可用存储空间
	private long getAvailableStorage() {
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

		long blockSize = statFs.getBlockSize();//块的大小（Byte）
		long blocks = statFs.getAvailableBlocks();
		return blocks * blockSize;//可用存储空间
	}

	private void createOutputFile() {
		File dira = null;
		// This local hides the field of the same name. The field is assigned only at the end of
		// the method.
		File file = null;

//获取存储路径
		File primaryStorage = Environment.getExternalStorageDirectory();

//判断外部存储是否已挂载
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dira = new File(primaryStorage, "/myTest/");
			if (!dira.exists()) {
				dira.mkdirs();//dira没有时创建，存在时，没执行
			}
			//枚举下面的File，如果有名为prefix.txt的File，开始对此文件操作
			File files[] = dira.listFiles();
			// Only the file named exactly prefix + ".txt" is taken, so "Bloodx.txt" does not
			// match the prefix "Blood".
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].getName().equals(prefix + ".txt")) {
					file = files[i];
					fileCreated = true;
					break;
				}
			}
			//如果没有找到已有文件，新建文件
			if (fileCreated == false) {
				// new File only names the path. The file itself is created on disk when
				// FileOutputStream opens it below.
				file = new File(dira, prefix + ".txt");
				fileCreated = true;
				AudioUtils.printDebug(TAG, "create file: /myTest/" + prefix + ".txt");
			}
//外部存储未挂载时，判断内部可用空间是否足够
		} else if (this.getAvailableStorage() > 100000000) {
			// Set only when a matching folder is also writable. If none is, the search moves on to
			// the "disk" folders.
			boolean externalDirFound = false;
//在外部存储的上级目录中查找第一个sdcard或internal目录，可写时使用
			File[] subDirAll = primaryStorage.getParentFile().listFiles();//上级目录下的所有file
			for (int i = 0; subDirAll != null && i < subDirAll.length; i++) {
				if (subDirAll[i].getName().contains("sdcard") || subDirAll[i].getName().contains("internal")) {
					File subDir = subDirAll[i];
					if (subDir.canWrite()) {
						dira = new File(subDir, "/myTest/");
						if (!dira.exists()) {
							dira.mkdirs();
						}
						File files[] = dira.listFiles();
						for (int j = 0; files != null && j < files.length; j++) {
							if (files[j].getName().equals(prefix + ".txt")) {
								file = files[j];
								fileCreated = true;
								break;
							}
						}
						if (fileCreated == false) {
							file = new File(dira, prefix + ".txt");
							fileCreated = true;
						}
						externalDirFound = true;
					}
					// This break sits outside the canWrite check. The search therefore stops at
					// the first folder whose name matches, even when that folder cannot be
					// written.
					break;
				}
			}
//没有找到时，在根目录的上级目录中查找disk目录
			if (externalDirFound == false) {
				primaryStorage = Environment.getRootDirectory();
				subDirAll = primaryStorage.getParentFile().listFiles();
				for (int i = 0; subDirAll != null && i < subDirAll.length; i++) {
					if (subDirAll[i].getName().contains("disk")) {
						File subDir = subDirAll[i];
						if (subDir.canWrite()) {
							dira = new File(subDir, "/myTest/");
							if (!dira.exists()) {
								dira.mkdirs();
							}
							File files[] = dira.listFiles();
							for (int k = 0; files != null && k < files.length; k++) {
								if (files[k].getName().equals(prefix + ".txt")) {
									file = files[k];
									fileCreated = true;
									break;
								}
							}
							if (fileCreated == false) {
								file = new File(dira, prefix + ".txt");
								fileCreated = true;
							}
						}
						// As above, only the first folder named with "disk" is tried, whether or
						// not it is writable.
						break;
					}
				}
			}
		} else {//可用空间不足
			// file stays null here, so no writer is opened and isActive returns false.
			fileCreated = false;
		}

		if (file != null) {
			writer = null;
			try {
				// The true argument opens the file in append mode, which keeps earlier records.
				// OutputStreamWriter encodes text with the platform default charset.
				writer = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file,
						true)));
			} catch (FileNotFoundException e) {

				fileCreated = false;
				e.printStackTrace();
			}
		}
		// The field is set even when opening failed, so getFile can return a file while isActive
		// is false.
		this.file = file;
	}

	@Override
		public boolean isActive() {
				return enabled && fileCreated;
			}

	@Override
	public void write(String data) {
		if (writer != null) {
			try {
				writer.write(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void close() {
		if (writer != null) {
			try {
				// The nested try makes close run even when flush throws.
				try {
					writer.flush();
				} finally {
					writer.close();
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

	/**
	 * Returns null when no storage folder was found.
	 */
	public File getFile() {
		return file;
	}

}
