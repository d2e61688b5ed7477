/*
 * Carries launch extras and an optional target class; neither constructor sets requestCode, so it
 * reads 0 unless assigned through the public field.
 */
package unnamed;

import android.content.Intent;

import java.util.Map;

public class PageLaunchParams {

    public Map<String, Object> extras;

    public Class<?> targetClass;

    public int requestCode;

    public PageLaunchParams(Intent intent, Map<String, Object> extras) {
        this.extras = extras;
    }

    public PageLaunchParams(Intent intent, Map<String, Object> extras, Class<?> targetClass) {
        this.extras = extras;
        this.targetClass = targetClass;
    }

    public final Map<String, Object> getExtras() {
        return extras;
    }

    public final Class<?> getTargetClass() {
        return targetClass;
    }

    public final int getRequestCode() {
        return requestCode;
    }
}
