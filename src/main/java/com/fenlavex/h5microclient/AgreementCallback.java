/*
 * Callback pair for the agreement prompt: one method for agree, one for refuse.
 */
package com.fenlavex.h5microclient;

public interface AgreementCallback {
    void onAgree(Object... args);

    void onRefuse(Object... args);
}
