/*
 * Runs Nordic's DFU service for DfuHelperS02. For the service's notification it supplies the app's
 * launcher activity, resolved through the package manager, or null when that cannot be resolved.
 */
package cc.norvaria.sdk.ble.dfu;

import android.app.Activity;
import android.content.Intent;

import no.nordicsemi.android.dfu.DfuBaseService;

/** The DFU service run by DfuHelperS02; its notification opens the app's launcher screen. */
public class DfuServiceS02 extends DfuBaseService {

    @Override
    @SuppressWarnings("unchecked")
    protected Class<? extends Activity> getNotificationTarget() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // An app without a launcher activity has no launch intent, so null is returned instead of
        // a class.
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        try {
            // The unchecked cast covered by SuppressWarnings assumes the launch component is an
            // Activity.
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
