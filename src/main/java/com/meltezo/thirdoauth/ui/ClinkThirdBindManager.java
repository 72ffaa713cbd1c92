/*
 * Turns a list of platform types into bind-list entries and stores them in the
 * ClinkThirdBindTypeData singleton, replacing whatever was there.
 */
package com.meltezo.thirdoauth.ui;

import com.meltezo.thirdoauth.inter.ClinkThirdOAuthPlatformType;

import java.util.ArrayList;
import java.util.List;

public class ClinkThirdBindManager {
    public static void registerBindTypes(List<ClinkThirdOAuthPlatformType> platformTypes) {
        List<ClinkThirdBindBean> bindTypes = new ArrayList<ClinkThirdBindBean>();

        // A null list runs no iterations, so an empty list is stored and earlier entries are
        // cleared; types other than YUNMI and HAIXIN are skipped, and repeated types give repeated
        // rows.
        for (int i = 0; platformTypes != null && i < platformTypes.size(); i ++) {
            ClinkThirdOAuthPlatformType platformType = platformTypes.get(i);
            if (platformType == ClinkThirdOAuthPlatformType.YUNMI) {
                //云米项目
                ClinkThirdBindBean thirdBindBean = new ClinkThirdBindBean();
                thirdBindBean.title = "云米绑定";
                // Building the strategy also registers the platform's implementation class with
                // ClinkThirdOAuthProductManager.
                thirdBindBean.strategy = new VioMiBindStrategy();
                bindTypes.add(thirdBindBean);
            } else if (platformType == ClinkThirdOAuthPlatformType.HAIXIN) {
                //海信项目
                new ClinkThirdBindBean();
                ClinkThirdBindBean  thirdBindBean = new ClinkThirdBindBean();
                thirdBindBean.title = "海信绑定";
                thirdBindBean.strategy = new HaixinBindStrategy();
                bindTypes.add(thirdBindBean);
            }
        }

        ClinkThirdBindTypeData.getInstance().setBindTypes(bindTypes);
    }
}
