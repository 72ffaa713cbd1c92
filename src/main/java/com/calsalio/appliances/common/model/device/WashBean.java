/*
 * Holds washing cabinet totals: accumulated power use and water use, both kept as long values. It
 * also holds a nested WashNaviPageBean, which the sample JSON shows carrying a washTotal count; in
 * the sample, all three start at zero.
 */
package com.calsalio.appliances.common.model.device;

import java.io.Serializable;

/**
 * @Description 洗衣柜bean
 */
public class WashBean implements Serializable {

    /**
     * powerTotal : 0
     * waterConsumeTotal : 0
     * marvellWashNaviPage : {"washTotal":0}
     */

    private long powerTotal;

    /**
     * A long gives running totals room beyond the int range.
     */
    private long waterConsumeTotal;

    private WashNaviPageBean marvellWashNaviPage;

    public long getPowerTotal() {
        return powerTotal;
    }

    public long getWaterConsumeTotal() {
        return waterConsumeTotal;
    }

    public WashNaviPageBean getMarvellWashNaviPage() {
        return marvellWashNaviPage;
    }

    public void setPowerTotal(long powerTotal) {
        this.powerTotal = powerTotal;
    }

    public void setWaterConsumeTotal(long waterConsumeTotal) {
        this.waterConsumeTotal = waterConsumeTotal;
    }

    public void setMarvellWashNaviPage(WashNaviPageBean marvellWashNaviPage) {
        this.marvellWashNaviPage = marvellWashNaviPage;
    }
}
