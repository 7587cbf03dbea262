/*
 * Payment outcome. onFailed takes cpOrderId first, then the error code, then the SDK order id.
 */
package com.fenlavex.h5microclient;

public interface PayListener {
    void onSuccess(String msg, String orderId, String cpOrderId);

    void onFailed(String cpOrderId, String errCode, String orderId);

    void onCancel(String cpOrderId);
}
