/*
 * Writes background failures, with their stack traces, to the Android error log under TAG.
 */
package unnamed;

import android.util.Log;

public class ErrorReporter {

    public static final String TAG = "ErrorReporter";

    /**
     * Logs a failure that a background task cannot hand to a caller.
     */
    public static void report(Throwable error) {
        Log.e(TAG, "task failed", error);
    }
}
