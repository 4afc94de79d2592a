package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.view.View;

/**
 * 网络请求期间的加载框
 */
public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_progress");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void processClick(View view) {

    }
}
