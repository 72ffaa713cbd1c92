/*
 * Serializable record holding a string sn, many int and boolean fields, nine more string fields
 * and two Integer lists, each with a plain getter and setter that does no validation. There is no
 * explicit constructor, so a new instance has 0, false or null in every field until its setters
 * are called. Boolean getters use the is prefix, so is_smart_on is read through isIs_smart_on.
 */
package com.calsalio.ikecin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape. Adding, removing
 * or retyping a field makes data serialized by an older build fail to deserialize.
 */
public class IKecinDataBean implements Serializable {

    private String sn;


    private int seq;
    private int temp;
    private int h_s;
    private boolean timer_conf;
    private int key_P;
    private int E_stats;
    private boolean relay_on;

    public String getSn() {
        return sn;
    }

    /**
     * Accepts null; nothing here checks the value.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getH_s() {
        return h_s;
    }

    public void setH_s(int h_s) {
        this.h_s = h_s;
    }

    public boolean isTimer_conf() {
        return timer_conf;
    }

    public void setTimer_conf(boolean timer_conf) {
        this.timer_conf = timer_conf;
    }

    public int getKey_P() {
        return key_P;
    }

    public void setKey_P(int key_P) {
        this.key_P = key_P;
    }

    public int getE_stats() {
        return E_stats;
    }

    /**
     * The parameter e_stats differs from the field E_stats only in letter case, so the field is
     * assigned without this.
     */
    public void setE_stats(int e_stats) {
        E_stats = e_stats;
    }

    public boolean isRelay_on() {
        return relay_on;
    }

    public void setRelay_on(boolean relay_on) {
        this.relay_on = relay_on;
    }


    /**
     * k_close and the fields read by the accessors below are declared further down. Java allows
     * members in any order, so their position does not matter.
     */
    public boolean isK_close() {
        return k_close;
    }

    public void setK_close(boolean k_close) {
        this.k_close = k_close;
    }

    public int getStd_type() {
        return std_type;
    }

    public void setStd_type(int std_type) {
        this.std_type = std_type;
    }

    public int getTemp_min() {
        return temp_min;
    }

    public void setTemp_min(int temp_min) {
        this.temp_min = temp_min;
    }

    public int getTemp_max() {
        return temp_max;
    }

    public void setTemp_max(int temp_max) {
        this.temp_max = temp_max;
    }

    public int getTemp_avg() {
        return temp_avg;
    }

    public void setTemp_avg(int temp_avg) {
        this.temp_avg = temp_avg;
    }

    public int getTime_min() {
        return time_min;
    }

