/*
 * Caches the province list in a single file using Java serialization. saveProvinceList replaces
 * the file, getProvinceList reads it back, and isHadCache reports whether it exists. All three
 * derive the path from getPathFileName, so they refer to the same file only while the storage
 * state stays unchanged between calls.
 */
package com.calsalio.hetloginbizsdk.utils;

import android.content.Context;
import android.os.Environment;

import com.calsalio.hetloginbizsdk.bean.ProvincesBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ProvincesCacheUtil {
    private static final String FILE_NAME = "provinces_cache";

    private static String getPathFileName(Context context) {
        String filePath;
        // The external files dir is used when storage is mounted or is built in (not removable);
        // otherwise the internal files dir is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            filePath = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            filePath = context.getFilesDir().getAbsolutePath();
        }
        // No separator is added, so a base of /x/files yields /x/filesprovinces_cache, a file
        // beside that directory rather than inside it.
        filePath = filePath + FILE_NAME;
        return filePath;
    }

    /**
     * Returns null when the file is missing or unreadable, or holds something other than an
     * ArrayList, because every exception is swallowed; a list saved as another List type therefore
     * reads back as null.
     */
    public static List<ProvincesBean> getProvinceList(Context context) {
        String fileName = getPathFileName(context);
        ArrayList<ProvincesBean> provList = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(fileName));
            @SuppressWarnings("unchecked")
            ArrayList<ProvincesBean> provinceList = (ArrayList<ProvincesBean>) objectInputStream.readObject();
            provList = provinceList;
            objectInputStream.close();
        } catch (Exception e) {
            // no readable cache; return what was read so far
        }
        return provList;
    }

    /**
     * Checks existence only, so a file that getProvinceList cannot read still counts as a cache.
     */
    public static boolean isHadCache(Context context) {
        String fileName = getPathFileName(context);
        File file = new File(fileName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The list and its elements must be serializable. Otherwise writeObject throws
     * NotSerializableException, an IOException that is only printed, and the partly written file
     * remains.
     */
    public static void saveProvinceList(Context context, List<ProvincesBean> pBeanList) {
        String fileName = getPathFileName(context);
        File file = new File(fileName);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(fileName));
            objectOutputStream.writeObject(pBeanList);
            objectOutputStream.flush();
            objectOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
