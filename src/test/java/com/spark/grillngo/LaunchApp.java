/*
 * Starts the app inside Robolectric the way a launcher would and prints what the first screen
 * shows. The package manager's launch intent picks the activity class, which is built with that
 * same intent and taken to resumed. print() then walks the view tree from the decor view and
 * writes one line for each visible TextView and each other view that has a content description.
 */
package com.spark.grillngo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here, not a test (the build leaves it out of `mvn test`): `mvn test -Dtest=LaunchApp`
 * opens the manifest's launcher screen as a phone's launcher would and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws a ClassCastException if the launcher entry does not name an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks every ancestor, so returning here skips the hidden view together
        // with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews too, so their labels print here; other views show only a content
        // description, in brackets.
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
