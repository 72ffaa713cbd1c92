/*
 * Pairs an rc_id with an int status and compares instances by both values, so equal pairs collapse
 * in hash sets and maps.
 */
package com.dorlavex.yaokansdk.model;

public class CtrlStatus {
    private String rc_id;
    private int status;

    public CtrlStatus() {
    }

    public CtrlStatus(String rc_id, int status) {
        this.rc_id = rc_id;
        this.status = status;
    }

    public String getRc_id() {
        return rc_id;
    }

    public void setRc_id(String rc_id) {
        this.rc_id = rc_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CtrlStatus)) {
            return false;
        }
        CtrlStatus other = (CtrlStatus) o;
        // Null-safe match on rc_id: two nulls are equal, while a null and a value are not.
        return status == other.status && (rc_id == null ? other.rc_id == null : rc_id.equals(other.rc_id));
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null rc_id counts as 0, so rc_id null with status 2 hashes to
        // 0*31+2 = 2.
        return (rc_id == null ? 0 : rc_id.hashCode()) * 31 + status;
    }
}
