package com.calvator.macchine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calvator.macchine.server.ApiServer;

import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

// The host's part that Robolectric leaves to its caller: the API server, permission answers, the main looper
public class Host {

    public static ApiServer startServer() throws IOException {
        ApiServer server = new ApiServer();
        System.setProperty(Appcontroller.BASE_URL_SETTING, server.url());
        return server;
    }

    // Answers the activity's last permission request with the given result (the granted state stays the caller's to set)
    public static void answerPermissions(Activity activity, int result) {
        shadowOf(activity).getNextStartedActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    // Lets the other threads answer, then runs what they and the timers posted to the main looper
    public static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    // The next activity the given one starts, or null when it starts none within 10 s
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
