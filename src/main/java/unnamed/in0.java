/*
 * Makes an hn0 for an activity; DDShareDelegate returns a fresh instance on each call.
 */
package unnamed;

import android.app.Activity;

/**
 * Gives the share result delegate for an activity; the app registers its implementation for kk0.
 */
public interface in0 {

    hn0 a(Activity activity);
}
