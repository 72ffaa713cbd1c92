package cn.jalvovio.lib.model;

import android.content.SharedPreferences;
import android.os.Parcelable;

/**
 * What the SDK hands out for this record; UploadPackageBeanImpl holds the values.
 */
public interface UploadPackageBean extends Parcelable {
    void init(int versionCode, SharedPreferences sharedPreferences);

    void init(String json);

    void analyze(String json);

    String getUploadJson();

    int getVersionCode();

    String getVersionName();

    String getMd5();

    String getDownloadUrl();

    String getFilePath();

    void setFilePath(String filePath);

    void saveJson(SharedPreferences sharedPreferences);
}
