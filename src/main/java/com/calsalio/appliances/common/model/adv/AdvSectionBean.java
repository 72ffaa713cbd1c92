/*
 * Pairs one large AdvBean with the list of smaller AdvContentBean entries grouped under it; both
 * are held by reference and stay null until their setters are called.
 */
package com.calsalio.appliances.common.model.adv;

import java.io.Serializable;
import java.util.List;

public class AdvSectionBean implements Serializable {
    /**
     * 大广告
     */
    private AdvBean adv;

    private List<AdvContentBean> advSection;//大广告下得小广告组

    public AdvBean getAdv() {
        return adv;
    }

    public List<AdvContentBean> getAdvSection() {
        return advSection;
    }

    public void setAdv(AdvBean adv) {
        this.adv = adv;
    }

    public void setAdvSection(List<AdvContentBean> advSection) {
        this.advSection = advSection;
    }
}
