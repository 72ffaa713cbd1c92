/*
 * Formats log lines with the calling thread's id in front, and gives each request a MarkerLog that
 * collects named, timestamped steps. A MarkerLog takes add calls until finish, which prints the
 * total time and then every step's delta; after finish, any further add throws.
 */
package rich;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Request logging: message formatting with the calling thread, and the per-request marker log that
 * records each step of a request and prints the timings when it finishes.
 */
public class RequestLog {
    public static final String TAG = "RichRequest";

    public static String buildMessage(String format, Object... args) {
        // Null args leave the format text as it is, so a literal percent sign in it is not parsed.
        // With args, buildMessage("x %d", 5) on thread 12 gives "[12] x 5".
        String msg = (args == null) ? format : String.format(Locale.US, format, args);
        return String.format(Locale.US, "[%d] %s", Thread.currentThread().getId(), msg);
    }

    public static class MarkerLog {
        /**
         * Read once when the class loads, so changing the log level later has no effect here.
         */
        public static final boolean ENABLED = Log.isLoggable(TAG, Log.VERBOSE);

        private static class Marker {
            final String name;
            final long thread;
            final long time;

            Marker(String name, long thread, long time) {
                this.name = name;
                this.thread = thread;
                this.time = time;
            }
        }

        private final List<Marker> markers = new ArrayList<>();
        private boolean finished = false;

        public synchronized void add(String name, long threadId) {
            if (finished) {
                throw new IllegalStateException("Marker added to finished log");
            }
            markers.add(new Marker(name, threadId, System.currentTimeMillis()));
        }

        public synchronized void finish(String header) {
            finished = true;
            if (markers.isEmpty()) {
                return;
            }
            long first = markers.get(0).time;
            // The total is the last marker's time minus the first's. For markers at 1000, 1003 and
            // 1010 ms, it prints "(10 ms)", then the deltas +0, +3 and +7, each measured from the
            // previous marker.
            long duration = markers.get(markers.size() - 1).time - first;
            Log.d(TAG, buildMessage("(%-4d ms) %s", duration, header));
            long prev = first;
            for (Marker marker : markers) {
                Log.d(TAG, buildMessage("(+%-4d) [%2d] %s", marker.time - prev, marker.thread, marker.name));
                prev = marker.time;
            }
        }
    }
}
