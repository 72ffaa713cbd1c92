package com.calsalio.hetloginuisdk.ui.sections;

/** A letter section of the index sidebar. */
public class EasySection {

    public final String letter;

    public EasySection(String letter) {
        this.letter = letter;
    }
}
