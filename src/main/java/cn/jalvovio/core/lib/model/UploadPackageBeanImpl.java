/*
 * Describes an update package, with version code, version name, MD5 and download URL parsed from a
 * JSON string, plus a local file path. The JSON comes either from a caller via init(String) or
 * from SharedPreferences via init(int, SharedPreferences), which reads keys "uploadJson_" and
 * "uploadFile_" followed by the version code. saveJson writes those same keys back. Both init
 * paths end in analyze, and the raw JSON and parsed fields also travel through a Parcel.
 */
package cn.jalvovio.core.lib.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.lib.model.UploadPackageBean;

import org.json.JSONObject;

public class UploadPackageBeanImpl implements UploadPackageBean {
    private final String logTag=getClass().getSimpleName();
    /**
     * Raw JSON is kept beside the parsed fields so saveJson can store it unchanged and
     * getUploadJson can return it.
     */
    private String uploadJson;

    private int versionCode;//版本编号
    private String versionName;//版本名称
    private String md5;//MD5
    private String downloadUrl;//更新下载地址

    /**
     * Not taken from the JSON; it is set by setFilePath or loaded from its own preference key.
     */
    private String filePath;

    public UploadPackageBeanImpl() {
    }

    @Override
    public void init(int versionCode, SharedPreferences sharedPreferences) {
        this.uploadJson = sharedPreferences.getString("uploadJson_" + versionCode, "");
        this.filePath=sharedPreferences.getString("uploadFile_"+versionCode,"");
        Log.e(logTag, "UploadPackageBeanImpl: uploadJson "+uploadJson );
        Log.e(logTag, "UploadPackageBeanImpl: filePath "+filePath );
        analyze(this.uploadJson);
    }

    @Override
    public void init(String json) {
        this.uploadJson = json;
        analyze(uploadJson);
    }

    @Override
    public void analyze(String json) {
        try {
            JSONObject object = new JSONObject(json);
            this.versionCode = object.getInt("versionCode");
            this.versionName = object.getString("versionName");
            this.md5 = object.getString("md5");
            this.downloadUrl = object.getString("downloadUrl");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public String getUploadJson() {
        return uploadJson;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    /**
     * Lower-cases the value so callers comparing it with a lower-case digest match whatever case
     * was stored; returns an empty string rather than null when no MD5 was parsed.
     */
    @Override
    public String getMd5() {
        if(!TextUtils.isEmpty(md5)){
            return md5.toLowerCase();
        }
        return "";
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath=filePath;
    }

    @Override
    public void saveJson(SharedPreferences sharedPreferences) {
        if(sharedPreferences!=null){
            sharedPreferences.edit().putString("uploadJson_"+versionCode,uploadJson).commit();
            Log.e(logTag, "saveJson: 保存成功" );
        }
        if(sharedPreferences!=null && !TextUtils.isEmpty(filePath)){
            sharedPreferences.edit().putString("uploadFile_"+versionCode,filePath).commit();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uploadJson);
        dest.writeInt(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.md5);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.filePath);
    }

    /**
     * Restores the parsed fields directly from the Parcel instead of running analyze again.
     */
    protected UploadPackageBeanImpl(Parcel in) {
        this.uploadJson = in.readString();
        this.versionCode = in.readInt();
        this.versionName = in.readString();
        this.md5 = in.readString();
        this.downloadUrl = in.readString();
        this.filePath=in.readString();
    }

    public static final Parcelable.Creator<UploadPackageBeanImpl> CREATOR = new Parcelable.Creator<UploadPackageBeanImpl>() {
        @Override
        public UploadPackageBeanImpl createFromParcel(Parcel source) {
            return new UploadPackageBeanImpl(source);
        }

        @Override
        public UploadPackageBeanImpl[] newArray(int size) {
            return new UploadPackageBeanImpl[size];
        }
    };
}
