/*
 * Forwards search control to static AllInOneCore entry points. Start and stop take a search type,
 * a network change passes the new IP address, and the smart-link ack is switched on or off through
 * one call with true or false. Each method returns the core's int result unchanged.
 */
package com.galdarix.uhome.search.service;

import com.galdarix.uhome.usdk.base.service.AllInOneCore;
import com.galdarix.uhome.usdk.base.service.BaseNative;

public class SearchNative extends BaseNative {

    public static final int SEARCH_MODE_1 = 1;
    public static final int SEARCH_MODE_2 = 2;
    public static final int SEARCH_MODE_3 = 3;

    private long sessionHandle;

    public int searchStart(int type) {
        return AllInOneCore.searchStart(type);
    }

    public int searchStop(int type) {
        return AllInOneCore.searchStop(type);
    }

    public int searchNetworkChange(String ipAddress) {
        return AllInOneCore.searchNetworkChange(ipAddress);
    }

    public int smlkOpenAck() {
        return AllInOneCore.smartLinkAck(true);
    }

    public int smlkCloseAck() {
        return AllInOneCore.smartLinkAck(false);
    }

}
