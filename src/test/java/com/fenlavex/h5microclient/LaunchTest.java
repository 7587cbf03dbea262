/*
 * Robolectric tests of the launch path: splash, then MainActivity with the agreement prompt and
 * loading bar, then AppActivity. The helpers below poll the main looper and read Robolectric's
 * record of started activities.
 */
package com.fenlavex.h5microclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.jy.qlfhl.aligames.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        // The static channel must be set before MainActivity is built.
        SdkManager.params.setProperty("channel", "10001");
    }

    private static void runUntilFinishing(MainActivity activity) throws InterruptedException {
        // Waits up to 250 steps of 20 ms, about 5 s, for the loading bar to finish and the
        // activity to close.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String nextStarted(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * button is AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE; the dialog is expected to close
     * after the click.
     */
    private static MainActivity startAndAnswer(int button) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return activity;
    }

    @Test
    public void splashStartsMainActivityAndFinishes() {
        RedBeanSplashActivity splash = Robolectric.buildActivity(RedBeanSplashActivity.class).setup().get();
        // Advances one second of looper time so the splash's delayed end runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), next.intent.getComponent().getClassName());
        // MainActivity is started for a result with request code 11.
        assertEquals(11, next.requestCode);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeSavesFlagRunsBarTo25PercentAndNextStartSkipsDialog() throws Exception {
        MainActivity activity = startAndAnswer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", PrefsHelper.getString("user_agreement_"));
        runUntilFinishing(activity);
        assertEquals(AppActivity.class.getName(), nextStarted(activity));
        int frameWidth = activity.findViewById(R.id.slide_frame).getLayoutParams().width;
        int width = activity.findViewById(R.id.slide_highlight).getLayoutParams().width;
        // Partway through, the bar sits between a quarter and a half of the frame; for example, a
        // 400 px frame gives 100 ≤ width < 200.
        assertTrue(width >= (int) (frameWidth * 0.25) && width < frameWidth / 2);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The count stays at 1 from the first launch, so the stored "1" skips the prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        runUntilFinishing(again);
        assertEquals(AppActivity.class.getName(), nextStarted(again));
    }

    @Test
    public void refuseFinishesOnChannel10022ElseGoesOnWithoutSaving() throws Exception {
        // On channel 10022, refusing finishes without starting anything.
        SdkManager.params.setProperty("channel", "10022");
        MainActivity refused = startAndAnswer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());

        SdkManager.params.setProperty("channel", "10001");
        MainActivity other = startAndAnswer(AlertDialog.BUTTON_NEGATIVE);
        runUntilFinishing(other);
        assertEquals(AppActivity.class.getName(), nextStarted(other));
        // Refusing on another channel moves on, but the flag is not saved.
        assertNull(PrefsHelper.getString("user_agreement_"));
    }

    @Test
    public void leavingBeforeTheBarEndsStopsItAndComingBackGoesOn() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the activity is stopped for a second, the bar neither finishes nor starts
        // AppActivity.
        main.pause().stop();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.get().isFinishing());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        // After returning to the foreground, the bar resumes and leads on to AppActivity.
        main.restart().resume();
        runUntilFinishing(main.get());
        assertEquals(AppActivity.class.getName(), nextStarted(main.get()));
    }

    @Test
    public void secondLauncherStartIntoExistingTaskFinishesAtOnce() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher);
        // A launcher intent for an activity that is not the task root means a start into an
        // existing task, and both activities finish in onCreate.
        shadowOf(main.get()).setIsTaskRoot(false);
        assertTrue(main.create().get().isFinishing());
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class, launcher);
        shadowOf(app.get()).setIsTaskRoot(false);
        assertTrue(app.create().get().isFinishing());
    }
}
