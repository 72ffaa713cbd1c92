/*
 * Holds the process-wide third-party binding entries shown by the list activity. The list object
 * is created once and never replaced, and setThirdBindBeans and clear change its contents in
 * place, so holders of the returned list see updates.
 */
package com.meltezo.common.ui;

import java.util.ArrayList;
import java.util.List;

public class ThirdBindTypeData {

    List<ThirdBindBean> thirdBindBeans;

    private static final ThirdBindTypeData ourInstance = new ThirdBindTypeData();

    public static ThirdBindTypeData getInstance() {
        return ourInstance;
    }

    private ThirdBindTypeData() {
        thirdBindBeans=new ArrayList<>();
    }

    public List<ThirdBindBean> getThirdBindBeans() {
        return thirdBindBeans;
    }

    public void setThirdBindBeans(List<ThirdBindBean> thirdBindBeans) {
        // Passing the held list itself returns early, because clearing first would empty it before
        // addAll; passing null just empties it.
        if(thirdBindBeans==this.thirdBindBeans) {
            return;
        }
        this.thirdBindBeans.clear();
        if(thirdBindBeans!=null) {
            this.thirdBindBeans.addAll(thirdBindBeans);
        }
    }

    /**
     * 清除缓存数据
     */
    public void clear() {
        thirdBindBeans.clear();
    }
}
