/*
 * Eagerly created singleton holding the bind-type list that the list screen reads and the managers
 * replace.
 */
package com.meltezo.thirdoauth.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 第三方绑定类型数据
 */
public class ClinkThirdBindTypeData {
    private static final ClinkThirdBindTypeData instance = new ClinkThirdBindTypeData();
    List<ClinkThirdBindBean> bindTypes = new ArrayList<ClinkThirdBindBean>();

    public static ClinkThirdBindTypeData getInstance() {
        return instance;
    }

    private ClinkThirdBindTypeData() {
    }

    public List<ClinkThirdBindBean> getBindTypes() {
        // Returns the live internal list, not a copy, so callers see later changes.
        return bindTypes;
    }

    public void setBindTypes(List<ClinkThirdBindBean> bindTypes) {
        // Clears before copying, so a null argument leaves the list empty.
        this.bindTypes.clear();
        if (bindTypes != null) {
            this.bindTypes.addAll(bindTypes);
        }
    }

    public void clear() {
        bindTypes.clear();
    }
}
