/*
 * Stand-in for the channel's union SDK (sign-in and billing, served by no registry). It answers each
 * call on the main thread, as the SDK's own screens would: init, login, logout and exit succeed, login
 * and switchAccount (the SDK's own account menu) sign in a new account, and pay answers unpaid unless
 * a test has called setPaid(true). Its lifecycle members do nothing.
 */
package com.jyuc;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jyuc.entity.UserInfo;

import java.util.UUID;

public class UnionSdk {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int CANCELLED = 2;

    public interface Callback {
        void onResult(int code, String msg, Object data);
    }

    private static Callback accountCallback;
    private static boolean paid;
    private static int lastUid = 10000;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void init(Activity activity, String appId, String appKey, Callback initCallback,
                            Callback accountCallback) {
        UnionSdk.accountCallback = accountCallback;
        answer(initCallback, SUCCESS, "init", null);
    }

    public static void login(Activity activity, Callback callback) {
        answer(callback, SUCCESS, "login", newUser());
    }

    public static void switchAccount(Activity activity) {
        answer(accountCallback, SUCCESS, "switch account", newUser());
    }

    public static void logout(Activity activity, Callback callback) {
        answer(callback, SUCCESS, "logout", null);
    }

    public static void pay(Activity activity, String cpOrderId, String productName, String amount,
                           Callback callback) {
        String orderId = UUID.randomUUID().toString();
        answer(callback, paid ? SUCCESS : FAILED, paid ? "paid" : "unpaid", orderId);
    }

    public static void exit(Activity activity, Callback callback) {
        answer(callback, SUCCESS, "exit", null);
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    private static UserInfo newUser() {
        lastUid++;
        return new UserInfo(String.valueOf(lastUid), "player" + lastUid, UUID.randomUUID().toString());
    }

    private static void answer(final Callback callback, final int code, final String msg, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, msg, data);
            }
        });
    }
}
