/*
 * Outcome of the SDK exit request: success, or failure with a code and a message.
 */
package com.fenlavex.h5microclient;

public interface ExitListener {
    void onSuccess();

    void onFailed(String errCode, String errMsg);
}
