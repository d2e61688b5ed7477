/*
 * Walks every activity the app declares, skipping those under the ddshare package. For each one it
 * derives a layout name from the activity's class name, builds the activity, and checks that the
 * root of its content carries that name as its tag. The total count of screens checked is fixed.
 */
package com.ralbemex.qmgo.driver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void everyScreenOpensWithItsOwnLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] declared = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        int screens = 0;
        for (ActivityInfo info : declared) {
            // The ddshare activities are skipped because their layout does not follow the naming
            // scheme; DDShareActivityTest covers them.
            if (info.name.contains(".ddshare.")) {
                continue;
            }
            String[] parts = info.name.split("\\.");
            // For com.ralbemex.qmgo.driver.a0.A0Activity this gives "a0" and "A0" lowercased, so
            // blm_com_ralbemex_qmgo_driver_a0_activity_a0; replace drops every "Activity" in the
            // simple name, not just a suffix.
            String layout = "blm_com_ralbemex_qmgo_driver_" + parts[parts.length - 2] + "_activity_"
                    + parts[parts.length - 1].replace("Activity", "").toLowerCase();
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class))
                    .setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The class name is the failure message, so a mismatch shows which screen broke.
            assertEquals(info.name, layout, content.getChildAt(0).getTag());
            screens++;
        }
        // Adding or removing a non-ddshare activity in the manifest makes this count fail until it
        // is changed.
        assertEquals(33, screens);
    }
}