    public void setTime_min(int time_min) {
        this.time_min = time_min;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    /**
     * Declaration order has no effect on Java serialization, which matches fields by name.
     */
    private boolean k_close;
    private int std_type;
    private int temp_min;
    private int temp_max;
    private int temp_avg;
    private int time_min;
    private int version;
    private int type;

    private int subtype;

    private int next_time;

    private boolean is_smart_on;

    private boolean lan_pwd_enable;

    private int max_I;

    private int max_P;

    private int min_V;

    private int rssi;

    private int mode;

    private int ir_study;

    private String lx_pp_yk;

    private String ir_lib_pp;

    private String ir_lib_xh;

    private String tv_lx_pp_yk;

    private String tv_ir_lib_pp;

    private String tv_ir_lib_xh;

    private String stb_lx_pp_yk;

    private String stb_ir_lib_pp;

    private String stb_ir_lib_xh;

    private int shutdown;

    private int swing;

    private int stopswing;

    private boolean child_lock;

    private int ir_selfdef_study;

    private int ir_delay_shutdown;

    private int relay_delay_shutdown;

    private int ir_dl_file_status;

    private int code;

    /**
     * Both lists hold Integer objects, so unboxing a null element to int throws
     * NullPointerException.
     */
    private List<Integer> bg_cfg;

    private List<Integer> temp_moni;

    public int getNext_time() {
        return next_time;
    }

    public void setNext_time(int next_time) {
        this.next_time = next_time;
    }

    /**
     * The extra "is" comes from the field name is_smart_on plus the boolean getter prefix.
     */
    public boolean isIs_smart_on() {
        return is_smart_on;
    }

    public void setIs_smart_on(boolean is_smart_on) {
        this.is_smart_on = is_smart_on;
    }

    public boolean isLan_pwd_enable() {
        return lan_pwd_enable;
    }

    public void setLan_pwd_enable(boolean lan_pwd_enable) {
        this.lan_pwd_enable = lan_pwd_enable;
    }

    public int getMax_I() {
        return max_I;
    }

    public void setMax_I(int max_I) {
        this.max_I = max_I;
    }

    public int getMax_P() {
        return max_P;
    }

    public void setMax_P(int max_P) {
        this.max_P = max_P;
    }

    public int getMin_V() {
        return min_V;
    }

    public void setMin_V(int min_V) {
        this.min_V = min_V;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getIr_study() {
        return ir_study;
    }

    public void setIr_study(int ir_study) {
        this.ir_study = ir_study;
    }

    public String getLx_pp_yk() {
        return lx_pp_yk;
    }

    public void setLx_pp_yk(String lx_pp_yk) {
        this.lx_pp_yk = lx_pp_yk;
    }

    public String getIr_lib_pp() {
        return ir_lib_pp;
    }

    public void setIr_lib_pp(String ir_lib_pp) {
        this.ir_lib_pp = ir_lib_pp;
    }

    public String getIr_lib_xh() {
        return ir_lib_xh;
    }

    public void setIr_lib_xh(String ir_lib_xh) {
        this.ir_lib_xh = ir_lib_xh;
    }

    public String getTv_lx_pp_yk() {
        return tv_lx_pp_yk;
    }

    public void setTv_lx_pp_yk(String tv_lx_pp_yk) {
        this.tv_lx_pp_yk = tv_lx_pp_yk;
    }

    public String getTv_ir_lib_pp() {
        return tv_ir_lib_pp;
    }

    public void setTv_ir_lib_pp(String tv_ir_lib_pp) {
        this.tv_ir_lib_pp = tv_ir_lib_pp;
    }

    public String getTv_ir_lib_xh() {
        return tv_ir_lib_xh;
    }

    public void setTv_ir_lib_xh(String tv_ir_lib_xh) {
        this.tv_ir_lib_xh = tv_ir_lib_xh;
    }

    public String getStb_lx_pp_yk() {
        return stb_lx_pp_yk;
    }

    public void setStb_lx_pp_yk(String stb_lx_pp_yk) {
        this.stb_lx_pp_yk = stb_lx_pp_yk;
    }

    public String getStb_ir_lib_pp() {
        return stb_ir_lib_pp;
    }

    public void setStb_ir_lib_pp(String stb_ir_lib_pp) {
        this.stb_ir_lib_pp = stb_ir_lib_pp;
    }

    public String getStb_ir_lib_xh() {
        return stb_ir_lib_xh;
    }

    public void setStb_ir_lib_xh(String stb_ir_lib_xh) {
        this.stb_ir_lib_xh = stb_ir_lib_xh;
    }

    public int getShutdown() {
        return shutdown;
    }

    public void setShutdown(int shutdown) {
        this.shutdown = shutdown;
    }

    public int getSwing() {
        return swing;
    }

    public void setSwing(int swing) {
        this.swing = swing;
    }

    public int getStopswing() {
        return stopswing;
    }

    public void setStopswing(int stopswing) {
        this.stopswing = stopswing;
    }

    public boolean isChild_lock() {
        return child_lock;
    }

    public void setChild_lock(boolean child_lock) {
        this.child_lock = child_lock;
    }

    public int getIr_selfdef_study() {
        return ir_selfdef_study;
    }

    public void setIr_selfdef_study(int ir_selfdef_study) {
        this.ir_selfdef_study = ir_selfdef_study;
    }

    public int getIr_delay_shutdown() {
        return ir_delay_shutdown;
    }

    public void setIr_delay_shutdown(int ir_delay_shutdown) {
        this.ir_delay_shutdown = ir_delay_shutdown;
    }

    public int getRelay_delay_shutdown() {
        return relay_delay_shutdown;
    }

    public void setRelay_delay_shutdown(int relay_delay_shutdown) {
        this.relay_delay_shutdown = relay_delay_shutdown;
    }

    public int getIr_dl_file_status() {
        return ir_dl_file_status;
    }

    public void setIr_dl_file_status(int ir_dl_file_status) {
        this.ir_dl_file_status = ir_dl_file_status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this bean.
     */
    public List<Integer> getBg_cfg() {
        return bg_cfg;
    }

    /**
     * Keeps the caller's reference rather than a copy, so later changes to that list are visible
     * here. Null is accepted.
     */
    public void setBg_cfg(List<Integer> bg_cfg) {
        this.bg_cfg = bg_cfg;
    }

    public List<Integer> getTemp_moni() {
        return temp_moni;
    }

    /**
     * Stores the reference as given, the same as setBg_cfg.
     */
    public void setTemp_moni(List<Integer> temp_moni) {
        this.temp_moni = temp_moni;
    }
}
