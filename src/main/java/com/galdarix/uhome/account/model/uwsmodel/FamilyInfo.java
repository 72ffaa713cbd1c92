/*
 * Holds a family's id, name, owner, app id and creation time as read from JSON. The owner is a
 * nested UserBriefInfo. The accessors copy nothing and check nothing.
 */
package com.galdarix.uhome.account.model.uwsmodel;

import com.galdarix.library.json.annotation.JsonField;

import java.util.Date;

/**
 * user family information
 */
public class FamilyInfo {

    @JsonField(name = "familyId")
    private String familyId;   //    family id

    @JsonField(name = "familyName")
    private String familyName;  //   family name

    @JsonField(name = "familyOwner")
    private UserBriefInfo familyOwner;  //   family owner info

    @JsonField(name = "appId")
    private String appId;

    /**
     * The JSON key is the all-lowercase createtime while the field is camel case, and only the key
     * text matters for mapping. How the text becomes a Date is decided by the json library.
     */
    @JsonField(name = "createtime")
    private Date createTime;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public UserBriefInfo getFamilyOwner() {
        return familyOwner;
    }

    public void setFamilyOwner(UserBriefInfo familyOwner) {
        this.familyOwner = familyOwner;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Returns the stored Date itself, so changing the returned object changes this FamilyInfo's
     * creation time.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
