package com.calsalio.slznapp.model.my.helpfeedback;

import java.io.Serializable;

/**
 * One entry of the FAQ list (/v1/app/cms/help/getHelpList).
 */
public class CommonProblemBean implements Serializable {
    private int faqId;
    private String title;

    public int getFaqId() {
        return faqId;
    }

    public String getTitle() {
        return title;
    }
}
