/*
 * Collects a real name and an ID number, posts them with the current user's uid and SDK token to
 * the bind-ID endpoint, and on success marks the user as authenticated. initView binds the widgets
 * that initData and processClick later use. initData wires the example-number label and the two
 * text watchers that recolor the commit button. processClick validates the trimmed input before
 * bindIdTask sends the request, and two other controls simply close the dialog.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class BindIdDialog extends BaseDialog {

    /**
     * These widgets are assigned in initView and dereferenced by initData and the watchers, so
     * initView must have run first.
     */
    private EditText nameEt;
    private EditText idEt;
    private TextView idTestTv;
    private Button commitBtn;

    public BindIdDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_bind_id");
        nameEt = getView("et_sbi_name");
        idEt = getView("et_sbi_id");
        idTestTv = getView("tv_sbi_idtest");
        commitBtn = getView("btn_sbi_commit");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("iv_sbi_close"));
        setOnClick(commitBtn);
        setOnClick(getView("btn_sbi_play"));
    }

    @Override
    protected void initData() {
        // The sample ID number comes from the SDK singleton. A long press copies that same value,
        // not the label text, to the clipboard under a null label.
        idTestTv.setText("身份证号，如：" + JalreMexSDK.getInstance().idNo);
        idTestTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(null, JalreMexSDK.getInstance().idNo));
                ToastUtils.show("复制成功");
                return false;
            }
        });
        // Both watchers apply the same rule from opposite sides. The commit button gets the
        // "FF01AAFD" color resource only when neither field is empty, and "FF8E8E93" otherwise.
        // Until the first edit, the button keeps its layout background.
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The emptiness check is on raw text, so a field holding only spaces counts as
                // filled here even though processClick later rejects it after trimming.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(idEt.getText().toString())) {
                    commitBtn.setBackgroundResource(ResourceUtil.getColorId(context, "FF8E8E93"));
                } else {
                    commitBtn.setBackgroundResource(ResourceUtil.getColorId(context, "FF01AAFD"));
                }
            }
        });
        idEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(nameEt.getText().toString())) {
                    commitBtn.setBackgroundResource(ResourceUtil.getColorId(context, "FF8E8E93"));
                } else {
                    commitBtn.setBackgroundResource(ResourceUtil.getColorId(context, "FF01AAFD"));
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        // Clicks are dispatched by comparing the view's id against ids resolved from resource
        // names. The close icon and the play button both just dismiss.
        if (viewId == getViewId("iv_sbi_close")) {
            dismiss();
        } else if (viewId == getViewId("btn_sbi_commit")) {
            String nameStr = nameEt.getText().toString().trim();
            String idStr = idEt.getText().toString().trim();
            // Name is checked before the ID number, so with both blank only the name toast appears
            // and no request is sent.
            if (TextUtils.isEmpty(nameStr)) {
                ToastUtils.show("真实姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(idStr)) {
                ToastUtils.show("身份证号码不能为空");
                return;
            }
            bindIdTask(nameStr, idStr);
        } else if (viewId == getViewId("btn_sbi_play")) {
            dismiss();
        }
    }

    /**
     * Builds the form map from the logged-in user's uid and sdkToken plus the two trimmed inputs,
     * and posts it with a progress dialog. userBean must already be set, since its fields are read
     * directly.
     */
    private void bindIdTask(final String name, String id) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        map.put("name", name);
        map.put("id_no", id);
        OkHttpUtils.getInstance().post(Api.BIND_ID, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show("恭喜身份认证成功");
                // The local auth flag is set before the server's opt value is handled. optInt
                // yields 0 when the response has no opt key.
                JalreMexSDK.getInstance().userBean.auth = true;
                int opt = response.jsonObj.optInt("opt");
                CommonUtils.disposeOpt(opt, response.msg);
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
