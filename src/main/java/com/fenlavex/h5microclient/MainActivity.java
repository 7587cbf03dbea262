/*
 * Launch screen that shows the splash layout, makes sure the user agreement has been handled, and
 * then runs a progress bar from 0 to 25% before starting AppActivity. onStart reads a stored flag
 * and either starts the bar at once or shows an agreement dialog whose answer decides whether to
 * continue. The Timer field acts as the on/off switch: onStop cancels and clears it, onRestart
 * creates a new one, and startProgress does nothing without one.
 */
package com.fenlavex.h5microclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.server.accounts.CryptoHelper.ak;
import com.jy.qlfhl.aligames.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
    private static String tag = "MainActivity";
    final String  userAgreementKey = "user_agreement_";
    /**
     * Null after onStop or after the launch to AppActivity; startProgress treats null as "do not
     * run".
     */
    Timer timer;
    MainActivity activity = null;
    /**
     * Percent of the frame width shown by the highlight. It is not reset on restart, so a
     * restarted bar carries on from its last value.
     */
    int progress = 0;
    public MainActivity(){
    }



    /**
     * Schedules a 20 ms tick that grows the bar by 1% of the frame width. At 25%, after about 25
     * ticks or 0.5 s, it stops the timer and opens AppActivity.
     */
    public void startProgress() {
        if (this.timer == null ) {
            return;
        }
        final ImageView imageView = this.findViewById(R.id.slide_frame);
        final  ViewGroup.LayoutParams frameParams = imageView.getLayoutParams();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progress++;
                        LinearLayout progressLayout = MainActivity.this.findViewById(R.id.slide_highlight);
                        ViewGroup.LayoutParams lp = progressLayout.getLayoutParams();
                        Log.d("", "match_parent = " + progress);
                        // For example, progress 10 on a frame 400 px wide gives 0.1 × 400 = 40 px.
                        lp.width = (int) (progress * 0.01 * frameParams.width);
                        progressLayout.setLayoutParams(lp);
                        if (progress >= 25) {
                            // Ticks already posted to the UI thread can still run after cancel.
                            // Because the timer is set to null before the launch, a second tick at
                            // 25 does not start AppActivity again.
                            if (timer != null) {
                                progress = 25;
                                ak.a("Init ok jump");
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                Intent appIntent = new Intent(MainActivity.this, AppActivity.class);
                                MainActivity.this.startActivity(appIntent);
                                // The transition animations come from another package's R class.
                                MainActivity.this.overridePendingTransition(com.bantu.sgzdwz.wdj.R.drawable.qk_game_load01,
                                        com.bantu.sgzdwz.wdj.R.drawable.qk_game_load02);
                                finish();
                            }
                        }
                    }
                });
            }
        };
        this.timer.schedule(timerTask, 20, 20);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher start into a task that is already running this app closes the new copy at
        // once.
        if (!isTaskRoot()) {
            // A launcher start into an existing task just closes this instance
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    && getIntent().getAction() != null
                    && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which is why this precedes the
        // layout call.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        LinearLayout progressLayout = this
                .findViewById(R.id.slide_highlight);
        ViewGroup.LayoutParams lp = progressLayout.getLayoutParams();
        // The bar starts empty and is only grown once startProgress runs.
        lp.width  = 0;
        progressLayout.setLayoutParams(lp);

        timer = new Timer();
        activity = this;
    }

    /**
     * Runs on every start. PrefsHelper must be initialised before its flag is read, and only the
     * exact value "1" skips the agreement dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        PrefsHelper.init(this);
        AndroidToJs.runCheckPoint(100, activity);
        String agreeFlag = PrefsHelper.getString(userAgreementKey);
        if (agreeFlag != null && agreeFlag.equals("1")) {
            startProgress();
            return;
        }
        AndroidToJs.runCheckPoint(101, activity);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                // The dialog callbacks continue through activity.startProgress, which still
                // depends on the Timer field being non-null.
                AgreementDialog dialog = new AgreementDialog(MainActivity.this, new AgreementCallback() {
                    @Override
                    public void onAgree(Object... args) {
                        AndroidToJs.runCheckPoint(102, activity);
                        activity.startProgress();
                    }

                    @Override
                    public void onRefuse(Object... args) {
                        AndroidToJs.runCheckPoint(102, activity);
                        // Refusing closes the launch screen only when the "channel" parameter
                        // equals "10022"; on any other channel the game starts anyway.
                        if (  SdkManager.getParam("channel").equals("10022")) {
                            finish();
                        }else {
                            activity.startProgress();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Stopping cancels the progress so no launch happens while the screen is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A fresh Timer here lets the startProgress call in the following onStart run again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        timer = new Timer();
    }

}
