package com.calsalio.slznapp.model.sleep;

/** An article type of /v4/app/csleep/tags/allArticleType: one tab of the sleep knowledge page. */
public class SleepTypeNameItemEntity implements java.io.Serializable {
    private int typeId;
    private String typeName;

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
