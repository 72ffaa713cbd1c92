/*
 * Lets an AssistCallback drive a bare Activity. onCreate hands the activity to the statically
 * stored pendingHandler, or finishes at once if none is set. Results for request code 999 are
 * passed on through an ActivityResultRunnable posted after a delay.
 */
package com.zalvelio.sportwatch.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalvelio.sportwatch.ble.assist.AssistCallback;

public class AsistActivity extends Activity {
	static AssistCallback pendingHandler;

	public static void setPendingHandler(AssistCallback handler) {
		pendingHandler = handler;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (pendingHandler == null) {
			finish();
			return;
		}
		if (requestCode == 999) {
			// a successful result is handled almost immediately, anything else after a longer delay
			int delayMs = 2000;
			// -1 is Activity.RESULT_OK, so only that result waits 50 ms; cancelled or other
			// results wait 2000 ms.
			if (resultCode == -1) {
				delayMs = 50;
			}
			new Handler().postDelayed(new ActivityResultRunnable(this,  requestCode,  resultCode,  data), delayMs);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (pendingHandler != null) {
			pendingHandler.onActivityCreated(this);
		} else {
			finish();
		}
	}
}
