/*
 * Lets a caller without an activity get an activity result. startForResult stores the listener
 * under a fresh numeric key and launches this activity with the target intent, the request code
 * and the key; onCreate then starts the target for a result. onActivityResult removes the listener
 * by its key, calls it once and finishes. The static listener map is shared by all calls and
 * guarded by synchronizing on itself.
 */
package com.zalrivia.library.ble.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * An invisible activity that starts an intent for a result from any Context and hands the result
 * to a listener, then finishes.
 */
public class ShadowActivity extends Activity {
    private static final String EXTRA_INTENT = "shadow_intent";
    private static final String EXTRA_REQUEST_CODE = "shadow_request_code";
    private static final String EXTRA_KEY = "shadow_key";
    private static final Map<String, ResultListener> listeners = new HashMap<>();
    private static int nextKey;

    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    public interface IIntentReply {
        void onReply(int resultCode, Intent data);
    }

    public static void startForResult(Context context, Intent intent, int requestCode, IIntentReply reply) {
        // The IIntentReply overload adapts to ResultListener through a method reference; a null
        // reply stays null, so its result is discarded.
        startForResult(context, intent, requestCode, reply == null ? null : (ResultListener) reply::onReply);
    }

    public static void startForResult(Context context, Intent intent, int requestCode, ResultListener listener) {
        String key;
        synchronized (listeners) {
            key = String.valueOf(nextKey++);
            listeners.put(key, listener);
        }
        Intent shadow = new Intent(context, ShadowActivity.class);
        shadow.putExtra(EXTRA_INTENT, intent);
        shadow.putExtra(EXTRA_REQUEST_CODE, requestCode);
        shadow.putExtra(EXTRA_KEY, key);
        // A context that is not an activity, such as the application or a service, needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            shadow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(shadow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation: after recreation from saved state, the target has already
        // been launched and its result still arrives here.
        if (savedInstanceState == null) {
            Intent intent = getIntent().getParcelableExtra(EXTRA_INTENT);
            startActivityForResult(intent, getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ResultListener listener;
        synchronized (listeners) {
            listener = listeners.remove(getIntent().getStringExtra(EXTRA_KEY));
        }
        if (listener != null) {
            listener.onResult(resultCode, data);
        }
        finish();
    }
}
