package com.calsalio.slznapp.model.my.helpfeedback;

import java.io.Serializable;

/**
 * The product a hardware feedback is about.
 */
public class FeedbackProductBean implements Serializable {
    private String productName;

    public String getProductName() {
        return productName;
    }
}
