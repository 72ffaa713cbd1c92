package com.calsalio.slznapp.model.sleep;

/** A label of a sleep article (SleepKnowledgeItemModel.getMoreLabels). */
public class SleepKonwledgeTagsEntity implements java.io.Serializable {
    private String labelName;

    public String getLabelName() {
        return labelName;
    }
}
