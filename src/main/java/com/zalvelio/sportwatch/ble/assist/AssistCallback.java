package com.zalvelio.sportwatch.ble.assist;

import android.app.Activity;
import android.content.Intent;

/**
 * What AsistActivity (a blank helper screen, e.g. for the Bluetooth-enable prompt) reports to the SDK.
 */
public interface AssistCallback {
    void onActivityCreated(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
