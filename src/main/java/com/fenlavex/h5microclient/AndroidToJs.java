/*
 * Static bridge between the Cocos2d-x JavaScript side and the Android side. Calls from JS (login,
 * logout, pay) go to the SdkManager singleton. Results go back through evalJs, which queues a
 * script on the GL thread as a call on window.AndroidToJs. All state is static and shared with
 * other code, and the constructor must run before any method that uses sActivity.
 */
package com.fenlavex.h5microclient;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.server.accounts.CryptoHelper.ak;
import com.jyuc.entity.UserInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AndroidToJs {
    /**
     * Prefix that turns each script into a call on the JS-side AndroidToJs object.
     */
    private static final String JS_OBJECT = "window.AndroidToJs.";
    /**
     * Set by the constructor so the static methods can reach it; each new instance replaces it.
     */
    private static Cocos2dxActivity sActivity;
    private static String oaid;
    public static boolean sdkInited = false;
    /**
     * Set by login to block repeat calls; AppActivityTest expects it to be false again once the
     * SDK has answered.
     */
    public static boolean isLogin = false;
    /**
     * Set to 1 by a logout that JS starts. AppActivityTest expects it back at 0 afterwards, with
     * no runLogoutCallback. A logout started by the SDK while the flag is 0 gets one.
     */
    public static int logoutFlag = 0;
    public static UserInfo loginUser;

    public AndroidToJs(Cocos2dxActivity activity) {
        sActivity = activity;
    }

    /**
     * Only on API 28 and above, where the cutout field exists, lets content extend into the
     * display cutout on the short edges.
     */
    public void initNotch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = sActivity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            sActivity.getWindow().setAttributes(lp);
        }
    }

    public static void runCheckPoint(int point, Activity activity) {
        ak.a("checkpoint " + point + " " + activity);
    }

    public static String getChannel() {
        return SdkManager.getParam("channel");
    }

    public static String getAppVersion() {
        // If the package lookup fails, an empty version string is returned instead of an
        // exception.
        try {
            return sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOAIDSync() {
        // Reads the secure ANDROID_ID setting, keeps it in oaid and returns it.
        oaid = Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return oaid;
    }

    public static void showToast(final String msg) {
        // Toasts must be created on the UI thread, so the toast is posted there from whatever
        // thread JS calls on.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // JS -> Android
    public static void login() {
        // A second call while a login is in flight returns at once; AppActivityTest makes two
        // calls and gets one result.
        if (isLogin) {
            return;
        }
        isLogin = true;
        SdkManager.getInstance().login();
    }

    public static void logout() {
        // Marks this logout as started from JS before the SDK answers.
        logoutFlag = 1;
        SdkManager.getInstance().logout();
    }

    public static void pay(String cpOrderId, String productName, String amount) {
        SdkManager.getInstance().pay(cpOrderId, productName, amount);
    }

    // Android -> JS
    public static void runLoginCallback(String res) {
        // res goes inside single quotes as it is, for example a JSON object string.
        evalJs("runLoginCallback('" + res + "')");
    }

    public static void runLogoutCallback() {
        evalJs("runLogoutCallback()");
    }

    public static void runSwitchAccountCallback() {
        evalJs("runSwitchAccountCallback()");
    }

    public static void runPayCallback(int code, String msg) {
        // For example, code -2 with an empty msg gives "runPayCallback(-2,'')".
        evalJs("runPayCallback(" + code + ",'" + msg + "')");
    }

    public static void requestUserStatus() {
        evalJs("requestUserStatus()");
    }

    public static void resetUserStatus() {
        evalJs("resetUserStatus()");
    }

    /**
     * The script is queued to the engine's GL thread rather than run on the caller's thread. For
     * example, requestUserStatus() ends up evaluating "window.AndroidToJs.requestUserStatus()".
     */
    private static void evalJs(final String script) {
        sActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(JS_OBJECT + script);
            }
        });
    }
}
