/*
 * Robolectric tests of AppActivity and the JS bridge. Each test resets the static flags and the
 * channel, then builds a fresh AppActivity. Idling the main looper delivers the SDK answers, which
 * are posted there. The tests check the scripts sent to JS by reading log lines tagged
 * "Cocos2dxJavascriptJavaBridge".
 */
package com.fenlavex.h5microclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jy.qlfhl.aligames.R;
import com.jyuc.UnionSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Same prefix as AndroidToJs.JS_OBJECT, so expected scripts match the bridge strings exactly.
     */
    private static final String JS = "window.AndroidToJs.";
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * Taken after create but before start and resume, so it records the bar's width before any
     * progress.
     */
    private int startWidth;

    @Before
    public void setUp() {
        // params is static and shared, so the channel must be set before the activity reads it.
        SdkManager.params.setProperty("channel", "10001");
        // Static fields keep values left by earlier tests in the same run, so each one is reset
        // here.
        AndroidToJs.sdkInited = false;
        AndroidToJs.isLogin = false;
        AndroidToJs.logoutFlag = 0;
        AndroidToJs.loginUser = null;
        // Payments answer as unpaid unless a test turns this on.
        UnionSdk.setPaid(false);
        controller = Robolectric.buildActivity(AppActivity.class).create();
        activity = controller.get();
        startWidth = activity.findViewById(R.id.slide_highlight).getLayoutParams().width;
        controller.start().postCreate(null).resume().visible();
    }

    @After
    public void tearDown() {
        // timer is static; cancelling it keeps one test's ticks out of the next.
        if (AppActivity.timer != null) {
            AppActivity.timer.cancel();
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper, including SDK answers posted by Handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static List<String> js() {
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    @Test
    public void gameScreenShowsLoadingBarFrom25PercentUntilSdkInited() throws Exception {
        View frame = activity.findViewById(R.id.slide_frame);
        View bar = activity.findViewById(R.id.slide_highlight);
        int frameWidth = frame.getLayoutParams().width;
        // The bar starts at a quarter of the frame; for example, a 400 px frame gives 100 px.
        assertEquals((int) (frameWidth * 0.25), startWidth);
        View engine = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(engine instanceof Cocos2dxGLSurfaceView);
        assertTrue(engine.getKeepScreenOn());
        // Set by initNotch.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        View splash = (View) bar.getParent();
        // Polls up to 250 times at 20 ms, about 5 s. Sleeping lets background ticks run, and
        // idling applies the UI updates they post.
        for (int i = 0; i < 250 && splash.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, splash.getVisibility());
        // Once the overlay is gone, the bar has reached the frame's full width.
        assertTrue(bar.getLayoutParams().width >= frameWidth);
    }

    @Test
    public void sdkInitSuccessInitsTapDbAndFailureInitsAgain() {
        // Delivers the init answer posted during create.
        idle();
        assertTrue(AndroidToJs.sdkInited);
        // The channel TapDB gets is "RedBean" followed by the channel parameter, here 10001.
        assertEquals(Arrays.asList("init clientId= channel=RedBean10001 gameVersion=1.0.0"), logs("TapDB"));

        AndroidToJs.sdkInited = false;
        // Simulates a failed init answer by calling the listener directly.
        SdkManager.getInstance().sdkInitListener.onFailed("7", "");
        idle();
        assertTrue(ShadowToast.showedToast("7"));
        // After the failure toast, sdkInited is true again, so init was run a second time and
        // succeeded.
        assertTrue(AndroidToJs.sdkInited);
    }

    @Test
    public void storagePermissionIsAskedAndItsResultInitsSdkOrFinishes() {
        activity.initRequestPermission();
        assertEquals(Arrays.asList("android.permission.READ_EXTERNAL_STORAGE"),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Runs the init started during create and clears the flag, so the assertion after the
        // grant proves that the grant started init.
        idle();
        AndroidToJs.sdkInited = false;
        // Request code 1 with a granted result.
        activity.onRequestPermissionsResult(1, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(AndroidToJs.sdkInited);
        assertFalse(activity.isFinishing());

        // A denied result shows a toast and closes the activity.
        activity.onRequestPermissionsResult(1, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("用户禁止了权限", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleIsHandedOn() {
        // Walks every lifecycle step; the test passes as long as none of them throws.
        controller.newIntent(new Intent()).pause().stop().restart().start().resume().pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void loginSendsUserToJsOnceAndCancelResetsStatus() {
        AndroidToJs.login();
        // Ignored, because isLogin is still set from the first call.
        AndroidToJs.login();
        idle();
        // Expected JSON: result 1, uid and token from the stored user, and channel as the number
        // 10001 from params.
        String res = "{\"result\":1,\"uid\":\"" + AndroidToJs.loginUser.getUID() + "\",\"token\":\""
                + AndroidToJs.loginUser.getToken() + "\",\"channel\":10001}";
        // A login sends the user to JS first, then asks JS for the user status.
        assertEquals(Arrays.asList(JS + "runLoginCallback('" + res + "')", JS + "requestUserStatus()"), js());
        assertFalse(AndroidToJs.isLogin);

        // Drives the cancel branch directly.
        SdkManager.getInstance().loginListener.onCancel();
        idle();
        assertEquals(JS + "resetUserStatus()", js().get(2));
        assertFalse(AndroidToJs.isLogin);
    }

    @Test
    public void logoutCallsJsBackOnlyWhenTheSdkStartedIt() {
        AndroidToJs.logout();
        idle();
        assertEquals(Arrays.asList(JS + "resetUserStatus()"), js());
        // The flag is cleared once the SDK answers a JS-started logout, and only resetUserStatus
        // is sent.
        assertEquals(0, AndroidToJs.logoutFlag);

        // Started from the SDK side with the flag at 0, so JS also gets runLogoutCallback.
        SdkManager.getInstance().logout();
        idle();
        assertEquals(Arrays.asList(JS + "resetUserStatus()", JS + "resetUserStatus()", JS + "runLogoutCallback()"),
                js());
    }

    @Test
    public void switchAccountStoresNewUserAndTellsJs() {
        AndroidToJs.login();
        idle();
        String firstUid = AndroidToJs.loginUser.getUID();
        // Fires the account callback that SdkManager.init handed to UnionSdk.
        UnionSdk.switchAccount(activity);
        idle();
        assertNotEquals(firstUid, AndroidToJs.loginUser.getUID());
        // Indexes 2 and 3 skip the two scripts sent by the login.
        assertEquals(Arrays.asList(JS + "resetUserStatus()", JS + "runSwitchAccountCallback()"),
                js().subList(2, 4));
    }

    @Test
    public void payAnswersFailedUnlessPaid() {
        // Unpaid, so JS gets code -2; once paid, it gets 0.
        AndroidToJs.pay("cp1", "gems", "6");
        idle();
        UnionSdk.setPaid(true);
        AndroidToJs.pay("cp2", "gems", "6");
        idle();
        assertEquals(Arrays.asList(JS + "runPayCallback(-2,'')", JS + "runPayCallback(0,'')"), js());
    }

    @Test
    public void releasingBackKeyExitsThroughSdk() {
        // Pressing back alone does nothing; releasing it asks the SDK to exit, and the answer
        // finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(activity.isFinishing());
    }
}
