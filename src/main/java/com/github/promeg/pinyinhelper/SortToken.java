package com.github.promeg.pinyinhelper;

/**
 * The searchable forms of one name: its pinyin initials, its whole pinyin and the name itself.
 */
public class SortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
    public String chName = "";

    @Override
    public String toString() {
        return "SortToken [simpleSpell=" + simpleSpell + ", wholeSpell=" + wholeSpell + ", chName=" + chName + "]";
    }
}
