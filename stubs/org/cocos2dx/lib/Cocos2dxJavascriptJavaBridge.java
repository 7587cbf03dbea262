/* Stand-in for the Cocos2d-x engine's JS bridge (the engine is not rebuilt): it logs each script it is given to run. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.d("Cocos2dxJavascriptJavaBridge", value);
    }
}
