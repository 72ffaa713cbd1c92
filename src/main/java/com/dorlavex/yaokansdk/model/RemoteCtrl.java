/*
 * Models one stored remote and turns a JSON command table into its keys. parseJs reads a JSON
 * object, unwrapping an optional "data" member, and then branches on be_rc_type. An AC's
 * rc_command object is kept whole as text, and any other remote gets one RcCmd per object entry,
 * each stamped with this remote's uuid and rid. Keys built this way live only in the in-memory
 * rcCmd list. getRcCmdAll prefers that list and otherwise queries stored RcCmd rows by uuid, so
 * uuid, rid and be_rc_type must all be set before parseJs runs for the two paths to agree.
 */
package com.dorlavex.yaokansdk.model;

import com.dorlavex.litepal.LitePal;
import com.dorlavex.litepal.crud.LitePalSupport;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A remote (IR or RF) kept on the phone: its cloud ids, type, brand, hub, and its keys (rc_cmd).
 * An AC (be_rc_type 7) keeps its command table as JSON text instead of keys.
 */
public class RemoteCtrl extends LitePalSupport {
    /**
     * parseJs compares be_rc_type against this value; only 7 takes the keep-as-text path.
     */
    public static final int TYPE_AC = 7;

    /**
     * getRcCmdAll returns an empty list while this is null, since it has nothing to query stored
     * keys by.
     */
    private String uuid;
    private String rid;
    private String name;
    private String rmodel;
    private String be_rmodel;
    private int be_rc_type;
    private int bid;
    private String mac;
    private String device_id;
    private String place;
    private String provider;
    /**
     * isRf treats only the exact text "1" as true; null or any other value, including "true",
     * gives false.
     */
    private String rf;
    private String rf_body;
    private int rc_command_type;
    private String studyId;
    private String air_status_index;
    /**
     * parseJs sets this for AC remotes, and initAirCmd turns a null into an empty string.
     */
    private String airCmdString;
    /**
     * Filled by parseJs or setRcCmd; getRcCmd returns it as it is, possibly null, while
     * getRcCmdAll falls back to the store when it is null or empty.
     */
    private transient List<RcCmd> rcCmd;

    /**
     * Fills rc from the "data" object of a cloud or exported JSON: an AC keeps "rc_command" as
     * text, any other remote gets one RcCmd per entry of "rc_command". A null rc or JSON gives
     * rc back unchanged.
     */
    public static RemoteCtrl parseJs(RemoteCtrl rc, JSONObject js) {
        if (rc == null || js == null) {
            return rc;
        }
        // Accepts both a wrapper holding a "data" object and the data object itself; without
        // "data", rc_command is looked up at the top level.
        JSONObject data = js.optJSONObject("data");
        if (data == null) {
            data = js;
        }
        JSONObject commands = data.optJSONObject("rc_command");
        // A missing rc_command, or one that is not an object, returns rc untouched, so any earlier
        // rcCmd or airCmdString is kept.
        if (commands == null) {
            return rc;
        }
        // be_rc_type must be set first; if it is still 0, an AC's table would be split into keys
        // instead of kept as text.
        if (rc.getBe_rc_type() == TYPE_AC) {
            // The rcCmd list is not touched on this path, so keys parsed earlier stay in place.
            rc.airCmdString = commands.toString();
            return rc;
        }
        // A fresh list replaces any earlier rcCmd once it is assigned below.
        List<RcCmd> list = new ArrayList<>();
        // List order follows whatever order keys() yields; order_no carries the explicit order.
        Iterator<String> keys = commands.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject c = commands.optJSONObject(key);
            // Entries whose value is not an object, such as a bare string or number, are skipped
            // without error.
            if (c == null) {
                continue;
            }
            RcCmd cmd = new RcCmd();
            cmd.setUuid(rc.uuid);
            cmd.setRid(rc.rid);
            // optString gives an empty string, not null, when name or value is absent.
            cmd.setName(c.optString("name"));
            cmd.setValue(c.optString("value"));
            // A missing stand_key falls back to the entry's key; for example, an entry "power"
            // with no stand_key gets stand_key "power".
            cmd.setStand_key(c.optString("stand_key", key));
            // A missing order_no becomes 0.
            cmd.setOrder_no(c.optInt("order_no"));
            list.add(cmd);
        }
        // parseJs itself saves nothing; the keys exist only in memory until a caller stores them.
        rc.rcCmd = list;
        return rc;
    }

    /** An AC read back from the store: nothing to split, its command table stays as text. */
    public void initAirCmd() {
        // Only swaps a null for an empty string, so callers can read airCmdString without a null
        // check; an existing table is left unchanged.
        if (airCmdString == null) {
            airCmdString = "";
        }
    }

    public boolean isRf() {
        // Calling equals on the constant keeps a null rf from throwing.
        return "1".equals(rf);
    }

    public long getId() {
        // Exposes the row id that LitePalSupport keeps, under a plainer name.
        return getBaseObjId();
    }

    /** Every key of this remote: the ones held, else the stored ones. */
    public List<RcCmd> getRcCmdAll() {
        // An empty in-memory list counts as absent, so a parse that yielded no keys still leads to
        // a store query.
        if (rcCmd != null && !rcCmd.isEmpty()) {
            return rcCmd;
        }
        if (uuid == null) {
            // Returns a new empty list rather than null, so callers can iterate the result without
            // a check.
            return new ArrayList<>();
        }
        // Each call runs a fresh query, and the result is not kept in rcCmd; rows are not sorted
        // by order_no here.
        return LitePal.where("uuid = ?", uuid).find(RcCmd.class);
    }

    public List<RcCmd> getRcCmd() {
        // Unlike getRcCmdAll, this never touches the store and may return null.
        return rcCmd;
    }

    public void setRcCmd(List<RcCmd> rcCmd) {
        this.rcCmd = rcCmd;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRmodel() {
        return rmodel;
    }

    public void setRmodel(String rmodel) {
        this.rmodel = rmodel;
    }

    public String getBe_rmodel() {
        return be_rmodel;
    }

    public void setBe_rmodel(String be_rmodel) {
        this.be_rmodel = be_rmodel;
    }

    public int getBe_rc_type() {
        return be_rc_type;
    }

    public void setBe_rc_type(int be_rc_type) {
        // Must be set before parseJs, which branches on this value.
        this.be_rc_type = be_rc_type;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getRf() {
        return rf;
    }

    public void setRf(String rf) {
        this.rf = rf;
    }

    public String getRf_body() {
        return rf_body;
    }

    public void setRf_body(String rf_body) {
        this.rf_body = rf_body;
    }

    public int getRc_command_type() {
        return rc_command_type;
    }

    public void setRc_command_type(int rc_command_type) {
        this.rc_command_type = rc_command_type;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getAir_status_index() {
        return air_status_index;
    }

    public void setAir_status_index(String air_status_index) {
        this.air_status_index = air_status_index;
    }

    public String getAirCmdString() {
        return airCmdString;
    }

    public void setAirCmdString(String airCmdString) {
        this.airCmdString = airCmdString;
    }
}
