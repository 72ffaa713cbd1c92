package com.calsalio.hetloginbizsdk.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A country of the region picker: its name, its pinyin (for sorting and the index letter), its states, and
 * whether it is pinned to the top of the list with an icon (resId) instead of a letter.
 */
public class UserCountryBean implements Serializable {

    private String name;
    private String pinyin;
    private List<String> states;
    private boolean top;
    private int resId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<String> getStates() {
        return states;
    }

    public void setStates(List<String> states) {
        this.states = states;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /** The index letter: the upper-case first letter of the pinyin, "#" when it does not start with a letter. */
    public String getHeader() {
        String source = TextUtils.isEmpty(pinyin) ? name : pinyin;
        if (TextUtils.isEmpty(source)) {
            return "#";
        }
        char c = Character.toUpperCase(source.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
