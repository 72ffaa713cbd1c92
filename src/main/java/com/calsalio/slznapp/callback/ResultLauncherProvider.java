/*
 * Lets a caller register a callback and get back a launcher that starts Intents and delivers each
 * ActivityResult to that callback.
 */
package com.calsalio.slznapp.callback;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

public interface ResultLauncherProvider {
    ActivityResultLauncher<Intent> registerResult(ActivityResultCallback<ActivityResult> resultCall);
}
