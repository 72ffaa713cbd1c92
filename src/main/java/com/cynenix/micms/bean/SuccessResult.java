/*
 * Holds ten plain fields with a getter and setter each, and carries no logic or validation. It is
 * used as the payload of CallResult. The strings start null, count and level start at zero, and
 * the flags start false.
 */
package com.cynenix.micms.bean;

public class SuccessResult {

    private String title;
    private String note;
    private String tag;
    private String remark;
    private int count;
    /**
     * Stored as a byte, so its values are limited to -128 through 127.
     */
    private byte level;
    /**
     * The four flags are set independently; nothing here ties one to another.
     */
    private boolean ready;
    private boolean valid;
    private boolean active;
    private boolean done;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getNote() { return note; }

    public void setNote(String note) { this.note = note; }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }

    public byte getLevel() { return level; }

    public void setLevel(byte level) { this.level = level; }

    public boolean isReady() { return ready; }

    public void setReady(boolean ready) { this.ready = ready; }

    public boolean isValid() { return valid; }

    public void setValid(boolean valid) { this.valid = valid; }

    public boolean isDone() { return done; }

    public void setDone(boolean done) { this.done = done; }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }
}
