/*
 * Shows a message with one confirm button and logs the player out whenever the dialog is
 * dismissed, whether by the button or any other way. It registers itself as its own dismiss
 * listener to do this.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.util.LogUtils;

/**
 * 提示对话框
 */

public class NotifyDialog extends BaseDialog implements DialogInterface.OnDismissListener {
    private TextView msgTv;

    public NotifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_notify");

        msgTv = getView("tv_sn_msg");
    }

    @Override
    protected void initListener() {
        setOnDismissListener(this);

        setOnClick(getView("btn_sn_sure"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("btn_sn_sure")) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtils.e("onDismiss===================");
        // Logout goes through the SDK using the SDK's own stored onLogoutCallback.
        JalreMexSDK.getInstance().logout(JalreMexSDK.getInstance().onLogoutCallback);
    }

    /**
     * 用于设置提示语
     *
     * @param msg
     */
    public void setMsg(String msg) {
        // A null or empty message leaves the current text unchanged; msgTv is only set in
        // initView, so this must be called after that has run.
        if (!TextUtils.isEmpty(msg)) {
            msgTv.setText(msg);
        }
    }
}
