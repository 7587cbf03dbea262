/*
 * Follows the chain of started activities from the launch intent. Each outer pass builds the
 * activity named by the current intent. An inner loop then runs up to 500 steps of 20 ms, about 10
 * s: it clicks the positive button of any showing AlertDialog, stops early once the loading bar is
 * hidden, and picks up the next started activity's intent. The chain ends when a screen starts
 * nothing.
 */
package com.fenlavex.h5microclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.jy.qlfhl.aligames.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here (mvn -q test -Dtest=StartApp): launches the manifest's
 * launcher activity, follows each activity it starts, accepts the agreement and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // If the package has no launcher intent, this is null and nothing runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("screen: " + type.getSimpleName());
            View bar = activity.findViewById(R.id.slide_highlight);
            printBar(activity, bar);
            // Cleared so the inner loop runs until a new activity appears.
            intent = null;
            for (int i = 0; i < 500 && intent == null; i++) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof AlertDialog && dialog.isShowing()) {
                    System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage() + " -> agree");
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
                // Leaves intent null, so the outer loop ends after this screen as well.
                if (bar != null && !bar.isShown()) {
                    break;
                }
                Thread.sleep(20);
                // Sleeping lets real-time background work run, and idleFor advances looper time by
                // the same 20 ms so delayed posts fire.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            printBar(activity, bar);
        }
    }

    private static void printBar(Activity activity, View bar) {
        // Screens without slide_highlight print nothing.
        if (bar != null) {
            // For example, "loading bar: 100 of 400 px".
            System.out.println(!bar.isShown() ? "loading overlay hidden" : "loading bar: " + bar.getLayoutParams().width
                    + " of " + activity.findViewById(R.id.slide_frame).getLayoutParams().width + " px");
        }
    }
}
