/*
 * Builds a prompt that must be answered with one of its two buttons; agreeing stores the flag "1"
 * under "user_agreement_" and then calls onAgree, while refusing calls onRefuse and stores
 * nothing. Either click also dismisses the dialog.
 */
package com.fenlavex.h5microclient;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AgreementDialog extends AlertDialog {
    public AgreementDialog(Context context, final AgreementCallback callback) {
        super(context);
        // Without this, back or a tap outside could close the prompt with neither callback called.
        setCancelable(false);
        setMessage("欢迎来到游戏！请阅读并同意《用户协议》和《隐私政策》后开始游戏。");
        setButton(BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // PrefsHelper.init must have run before this click. LaunchTest reads this flag to
                // check that the next launch shows no dialog.
                PrefsHelper.putString("user_agreement_", "1");
                callback.onAgree();
            }
        });
        setButton(BUTTON_NEGATIVE, "拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onRefuse();
            }
        });
    }
}
