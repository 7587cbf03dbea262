/* Stand-in for the TapDB analytics SDK (served by no registry): it logs what it was given. */
package com.tds.tapdb.sdk;

import android.app.Activity;
import android.util.Log;

public class TapDB {
    public static void init(Activity activity, String clientId, String channel, String gameVersion) {
        Log.d("TapDB", "init clientId=" + clientId + " channel=" + channel + " gameVersion=" + gameVersion);
    }
}
