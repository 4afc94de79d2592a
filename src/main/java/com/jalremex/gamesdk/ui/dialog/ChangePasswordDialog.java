/*
 * Lets the logged-in user change their password. The old password and the new one, entered twice,
 * are validated locally and posted with the user's uid and SDK token; on success the stored
 * account info is rewritten with the new password. initData fetches the username from the last
 * entry of the locally stored account list so the success callback can save it. Two eye icons
 * independently toggle whether the new-password fields show plain text, each tracked by its own
 * flag.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangePasswordDialog extends BaseDialog {

    private EditText oldPswEt;
    private EditText pswEt;
    private EditText pswAgainEt;
    private ImageView showPswIv;
    private ImageView showPswAgainIv;
    /**
     * Both flags start false, matching the masked fields. Each click flips one flag and the
     * matching field's transformation together, so icon and text state stay in step.
     */
    private boolean isShowPsw;
    private boolean isShowPswAgain;
    /**
     * Filled by initData and read by the success callback. It is not set if the stored info is
     * absent or unreadable.
     */
    private String username;

    public ChangePasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_change_password");
        oldPswEt = getView("et_scp_old_psw");
        pswEt = getView("et_scp_psw");
        pswAgainEt = getView("et_scp_psw_again");
        showPswIv = getView("iv_scp_show_psw");
        showPswAgainIv = getView("iv_scp_show_psw_again");
    }

    @Override
    protected void initListener() {
        setOnClick(showPswIv);
        setOnClick(showPswAgainIv);
        setOnClick(getView("tv_change_password"));
        setOnClick(getView("btn_scp_commit"));
    }

    @Override
    protected void initData() {
        String info = SPUtils.getInstance().getString("accountInfo");
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONArray array = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                // Uses the same decoding as the bind-phone dialog: Base64 text to a JSON array
                // whose last object holds the current username. An empty array throws and is
                // caught like any other failure.
                JSONObject obj = (JSONObject) array.get(array.length() - 1);
                username = obj.optString("username");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_change_password")) {
            dismiss();
        } else if (viewId == getViewId("iv_scp_show_psw")) {
            if (!isShowPsw) {
                // HideReturnsTransformationMethod shows the characters in plain text, and
                // switching back uses PasswordTransformationMethod to mask them.
                pswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPsw = true;
            } else {
                pswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPsw = false;
            }
            showPswIv.setImageResource(isShowPsw ? ResourceUtil.getDrawableId(context, "gg_ic_login_cansee") : ResourceUtil.getDrawableId(context, "gg_ic_login_nosee"));
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            pswEt.setSelection(pswEt.getText().length());
        } else if (viewId == getViewId("iv_scp_show_psw_again")) {
            if (!isShowPswAgain) {
                pswAgainEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPswAgain = true;
            } else {
                pswAgainEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPswAgain = false;
            }
            showPswAgainIv.setImageResource(isShowPswAgain ? ResourceUtil.getDrawableId(context, "gg_ic_login_cansee") : ResourceUtil.getDrawableId(context, "gg_ic_login_nosee"));
            pswAgainEt.setSelection(pswAgainEt.getText().length());
        } else if (viewId == getViewId("btn_scp_commit")) {
            // All three inputs are trimmed before the checks, so "abc123 " and "abc123" count as
            // matching. The old password field has no visibility toggle.
            final String oldPswStr = oldPswEt.getText().toString().trim();
            final String newPswStr = pswEt.getText().toString().trim();
            String pswAgainStr = pswAgainEt.getText().toString().trim();
            // Checks run in a fixed order: old password, new password, repeat, match, then format
            // through CommonUtils. The first failure shows its toast and stops without a request.
            if (TextUtils.isEmpty(oldPswStr)) {
                ToastUtils.show("旧密码不能为空");
                return;
            }
            if (TextUtils.isEmpty(newPswStr)) {
                ToastUtils.show("请输入新密码");
                return;
            }
            if (TextUtils.isEmpty(pswAgainStr)) {
                ToastUtils.show("请再次输入新密码");
                return;
            }
            if (!TextUtils.equals(newPswStr, pswAgainStr)) {
                ToastUtils.show("两次密码不一致，请重新输入");
                return;
            }
            if (!CommonUtils.isPasswordCorrect(newPswStr)) {
                ToastUtils.show("密码6-20位字母、数字、下划线");
                return;
            }
            changePasswordTask(oldPswStr, newPswStr);
        }
    }

    /**
     * The new password reaches saveAccountInfo only from onSuccess, so a rejected change leaves
     * the stored credentials untouched and the dialog open.
     */
    private void changePasswordTask(String oldPsw, final String newPsw) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        map.put("old_pwd", oldPsw);
        map.put("new_pwd", newPsw);
        OkHttpUtils.getInstance().post(Api.CHANGE_PASSWORD, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show("恭喜修改成功");
                CommonUtils.saveAccountInfo(username, newPsw);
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
