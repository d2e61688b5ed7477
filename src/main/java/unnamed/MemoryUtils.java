/*
 * Fills an ActivityManager.MemoryInfo from the system service; when the service is absent the
 * object comes back unfilled, and any throwable, for example from a null context, yields null.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(memoryInfo);
            }
            return memoryInfo;
        } catch (Throwable e) {
        }

        return null;
    }
}
