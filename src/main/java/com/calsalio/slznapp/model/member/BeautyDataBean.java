package com.calsalio.slznapp.model.member;

import java.io.Serializable;

/** A member's skin check label. */
public class BeautyDataBean implements Serializable {
    private String beautyCode;
    private String point;
    private String checkResult;

    public String getBeautyCode() {
        return beautyCode;
    }

    public void setBeautyCode(String beautyCode) {
        this.beautyCode = beautyCode;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    /** No skin check yet: neither a score nor a check result (the bathroom card then offers the photo check). */
    public boolean isEmpty() {
        return (point == null || point.isEmpty()) && (checkResult == null || checkResult.isEmpty());
    }

}
