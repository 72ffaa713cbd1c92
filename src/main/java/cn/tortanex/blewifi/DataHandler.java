/*
 * Builds the JSON message that carries a URL plus an access point's name and password, and reads a
 * JSON reply into device identity fields. getConfigData fills a DataOut with fixed header values
 * and a Data payload, then serializes it through toJson. parse turns a reply string into a DataIn,
 * or null. Both message types share the DataBase header fields and differ only in the type bound
 * to its data payload, so each message has the header keys plus one nested data object.
 */
package cn.tortanex.blewifi;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.calsalio.log.Logc;

import java.io.Serializable;

public class DataHandler implements Serializable {

    /**
     *
     * @param url - 接入URL
     * @param ssid - 被连接AP（路由器）的名称
     * @param password - 被连接AP的密码
     * @return Json格式的字符串
     */
    public @NonNull
    static String getConfigData(@NonNull String url, @NonNull String ssid, @Nullable String password) {
        // Header values are fixed for this message: cmd 1001, prio 1, ver "1.0", dir "20" (a
        // string, not a number) and msgId 30. Only the timestamp changes between calls.
        DataOut out = new DataOut();
        out.setCmd(1001);
        out.setPrio(1);
        out.setVer("1.0");
        out.setDir("20");
        // Epoch milliseconds are rendered as a decimal string, so the timestamp is written as a
        // JSON string rather than a number.
        out.setTimestamp(String.valueOf(System.currentTimeMillis()));
        out.setMsgId(30);

        DataOut.Data data = new DataOut.Data();
        data.setSsid(ssid);
        // A null password becomes an empty string so the password key still appears in the JSON,
        // because Gson leaves out null fields by default.
        data.setPassword(password == null ? "" : password);
        data.setUrl(url);
        out.setData(data);

        // The output has keys cmd, prio, ver, dir, timestamp and msgId, plus a nested data object
        // holding ssid, password and url.
        return toJson(out);
    }

    /**
     *
     * @param content - Json格式的字符串
     * @return - 解析后的返回对象
     */
    public @Nullable
    static DataIn parse(@Nullable String content) {
        // The raw reply is logged before any check, including when it is null.
        Logc.debug("Parsing content " + content);
        // Null or empty input skips parsing and falls through to return null.
        if(!TextUtils.isEmpty(content)) {
            try {
                Gson gson = new GsonBuilder()
                        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                        .create();

                // Unknown keys are ignored, and missing keys leave fields at 0 or null. The data
                // object is read as DataIn.Data because DataIn binds the payload type.
                return gson.fromJson(content, DataIn.class);
            } catch (Exception e) {
                // Malformed JSON or a type mismatch is logged and swallowed, so callers get null
                // here just as they do for empty input.
                Logc.error(e + " while parsing " + content);
            }
        }
        return null;
    }

    /**
     * A new Gson instance is built on each call. The number strategy only governs reading values
     * into Object-typed fields, so it does not change what is written here.
     */
    public static @NonNull String toJson(@NonNull DataOut data) {
        return new GsonBuilder()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .create()
                .toJson(data);
    }

    public static class DataOut extends DataHandler.DataBase<DataOut.Data> implements Serializable{

        public static class Data implements Serializable {

            String ssid;

            String password;

            String url;

            public String getSsid() {
                return ssid;
            }

            public void setSsid(String ssid) {
                this.ssid = ssid;
            }

            public String getPassword() {
                return password;
            }

            public void setPassword(String password) {
                this.password = password;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    public static class DataIn extends DataHandler.DataBase<DataIn.Data> implements Serializable {

        public static class Data implements Serializable {
            String devMac; // 设备的MAC地址
            String devUID;
            String productCode;
            String devSn;  // 设备的SN码

            public String getDevMac() {
                return devMac;
            }

            public void setDevMac(String devMac) {
                this.devMac = devMac;
            }

            public String getDevUID() {
                return devUID;
            }

            public void setDevUID(String devUID) {
                this.devUID = devUID;
            }

            public String getProductCode() {
                return productCode;
            }

            public void setProductCode(String productCode) {
                this.productCode = productCode;
            }

            public String getDevSn() {
                return devSn;
            }

            public void setDevSn(String devSn) {
                this.devSn = devSn;
            }
        }
    }

    /**
     * Holds the header fields shared by outgoing and incoming messages. Field names are used
     * directly as JSON keys, so renaming one changes the message format.
     */
    public static class DataBase<T> implements Serializable {

        int cmd;
        int prio;
        String ver;
        String dir;
        String timestamp;
        int msgId;
        /**
         * The concrete payload type is fixed by each subclass: DataOut.Data for requests and
         * DataIn.Data for replies.
         */
        T data;

        public int getCmd() {
            return cmd;
        }

        public void setCmd(int cmd) {
            this.cmd = cmd;
        }

        public int getPrio() {
            return prio;
        }

        public void setPrio(int prio) {
            this.prio = prio;
        }

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public int getMsgId() {
            return msgId;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
}
