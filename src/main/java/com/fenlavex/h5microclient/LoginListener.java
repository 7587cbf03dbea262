/*
 * Outcome of an SDK login: the signed-in UserInfo, a failure, or a cancel.
 */
package com.fenlavex.h5microclient;

import com.jyuc.entity.UserInfo;

public interface LoginListener {
    void onSuccess(UserInfo user);

    void onFailed(String errCode, String errMsg);

    void onCancel();
}
