/*
 * Checks the class name from the screen property against the app's declared activities before
 * loading it, so a name that is not a declared activity ends with a printed message instead of a
 * class-loading failure. A declared activity is then built through Robolectric's full create,
 * start and resume setup, and the root view of its inflated content is inspected and printed.
 */
package com.ralbemex.qmgo.driver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the screen named by -Dscreen under Robolectric and prints what it shows. Not a test: run
 * it with mvn -q test -Dtest=Launcher -Dscreen=com.ralbemex.qmgo.driver.a0.A0Activity
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void open() throws Exception {
        String screen = System.getProperty("screen", "");
        Context context = RuntimeEnvironment.getApplication();
        try {
            // Throws NameNotFoundException when the manifest declares no activity under this class
            // name, including when the property is not set.
            context.getPackageManager().getActivityInfo(new ComponentName(context, screen), 0);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("'" + screen + "' is no activity of the app");
            return;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class))
                .setup().get();
        // The content frame holds what setContentView put in, so child 0 is the root of the
        // screen's layout; a screen that sets no content view has no child here and the next lines
        // fail.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("activity:  " + activity.getClass().getName());
        // The tag is the value ScreensTest compares with the expected layout name.
        System.out.println("layout:    " + root.getTag());
        System.out.println("root view: " + root.getClass().getSimpleName());
    }
}
