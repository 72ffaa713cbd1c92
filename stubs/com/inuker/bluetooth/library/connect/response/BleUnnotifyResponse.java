// Stand-in for Android-BluetoothKit (com.inuker.bluetooth:library, Apache-2.0, published on jcenter only,
// not served by the registry). Members the project calls only; written from the callers.
package com.inuker.bluetooth.library.connect.response;

public interface BleUnnotifyResponse extends BleResponse {
}
