/*
 * Hosts the Cocos2d-x game view and brings up the game SDK while a splash overlay with a progress
 * bar covers the screen. onCreate runs SDKWrapper.init and then initApp, which shows the splash,
 * registers every SdkManager listener and only then calls SdkManager.init. The listeners write
 * login, logout and SDK-ready state into static AndroidToJs fields and forward results to its
 * callbacks. The splash timer keeps the bar full until AndroidToJs.sdkInited is set by the
 * init-success listener, then hides it. Lifecycle, intent and activity-result events are forwarded
 * to both SDKWrapper and SdkManager.
 */
package com.fenlavex.h5microclient;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.server.accounts.CryptoHelper.ak;
import com.jy.qlfhl.aligames.R;
import com.jyuc.entity.UserInfo;
import com.tds.tapdb.sdk.TapDB;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    private static String TAG = "AppActivity";
    /**
     * Set at the start of initApp; the static hideSplashEx posts its work through it, so
     * hideSplashEx must not run before initApp.
     */
    private static Cocos2dxActivity  sCocos2dxActivity;
    /**
     * Static so that the static hideSplashEx can reach the overlay that showSplash added to this
     * activity.
     */
    private static View  splashView;
    /**
     * Shared by showSplash, hideSplashEx, the timer task and onDestroy; every cancel also sets it
     * to null, so the null checks tell whether a timer still runs.
     */
    static Timer timer;
    /**
     * Splash progress in percent. It starts at 25 to carry on from the 25% at which MainActivity's
     * bar stops and launches this activity.
     */
    int currentValue = 25;
    /**
     * Pixel width of the bar's frame, read once in showSplash; the highlight width is always a
     * percentage of it.
     */
    int processFrameWidth = 0;


    final String  USER_AGREEMENT = "user_agreement_";
    public AppActivity() {

    }
    /**
     * Back is handled on key-up only, and is consumed rather than passed on. The activity does not
     * close here: exitGame asks the SDK, and only the exit listener's onSuccess calls finish.
     * Other keys take the default path.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        final int keyCode = event.getKeyCode();
        int action = event.getAction();
        // 统计是否要退出游戏
        if (keyCode == KeyEvent.KEYCODE_BACK  && action == KeyEvent.ACTION_UP) {
            Log.d(TAG, "onBackPressed  dispatchKeyEvent" +" KEYCODE_BACK");
            exitGame();
            return  true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The order matters: the static activity reference is set first, the splash is laid over the
     * content before SDK work starts, and SDK init comes last.
     */
    void initApp(){
        sCocos2dxActivity = this;
        showSplash();
        new AndroidToJs(sCocos2dxActivity).initNotch();
        initUnionGameSdk();
    }

    void submitPrivacyGrantResult(boolean quickGranted) {
    }

    /**
     * Runs only from the SDK init-success listener, so crash reporting, TapDB and the OAID lookup
     * all start after the SDK is up. The TapDB channel is "RedBean" followed by
     * AndroidToJs.getChannel(); for example, a channel of 7 gives "RedBean7".
     */
    void initOtherSdk(){
        Log.d(TAG, "");
        Log.d(TAG, "");
        CrashReport.initCrashReport(getApplicationContext(), "", false);
        Log.d(TAG, "");
        String channel = "RedBean"+ AndroidToJs.getChannel();
        Log.d(TAG, "channel="+channel);
        TapDB.init(this, "",channel ,AndroidToJs.getAppVersion());
        submitPrivacyGrantResult(true);
        AndroidToJs.getOAIDSync();
        Log.d(TAG, "");
     }

    /**
     * Requests storage read access only when the check result is not PERMISSION_GRANTED. The
     * request code 1 must match case 1 in onRequestPermissionsResult, which continues with
     * initUnionGameSdk or closes the activity.
     */
    public void initRequestPermission() {
        int REQUEST_EXTERNAL_STORAGE_CODE = 1;
        int permission = com.android.server.accounts.CryptoHelper.o.a(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(this,//如果没有权限就去申请
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE_CODE);//申请的请求码
        }
    }

    /**
     * initQkNotifiers runs before SdkManager.init so the init, login and other listeners are
     * registered before the SDK can report results. attach follows init.
     */
    public void initUnionGameSdk() {
        AndroidToJs.runCheckPoint(111, this);
        initQkNotifiers();
        SdkManager.getInstance().init(this, "", "");
        SdkManager.getInstance().attach(this);
    }

    //游戏的loading状态
    public static void hideSplash(){
        Log.d(TAG,  "");
    }

    /**
     * Runs its work on the UI thread because it is called from the splash timer's callbacks. If
     * splashView is null, nothing happens and the timer is not cancelled.
     */
    public static void hideSplashEx() {
        Log.d(TAG, "hideSplashEx");
        sCocos2dxActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (splashView != null) {
                    splashView.setVisibility(View.GONE);

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        });
    }


    /**
     * Inflates the splash layout over the whole content and sets the highlight to 25% of the frame
     * width. For example, a frame 400 px wide starts the bar at 100 px. A timer then grows the bar
     * by 1% per tick.
     */
    private void showSplash() {
        Log.d(TAG, "showSplash");
        splashView = LayoutInflater.from(this).inflate(R.layout.splash, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.addContentView(splashView, layoutParams);
        LinearLayout progress = this.findViewById(R.id.slide_highlight);
        ViewGroup.LayoutParams lp = progress.getLayoutParams();
        ImageView frame = this.findViewById(R.id.slide_frame);
        processFrameWidth = frame.getLayoutParams().width;
        lp.width =  (int) (processFrameWidth*0.25);
        progress.setLayoutParams(lp);
        timer = new Timer();
        // TimerTask runs on the Timer's own thread, so all view changes are posted to the UI
        // thread.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                AppActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        currentValue++;
                        LinearLayout progress = AppActivity.this
                                .findViewById(R.id.slide_highlight);
                        ViewGroup.LayoutParams lp = progress.getLayoutParams();
                        // Width follows the percentage: at currentValue 60 with a 400 px frame,
                        // the width is 0.6 × 400 = 240 px.
                        lp.width =  (int) (currentValue * 0.01 * processFrameWidth);
                        progress.setLayoutParams(lp);
                        // At 100 the value is clamped, and hiding waits for AndroidToJs.sdkInited.
                        // Until that is true, the task keeps firing every 20 ms with the bar full.
                        if (currentValue >= 100) {
                            currentValue = 100;
                            if (AndroidToJs.sdkInited) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                hideSplashEx();
                            }
                        }
                    }
                });
            }
        };

        // Starts after 50 ms and repeats every 20 ms. Going from 25 to 100 takes 75 ticks, so the
        // splash stays at least about 1.5 s.
        timer.schedule(timerTask, 50, 20);
    }


    /**
     * Registers all SDK callbacks in one place. Each callback shows a toast, updates static
     * AndroidToJs state, and passes results to AndroidToJs callbacks.
     */
    private void initQkNotifiers() {
        SdkManager sdkMgr = SdkManager.getInstance();

        sdkMgr.addSdkInitListener(new SdkInitListener() {
            @Override
            public void onSuccess() {
                AndroidToJs.runCheckPoint(112, AppActivity.this);
                AndroidToJs.showToast("");
                // Setting this flag is what lets the splash timer hide the splash once the bar
                // reaches 100.
                AndroidToJs.sdkInited = true;
                initOtherSdk();
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                AndroidToJs.runCheckPoint(113, AppActivity.this);
                AndroidToJs.showToast("" + errCode);
                // On init failure, init is called again at once with the same arguments, so each
                // failure starts another attempt.
                SdkManager.getInstance().init(sCocos2dxActivity, "","");
            }
        });

        sdkMgr.addLoginListener(new LoginListener() {
            @Override
            public void onSuccess(UserInfo user) {
                if (user != null) {
                    AndroidToJs.showToast("" + user.getUID() + "\n\r" + "UserName:  "
                            + user.getUserName() + "\n\r" + "Token:  "
                            + user.getToken());
                    String channelId = AndroidToJs.getChannel();
                    // Builds {"result":1,"uid":"…","token":"…","channel":…}; the channel value is
                    // inserted without quotes.
                    String res = "{\"result\":1,\"uid\":\""+ user
                            .getUID()+"\",\"token\":\""+ user
                            .getToken()+"\",\"channel\":"+channelId+"}";
                    ak.a("user info str ----" + res);
                    // The user is stored before the login callback runs, and isLogin is cleared
                    // after the status request is made.
                    AndroidToJs.loginUser = user;
                    AndroidToJs.runLoginCallback(res);
                    AndroidToJs.requestUserStatus();
                    AndroidToJs.isLogin = false;
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                AndroidToJs.showToast("" + errCode);
                AndroidToJs.isLogin = false;
                AndroidToJs.resetUserStatus();
            }

            @Override
            public void onCancel() {
                AndroidToJs.showToast("");
                AndroidToJs.isLogin = false;
                AndroidToJs.resetUserStatus();
            }
        });

        sdkMgr.addLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                AndroidToJs.showToast("");
                AndroidToJs.resetUserStatus();
                // The logout callback runs only when logoutFlag is 0. Any other value suppresses
                // it for this one event, because the flag is reset to 0 on success and on failure
                // alike.
                if (AndroidToJs.logoutFlag == 0 ) {
                    AndroidToJs.runLogoutCallback();// 这里只用做回传用
                }
                AndroidToJs.logoutFlag = 0;
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                AndroidToJs.showToast("" + errCode);
                AndroidToJs.logoutFlag = 0;
            }
        });

        sdkMgr.addSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onSuccess(UserInfo user) {
                if (user != null) {
                    AndroidToJs.showToast("" + user.getUID() + "\n\r"
                            + "UserName:  " + user.getUserName() + "\n\r"
                            + "Token:  " + user.getToken());
                }
                // Status is reset before the new user is stored; the user may be null here, since
                // only the toast is guarded.
                AndroidToJs.resetUserStatus();
                AndroidToJs.loginUser = user;
                // Same one-shot suppression as logout: a non-zero logoutFlag skips the callback
                // once, and every outcome resets it to 0.
                if (AndroidToJs.logoutFlag == 0) {

                    AndroidToJs.runSwitchAccountCallback();// 这里只用做回传用
                }
                AndroidToJs.logoutFlag = 0;
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                AndroidToJs.showToast("" + errCode);
                AndroidToJs.logoutFlag = 0;
            }

            @Override
            public void onCancel() {
                AndroidToJs.showToast("");
                AndroidToJs.logoutFlag = 0;
            }
        });

        sdkMgr.addPayListener(new PayListener() {
            @Override
            public void onSuccess(String msg, String orderId, String cpOrderId) {

                AndroidToJs.showToast(msg + "" + orderId);
                // Pay results reach the script side as codes: 0 for success, -2 for failure, -1
                // for cancel.
                AndroidToJs.runPayCallback(0, "");
            }

            @Override
            public void onFailed(String cpOrderId, String errCode, String orderId) {
                AndroidToJs.showToast("支付失败:pay failed,cpOrderID:" + cpOrderId
                        + ",message:" + errCode);
                AndroidToJs.runPayCallback(-2, "");
            }

            @Override
            public void onCancel(String cpOrderId) {
                AndroidToJs.showToast("" + cpOrderId);
                AndroidToJs.runPayCallback(-1, "");
            }
        });

        // 设置退出SDK回调接口监听
        sdkMgr.addExitListener(new ExitListener() {
            @Override
            public void onSuccess() {
                // The only path by which the back key ends up closing the activity.
                finish();
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                AndroidToJs.showToast("" + errCode);
            }
        });
    }

    //退出游戏
    private void exitGame(){
        SdkManager.getInstance().exit(this);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // EGL configuration: 5/6/5 red, green and blue bits, no alpha, a 16-bit depth buffer and
        // an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView,this);
        return glSurfaceView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG,"onWindowFocusChanged:" + hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
        Log.d(TAG,"onConfigurationChanged:" + newConfig.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        // A launcher start (MAIN action with the LAUNCHER category) into a task that already has
        // this app running finishes this duplicate before any SDK work.
        if (!isTaskRoot()) {
            // A launcher start into an existing task just closes this instance
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    && getIntent().getAction() != null
                    && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // SDKWrapper is initialised before initApp, so it exists before the splash and SDK setup
        // run.
        SDKWrapper.getInstance().init(this);
        initApp();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
        Log.d(TAG,"onSaveInstanceState:" + outState.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG,"onRestoreInstanceState:" + savedInstanceState.toString());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
        SdkManager.getInstance().onNewIntent(intent);
        Log.d(TAG,"onNewIntent");
    }

    /**
     * onResume, onPause, onStop, onStart, onRestart and onNewIntent call super first, then forward
     * the event to SDKWrapper and then to SdkManager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        SdkManager.getInstance().onResume(this);
        Log.d(TAG,"onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        SdkManager.getInstance().onPause(this);
        Log.d(TAG, "onPause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        SdkManager.getInstance().onStop(this);
        Log.d(TAG, "onStop");

    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKWrapper.getInstance().onStart();
        SdkManager.getInstance().onStart(this);
        Log.d(TAG, "onStart");
        // Reapplied on each start so the screen stays on while the game is visible.
        this.setKeepScreenOn(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An instance that is not the task root returns here, so it skips cancelling the timer and
        // destroying the SDKs.
        if(!isTaskRoot()){
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        SDKWrapper.getInstance().onDestroy();
        SdkManager.getInstance().onDestroy(this);
        Log.d(TAG, "onDestroy");

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
        SdkManager.getInstance().onRestart(this);
        Log.d(TAG, "onRestart");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 is the one used by initRequestPermission.
            case 1:                         //与申请权限的requestCode一样，在此处相当于进行了接收
                // An empty result array, as after an interrupted request, counts as a denial and
                // closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initUnionGameSdk();
                } else {
                    //没有允许获得权限就提示
                    Toast.makeText(this, "用户禁止了权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
                return;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // The result goes to both SDK layers, whichever of them started the activity.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        SdkManager.getInstance().onActivityResult(AppActivity.this,requestCode,resultCode,data);
    }
}
