/*
 * A read-only dialog that displays the phone number passed to its constructor and closes from a
 * single control.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class BindPhoneInfoDialog extends BaseDialog {

    private TextView phoneTv;
    private String phone;

    public BindPhoneInfoDialog(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_bind_phone_info");
        phoneTv = getView("tv_sbpi_phone");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_sbpi_close"));
    }

    @Override
    protected void initData() {
        // An empty or null number leaves the label with its layout text instead of setting an
        // empty string.
        if (TextUtils.isEmpty(phone)) {
            return;
        } else {
            phoneTv.setText(phone);
        }

    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        // The close control is the only click this dialog handles.
        if (viewId == getViewId("tv_sbpi_close")){
            dismiss();
        }
    }
}
