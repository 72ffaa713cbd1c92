package com.dorlavex.yaokansdk.model;

import java.io.Serializable;

/**
 * A brand as a list shows it: name and brand id, with the letter it is sorted under and its
 * pinyin sort key.
 */
public class Results implements Serializable {
    private String name;
    private int bid;
    private String sortLetters;
    private String cp;

    public Results(String name, int bid) {
        this.name = name;
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public int getBid() {
        return bid;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }
}
