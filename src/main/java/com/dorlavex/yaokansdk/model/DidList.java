/*
 * Builds a list of did strings from a single did, from one YkDevice, or from a list of YkDevice
 * objects.
 */
package com.dorlavex.yaokansdk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Status query for one hub or several, published as {"dids":[...]}.
 */
public class DidList {
    /**
     * Only the constructors add to this list; getDids hands out the live list, not a copy.
     */
    private List<String> dids = new ArrayList<>();

    public DidList(String did) {
        dids.add(did);
    }

    public DidList(YkDevice device) {
        dids.add(device.getDid());
    }

    /**
     * An empty list gives an empty dids list, and a null list throws in the loop.
     */
    public DidList(List<YkDevice> devices) {
        for (YkDevice d : devices) {
            dids.add(d.getDid());
        }
    }

    public List<String> getDids() {
        return dids;
    }
}
