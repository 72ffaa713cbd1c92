/*
 * Receives each wave update packed into an Android Intent.
 */
package com.cynenix.micms.interfaces;

import android.content.Intent;

public interface IWaveUpdateListener {
    void onWaveUpdate(Intent intent);
}
