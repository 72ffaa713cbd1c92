// Stand-in for the Tuya Home SDK (com.tuya.smart, proprietary, in no registry). Written from the project's
// calls only.
package com.tuya.smart.home.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A Tuya home of the logged-in account.
 */
public class HomeBean {
    private final long homeId;
    private final String name;
    private final List<String> rooms;

    public HomeBean(long homeId, String name, List<String> rooms) {
        this.homeId = homeId;
        this.name = name;
        this.rooms = rooms == null ? new ArrayList<>() : new ArrayList<>(rooms);
    }

    public long getHomeId() { return homeId; }
    public String getName() { return name; }
    public List<String> getRooms() { return rooms; }
}
