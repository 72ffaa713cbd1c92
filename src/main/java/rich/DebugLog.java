package rich;

import android.util.Log;

/** Debug log of the request layer. */
public class DebugLog {
    public static void log(String msg) {
        Log.d(RequestLog.TAG, msg);
    }
}
