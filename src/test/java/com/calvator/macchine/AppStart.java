/*
 * Each screen is built by Robolectric from the intent the previous one started, and only the first
 * screen's permission request is answered, so the run follows one chain of screens and stops when
 * the current one starts nothing within Host's wait of up to 200 idles.
 */
package com.calvator.macchine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start: does the host's part (stub API server, launcher intent, "allow", main looper) and
// prints each screen the app opens with its visible texts. It asserts nothing.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.startServer();
        android.app.Application app = RuntimeEnvironment.getApplication();
        Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Host.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        // Only the newest activity is watched; an intent started later by an earlier screen is
        // never followed.
        for (Intent next = Host.nextStarted(activity); next != null; next = Host.nextStarted(activity)) {
            activity = open(next);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component, so only explicit intents can be
        // followed.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // Empty or hidden text views print nothing, and the walk does not descend past a TextView.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
