/*
 * Registers both the YUNMI and HAIXIN bind entries and publishes them to the
 * ClinkThirdBindTypeData singleton.
 */
package com.meltezo.thirdoauth.ui;

import java.util.ArrayList;
import java.util.List;

public class ClinkThirdOAuthManager {
    /**
     * Static and never cleared, so each initBindTypes call appends two more entries and publishes
     * the grown list.
     */
    private static List<ClinkThirdBindBean> bindTypes = new ArrayList<ClinkThirdBindBean>();
    public static void initBindTypes() {
        ClinkThirdBindBean  thirdBindBean = new ClinkThirdBindBean();
        thirdBindBean.title = "云米绑定";
        thirdBindBean.strategy = new VioMiBindStrategy();
        bindTypes.add(thirdBindBean);

        thirdBindBean = new ClinkThirdBindBean();
        thirdBindBean.title = "海信绑定";
        thirdBindBean.strategy = new HaixinBindStrategy();
        bindTypes.add(thirdBindBean);

        ClinkThirdBindTypeData.getInstance().setBindTypes(bindTypes);
    }



}
