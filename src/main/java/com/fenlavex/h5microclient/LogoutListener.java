/*
 * Outcome of an SDK logout: success, or failure with a code and a message.
 */
package com.fenlavex.h5microclient;

public interface LogoutListener {
    void onSuccess();

    void onFailed(String errCode, String errMsg);
}
