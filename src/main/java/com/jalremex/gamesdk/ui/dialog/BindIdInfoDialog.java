/*
 * A read-only dialog that shows a name and ID number handed to its constructor, with one close
 * control that dismisses it.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class BindIdInfoDialog extends BaseDialog {

    private TextView nameTv;
    private TextView idTv;
    /**
     * These are held from the constructor until initData copies them into the labels.
     */
    private String name;
    private String id;

    public BindIdInfoDialog(Context context, String name, String id) {
        super(context);
        this.name = name;
        this.id = id;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_bind_id_info");
        nameTv = getView("tv_sbii_name");
        idTv = getView("tv_sbii_id");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_sbii_close"));
    }

    @Override
    protected void initData() {
        // If either value is empty, neither label is set, so both keep their layout text rather
        // than showing a half-filled pair.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
            return;
        } else {
            nameTv.setText(name);
            idTv.setText(id);
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_sbii_close")) {
            dismiss();
        }

    }
}
