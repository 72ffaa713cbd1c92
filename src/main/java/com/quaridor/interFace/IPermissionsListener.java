/*
 * Callbacks reporting whether a requested permission was granted or denied.
 */
package com.quaridor.interFace;

public interface IPermissionsListener {

    void onPermissionGranted();

    void onPermissionDenied();


}
