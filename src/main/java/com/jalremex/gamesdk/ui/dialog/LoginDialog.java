/*
 * Shows the account login form, pre-filled from the most recently saved account, and lets the user
 * pick another saved account from a drop-down or move to the forgot-password and register dialogs.
 * initView finds the views by resource name and initListener registers the clickable ones.
 * processClick then routes each click by comparing view ids. Logging in posts a signed form
 * through OkHttpUtils. On success the result goes to JalreMexSDK.onLoginResult, the credentials
 * are saved, and the caller's ApiCallback receives the response data.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.ui.popup.AccountListPopup;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.DeviceUtils;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.EncryptUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录页
 */

public class LoginDialog extends BaseDialog {
    /**
     * Both text fields are read on login and overwritten when a saved account is picked from the
     * popup.
     */
    private EditText usernameEt;
    private EditText passwordEt;
    private ImageView moreIv;
    private ImageView showPswIv;
    /**
     * Whether the password is shown as plain text; false until the eye icon is first tapped.
     */
    private boolean isShowPsw;

    /**
     * The callback is kept and passed on to each dialog this one opens, so the final result
     * reaches the original caller.
     */
    public LoginDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_login");

        usernameEt = getView("et_login_username");
        passwordEt = getView("et_login_password");
        moreIv = getView("iv_login_more");
        showPswIv = getView("iv_login_show_psw");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_login_forget_password"));
        setOnClick(getView("tv_login_register"));
        setOnClick(getView("tv_login_phone"));
        setOnClick(getView("tv_login_account_register"));
        setOnClick(getView("btn_login_login"));
        setOnClick(getView("iv_login_more"));
        setOnClick(showPswIv);
    }

    @Override
    protected void initData() {
        //从sp中读取账号信息，如果存在数据，取最后一个账号
        String info = SPUtils.getInstance().getString("accountInfo");
        // The stored value is Base64 text of a JSON array of account objects, and the last element
        // is taken as the latest account. An empty array makes array.get(-1) throw, which is
        // caught here and leaves both fields blank, as does any decode or parse error.
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONArray array = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                JSONObject obj = (JSONObject) array.get(array.length() - 1);
                usernameEt.setText(obj.optString("username"));
                passwordEt.setText(obj.optString("password"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        // Each navigation branch shows the next dialog before dismissing this one and hands over
        // the same callback.
        if (viewId == getViewId("tv_login_forget_password")) {
            ForgetPasswordDialog dialog = new ForgetPasswordDialog(context, callback);
            dialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_login_register")) {
            RegisterDialog dialog = new RegisterDialog(context, callback);
            dialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_login_phone")) {
            PhoneRegisterDialog dialog = new PhoneRegisterDialog(context, callback);
            dialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_login_account_register")) {
            AccountRegisterDialog dialog = new AccountRegisterDialog(context, callback);
            dialog.show();
            dismiss();
        } else if (viewId == getViewId("btn_login_login")) {
            final String usernameStr = usernameEt.getText().toString().trim();
            final String passwordStr = passwordEt.getText().toString().trim();
            // Both values are trimmed first, and the request is sent only when
            // CommonUtils.checkFormat returns true.
            if (CommonUtils.checkFormat(usernameStr, passwordStr)) {
                loginTask(usernameStr, passwordStr);
            }

        } else if (viewId == getViewId("iv_login_more")) {
            // The arrow turns to up while the popup is open and back to down in the dismiss
            // listener below, so it follows the popup however the popup closes.
            moreIv.setImageResource(ResourceUtil.getDrawableId(context, "gg_ic_up"));//改变图片显示箭头
            // The popup is as wide as the username field and drops down under it; picking an entry
            // overwrites both username and password.
            AccountListPopup pop = new AccountListPopup(context, 0, usernameEt.getWidth());
            pop.setOnClickItemListener(new AccountListPopup.OnClickItemListener() {
                @Override
                public void onClickItem(JSONObject obj) {
                    usernameEt.setText(obj.optString("username"));
                    passwordEt.setText(obj.optString("password"));
                }
            });
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    moreIv.setImageResource(ResourceUtil.getDrawableId(context, "gg_ic_down"));//改变图片显示箭头
                }
            });
            pop.showAsDropDown(usernameEt);
        } else if (viewId == getViewId("iv_login_show_psw")) {
            if (!isShowPsw) {
                isShowPsw = true;
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isShowPsw = false;
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            showPswIv.setImageResource(isShowPsw ? ResourceUtil.getDrawableId(context, "gg_ic_login_cansee") : ResourceUtil.getDrawableId(context, "gg_ic_login_nosee"));
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            passwordEt.setSelection(passwordEt.getText().length());
        }

    }

    //登录
    private void loginTask(final String username, final String password) {
        // Every other field is put before sign so the signature covers them. sign is the MD5 of
        // the game key followed by what Arrays.sort returns for the map at that moment, so a field
        // added after that line would be sent unsigned.
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("device_id", gameParams.deviceImei);
        map.put("uuid", gameParams.uuid);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("extra", CommonUtils.getExtraData());
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("oaid", gameParams.oaid);
        map.put("device_type", gameParams.deviceType);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("device_brand", DeviceUtils.getManufacturer());
        map.put("channel_id", gameParams.channelId);
        map.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.LOGIN, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // With no callback, a successful login does nothing, not even dismiss. Otherwise
                // the SDK is told first, then the credentials are saved via
                // CommonUtils.saveAccountInfo, and only then is the caller notified and the dialog
                // closed.
                if (callback != null) {
                    JalreMexSDK.getInstance().onLoginResult(bean);
                    //保存账号信息
                    CommonUtils.saveAccountInfo(username, password);
                    callback.onSuccess(bean.data);
                    dismiss();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A rejection shows the server's message; a transport error shows a generic retry
                // message instead.
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show("请求失败，请重试");
            }
        });
    }
}
