/*
 * Asks the player whether to leave the game. Cancelling closes the dialog and reports code 0.
 * Confirming closes it, hides the floating menu, stops the shared timer, reports code 1 and then
 * calls the exit callback.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

import com.jalremex.gamesdk.ExitCallBack;
import com.jalremex.gamesdk.SdkExitCallBack;
import com.jalremex.gamesdk.ui.view.FloatMenuManager;
import com.jalremex.gamesdk.util.TimerUtils;

/**
 * sdk退游弹窗界面
 */
public class SdkExitDialog extends BaseDialog {

    /**
     * Optional. It receives 0 on cancel and 1 on confirm, and it is skipped while null.
     */
    private SdkExitCallBack sdkExitCallBack;

    /**
     * Optional. It is called only on confirm, after the SDK exit callback.
     */
    private ExitCallBack exitCallBack;

    public SdkExitDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_exit");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_se_cancel"));
        setOnClick(getView("tv_se_true"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_se_cancel")) {
            dismiss();
            if (sdkExitCallBack != null) {
                //继续游戏
                sdkExitCallBack.onSdkExit(0, "继续游戏");
            }

        } else if (viewId == getViewId("tv_se_true")) {
            // The floating menu and timer are shut down before either callback runs, so both
            // callbacks see them already stopped.
            dismiss();
            //隐藏悬浮框
            FloatMenuManager.getInstance().hideFloatMenu();
            //停止计时器
            TimerUtils.getInstance().stop();

            if (sdkExitCallBack != null) {
                //退出游戏
                sdkExitCallBack.onSdkExit(1, "退出游戏");
            }
            if (exitCallBack != null) {
                exitCallBack.onExit();
            }
        }

    }

    public void setSDKExitCallBack(SdkExitCallBack sdkExitCallBack) {

        this.sdkExitCallBack = sdkExitCallBack;
    }

    public void setExitCallBack(ExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }
}
