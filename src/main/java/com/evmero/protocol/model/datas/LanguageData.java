/*
 * Mutable pair of an EOprateStauts operation status and an ELanguage value, filled only through
 * setters and read back unchanged.
 */
package com.evmero.protocol.model.datas;

import com.evmero.protocol.model.enums.ELanguage;
import com.evmero.protocol.model.enums.EOprateStauts;

public class LanguageData {
    private EOprateStauts oprateStauts;
    /**
     * Independent of oprateStauts; setting one never changes the other.
     */
    private ELanguage language;

    /**
     * Both enum fields start null, and toString then prints "null" for each.
     */
    public LanguageData() {
    }

    public EOprateStauts getOprateStauts() {
        return oprateStauts;
    }

    public void setOprateStauts(EOprateStauts oprateStauts) {
        this.oprateStauts = oprateStauts;
    }

    public ELanguage getLanguage() {
        return language;
    }

    public void setLanguage(ELanguage language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "LanguageData{" +
                "oprateStauts=" + oprateStauts +
                ", language=" + language +
                '}';
    }
}
