package com.calsalio.appliances.scene.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.ProvincInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Location helpers of the scene screens: whether location is on, the dialog that sends the user
 * to the settings, and the bundled city list.
 */
public class LocationUtil {

    /** Dialog type: the location service is off. */
    public static final int ERROR_SERVICE_OFF = 0;
    /** Dialog type: the app may not use location. */
    public static final int ERROR_NO_PERMISSION = 1;

    /** Whether GPS or network location is switched on. */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Shows why location cannot be used; the confirm button opens the location settings (type 0)
     * or the app's settings (type 1).
     */
    public static Dialog showLocErrorDialog(Context context, int type) {
        int message = type == ERROR_NO_PERMISSION ? R.string.scene_loc_permission_tip : R.string.scene_loc_service_tip;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, (d, w) -> d.dismiss())
                .setPositiveButton(R.string.scene_go_setting, (d, w) -> {
                    Intent intent;
                    if (type == ERROR_NO_PERMISSION) {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                    } else {
                        intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** The text of an asset file; empty when it cannot be read. */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "utf-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static List<ProvincInfoBean> jsonToList(String json) {
        return new Gson().fromJson(json, new TypeToken<List<ProvincInfoBean>>() {
        }.getType());
    }
}
