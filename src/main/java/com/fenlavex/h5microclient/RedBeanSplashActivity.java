/*
 * Shows the SDK's splash on a white background and, once it stops, opens MainActivity with request
 * code 11, plays a transition animation and closes itself.
 */
package com.fenlavex.h5microclient;

import android.content.Intent;
import android.graphics.Color;

import com.bantu.sgzdwz.wdj.R;
import com.jyuc.GameSplashActivity;

public class RedBeanSplashActivity extends GameSplashActivity {
    public RedBeanSplashActivity() {
        super();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        // This activity finishes right after starting MainActivity.
        startActivityForResult(mainIntent, 11);
        overridePendingTransition(R.drawable.qk_game_load01, R.drawable.qk_game_load02);
        this.finish();
    }
}
