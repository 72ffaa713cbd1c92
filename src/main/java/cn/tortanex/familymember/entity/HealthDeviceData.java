/*
 * One page of health entries together with the paging details that come with them.
 */
package cn.tortanex.familymember.entity;

import java.io.Serializable;
import java.util.List;

public class HealthDeviceData implements Serializable {
    public List<HealthEntryData> list;

    public Pager pager;
}
