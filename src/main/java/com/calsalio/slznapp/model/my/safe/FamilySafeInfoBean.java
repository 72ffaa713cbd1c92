package com.calsalio.slznapp.model.my.safe;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the house's safety contacts (/v4/app/whouse/message/getFamilySafetyInfo); each row is read
 * straight from its fields by SafeCenterAdapter.
 */
public class FamilySafeInfoBean implements Serializable {
    private List<InfoBean> list;

    public List<InfoBean> getList() {
        return list;
    }

    public static class InfoBean implements Serializable {
        public String name;
        public String address;
        public String phone;
    }
}
