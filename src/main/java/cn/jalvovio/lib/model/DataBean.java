package cn.jalvovio.lib.model;

import android.os.Parcelable;

/**
 * A reading from a device, handed to MiaoConnectBleListener.onBleDataResponse; the data type
 * tells which bean it is.
 */
public interface DataBean extends Parcelable {
}
