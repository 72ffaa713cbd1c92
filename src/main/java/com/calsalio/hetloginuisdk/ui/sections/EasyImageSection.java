package com.calsalio.hetloginuisdk.ui.sections;

/** A section of the index sidebar drawn as an icon (pinned entries), starting at the given list position. */
public class EasyImageSection extends EasySection {

    public final int drawableId;
    public final int imageType;
    public final int position;

    public EasyImageSection(int drawableId, int imageType, int position) {
        super("");
        this.drawableId = drawableId;
        this.imageType = imageType;
        this.position = position;
    }
}
