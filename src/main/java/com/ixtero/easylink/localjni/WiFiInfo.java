/*
 * Builds a gateway record, either from a JSON text with upper-case keys such as DID, HType and
 * devList, or directly for demo entries. Each object in the devList array becomes one local device
 * entry. parse accepts a record only when a DID was read. A missing key leaves null for strings
 * and 0 for ints instead of failing.
 */
package com.ixtero.easylink.localjni;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WiFiInfo {
    public String did = null;
    public int rid = 0;
    public String plVer = null;
    public String cInfo = null;
    public int hType = 0;
    public int hState = 0;
    public String hCause = null;
    public String uri = null;
    public String barcode = null;
    /**
     * Filled only by the constructors. The JSON constructor adds one entry per devList element, in
     * array order.
     */
    public ArrayList<DevInfoLocal> devices = new ArrayList<DevInfoLocal>();
    public String ip = null;
    public int connPort = 0;



    //演示设备
    public WiFiInfo(int index,int hType,int devType){
        // Numbers are joined as text, so index 3 with devType 2 gives "demodev32d" and a device id
        // of "devdemodev32d".
        did = "demodev" + index +devType+ "d";
        this.hType = hType;
        DevInfoLocal dev = new DevInfoLocal("dev" + did, (String)null, devType, 0);
        devices.add(dev);
    }
    /**
     * Private so that callers go through parse, which rejects records without a DID.
     */
    private WiFiInfo(String content) {
        if (content != null) {
            try {
                // Any JSONException from here on ends parsing but keeps the fields already read,
                // which is why parse still checks the DID afterwards.
                Object json = new JSONTokener(content).nextValue();
                JSONObject job = (JSONObject) json;
                did = getJsonString(job, "DID");
                rid= getJsonInt(job, "RID");
                plVer = getJsonString(job, "PLVer");
                cInfo = getJsonString(job, "CInfo");
                hType = getJsonInt(job, "HType");
                hState = getJsonInt(job, "HState");
                hCause = getJsonString(job, "HCause");
                uri = getJsonString(job, "Uri");
                barcode = getJsonString(job, "Barcode");
                // getJSONArray throws when devList is missing, and that skips the reads of ip and
                // ConnPort below, so such a record keeps its DID but has a null ip and port 0.
                JSONArray jarr = job.getJSONArray("devList");
                ip = getJsonString(job, "ip");
                connPort = getJsonInt(job, "ConnPort");
                if (jarr == null || jarr.length() == 0) {
                    return;
                }
                int len = jarr.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject jdev = jarr.getJSONObject(i);
                    String devId = getJsonString(jdev, "devId");
                    // This local shadows the barcode field: it is the per-device barcode, while
                    // the field keeps the top-level Barcode.
                    String barcode = getJsonString(jdev, "Barcode");
                    int devType = getJsonInt(jdev, "DevType");
                    int dState = getJsonInt(jdev, "DState");
                    DevInfoLocal dev = new DevInfoLocal(devId,barcode, devType, dState);
                    devices.add(dev);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * A one-device record with no parsed data; did "abc" yields a device id of "devabc".
     */
    public WiFiInfo(String did,int hType, int devType) {
        this.did = did;
        this.hType =hType;
        DevInfoLocal dev = new DevInfoLocal("dev"+did,(String)null, devType, 0);
        devices.add(dev);
    }

    /**
     * Returns null for null text and for JSON without a DID, for example {"HType":1}.
     */
    public static WiFiInfo parse(String data) {
        WiFiInfo devInfo = new WiFiInfo(data);
        return devInfo.isValid() ? devInfo : null;
    }

    private boolean isValid() {
        return did != null;
    }

    /**
     * A missing key gives null. org.json's getString also turns non-string values such as numbers
     * into text.
     */
    private static String getJsonString(JSONObject job, String key) {
        try {
            return job.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A missing key, or a value that cannot be read as a number, gives 0, which is the same as a
     * real 0.
     */
    private static int getJsonInt(JSONObject job, String key) {
        try {
            return job.getInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        String result = "\nDID: "+did
                + "\nHType: "+ hType
                + "\nHState: "+  hState
                +"\nPLVer: "+  plVer
                + "\nCInfo: " + cInfo
                + "\nBarcode: " + barcode;
        // Each device adds its type, barcode and id after the gateway fields.
        Iterator<DevInfoLocal> iterator = devices.iterator();
        DevInfoLocal info = null;
        while (iterator.hasNext()){
            info = iterator.next();
            result = result + "\nDevType "+info.devType+"\nBarcode "+ info.barcode+ "\ndevId "+info.devId;
        }
        return  result;
    }
}
