/*
 * Confirms an account switch. A tap on either button closes the dialog, and only the confirm
 * button then logs out through the SDK with its stored logout callback.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

import com.jalremex.gamesdk.JalreMexSDK;

public class SwitchAccountDialog extends BaseDialog {

    public SwitchAccountDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_switch_account");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_ssa_cancel"));
        setOnClick(getView("tv_ssa_true"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        // Dismissing first covers both buttons, so the cancel branch has nothing left to do.
        dismiss();

        int viewId = v.getId();
        if (viewId == getViewId("tv_ssa_cancel")) {
        } else if (viewId == getViewId("tv_ssa_true")) {
            JalreMexSDK.getInstance().logout(JalreMexSDK.getInstance().onLogoutCallback);
        }

    }
}
