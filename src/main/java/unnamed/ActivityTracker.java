/*
 * Keeps the last non-null activity given to setActivity behind a weak reference, so both getters
 * return null when none was set or the activity has been collected.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    public static WeakReference<Activity> activityRef;

    @Deprecated
    @Nullable
    public static Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        
        return null;
    }

    @Deprecated
    @Nullable
    public static Context getContext() {
        if (activityRef == null) {
            return null;
        }
        return activityRef.get();
    }

    @Deprecated
    public static void setActivity(Activity activity) {
        // A null argument leaves the previous reference in place rather than clearing it.
        if (activity == null) {
            return;
        }

        activityRef = new WeakReference<>(activity);
    }

}
