/*
 * Reports SDK initialisation: success, or failure with an error code and message.
 */
package com.fenlavex.h5microclient;

public interface SdkInitListener {
    void onSuccess();

    void onFailed(String errCode, String errMsg);
}
