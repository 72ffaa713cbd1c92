// Stand-in for LitePal's database connector (vendored LitePal, absent): the in-memory store needs
// no database, so opening it only checks that LitePal was initialised.
package com.dorlavex.litepal.tablemanager;

import com.dorlavex.litepal.LitePal;

public class Connector {
    public static boolean getDatabase() {
        return LitePal.getContext() != null;
    }
}
