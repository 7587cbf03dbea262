/*
 * Singleton wrapper around UnionSdk. Properties come from sdk.properties, loaded once when the
 * class loads. It holds the attached Activity and one listener per event. Each UnionSdk Callback
 * code becomes a listener call: SUCCESS maps to onSuccess, CANCELLED (where handled) to onCancel,
 * and any other code to onFailed with the code as a string. Listeners must be registered, and
 * attach called, before the matching calls and answers, because both read the fields directly.
 * Lifecycle methods pass straight through to UnionSdk.
 */
package com.fenlavex.h5microclient;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jyuc.UnionSdk;
import com.jyuc.entity.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SdkManager {
    private static String TAG = "SdkManager";
    private static SdkManager instance;
    /**
     * Package-private and static so tests can set "channel" directly before building activities.
     */
    static final Properties params = new Properties();
    /**
     * Set by attach and used by login, logout and pay; init and exit take their own Activity
     * instead.
     */
    Activity activity;
    /**
     * Each add method below keeps only the latest listener, so registering a second one replaces
     * the first.
     */
    SdkInitListener sdkInitListener;
    LoginListener loginListener;
    LogoutListener logoutListener;
    SwitchAccountListener switchAccountListener;
    PayListener payListener;
    ExitListener exitListener;

    static {
        // Runs once per class load and reads from the classpath root. On an IOException the error
        // is logged, params stays empty, and getParam returns null for every key.
        try {
            InputStream in = SdkManager.class.getResourceAsStream("/sdk.properties");
            params.load(in);
            in.close();
        } catch (IOException e) {
            Log.e(TAG, "sdk.properties", e);
        }
    }

    /**
     * synchronized so two threads calling this first at the same time still share one instance.
     */
    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Returns null for an absent key; AndroidToJs.getChannel reads "channel" this way.
     */
    public static String getParam(String key) {
        return params.getProperty(key);
    }

    public void addSdkInitListener(SdkInitListener listener) {
        sdkInitListener = listener;
    }

    public void addLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void addLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    public void addSwitchAccountListener(SwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public void addPayListener(PayListener listener) {
        payListener = listener;
    }

    public void addExitListener(ExitListener listener) {
        exitListener = listener;
    }

    /**
     * The first callback reports the init result once. The second stays with UnionSdk for account
     * switches made later from the SDK's own screens, so switchAccountListener must be set before
     * any switch. The activity passed here is not stored; attach is a separate call.
     */
    public void init(Activity activity, String appId, String appKey) {
        UnionSdk.init(activity, appId, appKey, new UnionSdk.Callback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                if (code == UnionSdk.SUCCESS) {
                    sdkInitListener.onSuccess();
                } else {
                    // Any code other than SUCCESS, say 7, arrives as onFailed("7", msg);
                    // AppActivityTest expects a toast showing "7".
                    sdkInitListener.onFailed(String.valueOf(code), msg);
                }
            }
        }, new UnionSdk.Callback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                if (code == UnionSdk.SUCCESS) {
                    // On success, data carries the new account and is cast to UserInfo.
                    switchAccountListener.onSuccess((UserInfo) data);
                } else if (code == UnionSdk.CANCELLED) {
                    switchAccountListener.onCancel();
                } else {
                    switchAccountListener.onFailed(String.valueOf(code), msg);
                }
            }
        });
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        // Uses the Activity from attach. The answer goes to loginListener: SUCCESS casts data to
        // UserInfo, CANCELLED calls onCancel, and anything else calls onFailed.
        UnionSdk.login(activity, new UnionSdk.Callback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                if (code == UnionSdk.SUCCESS) {
                    loginListener.onSuccess((UserInfo) data);
                } else if (code == UnionSdk.CANCELLED) {
                    loginListener.onCancel();
                } else {
                    loginListener.onFailed(String.valueOf(code), msg);
                }
            }
        });
    }

    public void logout() {
        // Has no cancel branch: every code other than SUCCESS becomes a failure.
        UnionSdk.logout(activity, new UnionSdk.Callback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                if (code == UnionSdk.SUCCESS) {
                    logoutListener.onSuccess();
                } else {
                    logoutListener.onFailed(String.valueOf(code), msg);
                }
            }
        });
    }

    /**
     * cpOrderId is final so the anonymous callback can capture it and return it with every
     * outcome, which lets the caller match answers to requests.
     */
    public void pay(final String cpOrderId, String productName, String amount) {
        UnionSdk.pay(activity, cpOrderId, productName, amount, new UnionSdk.Callback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                if (code == UnionSdk.SUCCESS) {
                    // On success, data is read as the SDK-side order id and msg is passed on.
                    payListener.onSuccess(msg, (String) data, cpOrderId);
                } else if (code == UnionSdk.CANCELLED) {
                    payListener.onCancel(cpOrderId);
                } else {
                    // The failure gives the code in the errCode slot and data as the order id; msg
                    // is not passed.
                    payListener.onFailed(cpOrderId, String.valueOf(code), (String) data);
                }
            }
        });
    }

    public void exit(Activity activity) {
        // Takes the activity as a parameter rather than using the attached one.
        UnionSdk.exit(activity, new UnionSdk.Callback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                if (code == UnionSdk.SUCCESS) {
                    exitListener.onSuccess();
                } else {
                    exitListener.onFailed(String.valueOf(code), msg);
                }
            }
        });
    }

    /**
     * This method and those below hand their arguments unchanged to the UnionSdk method of the
     * same name.
     */
    public void onNewIntent(Intent intent) {
        UnionSdk.onNewIntent(intent);
    }

    public void onResume(Activity activity) {
        UnionSdk.onResume(activity);
    }

    public void onPause(Activity activity) {
        UnionSdk.onPause(activity);
    }

    public void onStop(Activity activity) {
        UnionSdk.onStop(activity);
    }

    public void onStart(Activity activity) {
        UnionSdk.onStart(activity);
    }

    public void onDestroy(Activity activity) {
        UnionSdk.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        UnionSdk.onRestart(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UnionSdk.onActivityResult(activity, requestCode, resultCode, data);
    }
}
