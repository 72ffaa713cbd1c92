package com.calsalio.appliances.healthmap.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.calsalio.appliances.healthmap.R;

/**
 * Tells the user that the health map needs the phone's location service, with a button that opens
 * the location settings.
 */
public class SystemLocationDialog extends AlertDialog {

    public SystemLocationDialog(Context context) {
        super(context);
        setTitle(R.string.healthmap_location_off_title);
        setMessage(context.getString(R.string.healthmap_location_off_message));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.healthmap_cancel), (d, w) -> dismiss());
        setButton(BUTTON_POSITIVE, context.getString(R.string.healthmap_open_location), (d, w) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }
}
