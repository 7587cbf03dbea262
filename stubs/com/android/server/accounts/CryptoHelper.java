/*
 * Stand-in for the obfuscated outside helpers the code calls: ak.a writes a debug log line, o.a returns
 * a permission's state through androidx.core.
 */
package com.android.server.accounts;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class CryptoHelper {
    public static class ak {
        public static void a(String msg) {
            Log.d("ak", msg);
        }
    }

    public static class o {
        public static int a(Context context, String permission) {
            return ContextCompat.checkSelfPermission(context, permission);
        }
    }
}
