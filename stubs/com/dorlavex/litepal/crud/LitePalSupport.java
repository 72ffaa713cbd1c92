// Stand-in for LitePal's record base class (vendored LitePal, absent): save() keeps the record in
// the in-memory store of the LitePal stand-in and gives it an id.
package com.dorlavex.litepal.crud;

import com.dorlavex.litepal.LitePal;

public class LitePalSupport {
    private static long nextId = 1;
    private transient long baseObjId;

    public boolean save() {
        synchronized (LitePalSupport.class) {
            if (baseObjId == 0) {
                baseObjId = nextId++;
            }
        }
        return LitePal.save(this);
    }

    /** The record is kept by reference, so its new values are already stored. */
    public int update(long id) {
        return isSaved() && id == baseObjId ? 1 : 0;
    }

    public boolean isSaved() {
        return baseObjId != 0;
    }

    protected long getBaseObjId() {
        return baseObjId;
    }
}
