/* Stand-in for the Baidu location SDK (not served by any registry): receives location fixes. */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
