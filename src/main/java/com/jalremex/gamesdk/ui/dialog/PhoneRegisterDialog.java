/*
 * Registers a new account by phone number: the user requests an SMS code, enters it with a
 * password, agrees to the terms and submits. When JalreMexSDK.imageCode is "1", an image captcha
 * is shown. It is fetched on open and on tap, and it must be filled in before a code can be sent.
 * A successful send starts a 60-second countdown on the send button. A successful registration is
 * passed to JalreMexSDK.onLoginResult flagged as a registration, the credentials are saved, and
 * the caller's ApiCallback gets the response data.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.ui.activity.WebViewActivity;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.DeviceUtils;
import com.jalremex.gamesdk.util.EncryptUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号注册页
 */

public class PhoneRegisterDialog extends BaseDialog {
    private TextView agreementTv;
    private EditText phoneEt;
    private EditText codeEt;
    private EditText passwordEt;
    private EditText imageCodeEt;
    private ImageView imageCodeIv;
    private ImageView showPswIv;
    private boolean isShowPsw;
    /**
     * Optional values from the second constructor, used to pre-fill the form.
     */
    private String phone;
    private String password;
    private CheckBox checkView;
    private TextView sendCodeTv;
    /**
     * Divider that is shown and hidden together with the captcha field and image.
     */
    private View lineView;

    public PhoneRegisterDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Pre-fills phone and password; initData applies them only when both are non-empty.
     */
    public PhoneRegisterDialog(Context context, ApiCallback callback, String phone, String password) {
        super(context);
        this.callback = callback;
        this.phone = phone;
        this.password = password;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_phone_register");

        agreementTv = getView("tv_pr_agreement");
        sendCodeTv = getView("tv_pr_send_code");
        phoneEt = getView("et_pr_phone");
        imageCodeEt = getView("et_image_code");
        codeEt = getView("et_pr_code");
        passwordEt = getView("et_pr_password");
        imageCodeIv = getView("iv_image_code");
        showPswIv = getView("iv_pr_show_psw");
        checkView = getView("cb_pr_check");
        lineView = getView("v_line2");
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(imageCodeIv);
        setOnClick(showPswIv);
        setOnClick(agreementTv);
        setOnClick(getView("tv_phone_register"));
        setOnClick(getView("btn_pr_register"));
    }

    @Override
    protected void initData() {
        // The label is built from HTML so that only the bracketed agreement title is coloured
        // orange.
        agreementTv.setText(Html.fromHtml("同意" + "<font color=\"#FF8800\">" + "《用户注册和隐私协议》" + "</font>"));
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            phoneEt.setText(phone);
            passwordEt.setText(password);
        }
        /**
         * imageCode为1时，表示图片验证码显示；其他值时，隐藏；
         */
        if ("1".equals(JalreMexSDK.getInstance().imageCode)) {
            imageCodeEt.setVisibility(View.VISIBLE);
            imageCodeIv.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            // The captcha image is requested only when the captcha is visible; otherwise no image
            // request is made.
            initImageCode();
        } else {
            imageCodeEt.setVisibility(View.GONE);
            imageCodeIv.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_phone_register")) {
            // Goes back to the login dialog with the same callback and closes this one.
            LoginDialog dialog = new LoginDialog(context, callback);
            dialog.show();
            dismiss();

        } else if (viewId == getViewId("tv_pr_send_code")) {
            final String phoneStr = phoneEt.getText().toString().trim();
            // Checks stop at the first failure with a toast. The phone must be non-empty, and then
            // the captcha text too, but only when the captcha is enabled.
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show("手机号不能为空");
                return;
            }

            if ("1".equals(JalreMexSDK.getInstance().imageCode)) {
                final String photoCodeStr = imageCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(photoCodeStr)) {
                    ToastUtils.show("图片验证码不能为空");
                    return;
                }
            }
            sendCodeTask(phoneStr);
        } else if (viewId == getViewId("iv_image_code")) {
            // Tapping the captcha image requests a new one.
            initImageCode();
        } else if (viewId == getViewId("iv_pr_show_psw")) {
            if (!isShowPsw) {
                isShowPsw = true;
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                isShowPsw = false;
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            showPswIv.setImageResource(isShowPsw ? ResourceUtil.getDrawableId(context, "gg_ic_login_cansee") : ResourceUtil.getDrawableId(context, "gg_ic_login_nosee"));
            // Puts the cursor back at the end after the transformation change.
            passwordEt.setSelection(passwordEt.getText().length());
        } else if (viewId == getViewId("btn_pr_register")) {
            // The terms checkbox is tested before anything else, so an unticked box shows only the
            // agreement toast even when every field is empty. Otherwise phone, code and password
            // are checked for emptiness in that order, then the password passes through
            // CommonUtils.isPasswordCorrect, whose failure toast states the expected format.
            if (checkView.isChecked()) {
                final String phoneStr = phoneEt.getText().toString().trim();
                final String codeStr = codeEt.getText().toString().trim();
                final String passwordStr = passwordEt.getText().toString().trim();
                if (TextUtils.isEmpty(phoneStr)) {
                    ToastUtils.show("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(codeStr)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(passwordStr)) {
                    ToastUtils.show("密码不能为空");
                    return;
                }
                if (!CommonUtils.isPasswordCorrect(passwordStr)) {
                    ToastUtils.show("密码6-20位字母、数字、下划线");
                    return;
                }
                phoneRegisterTask(phoneStr, codeStr, passwordStr);
            } else {
                ToastUtils.show("请选择用户协议");
            }
        } else if (viewId == getViewId("tv_pr_agreement")) {
            // Opens WebViewActivity with no extras.
            context.startActivity(new Intent(context, WebViewActivity.class));
        }

    }

    //验证码计时
    private void startCounting() {
        // Runs for 60000 ms with a tick every 1000 ms. The send button is disabled on each tick
        // and enabled again only in onFinish. The timer starts only after a successful send, so a
        // failed send leaves the button usable.
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setEnabled(false);
                // Integer division drops the fraction: for example, 59999 ms left gives "59s重新发送",
                // 7 characters in all.
                String msg = millisUntilFinished / 1000 + "s" + "重新发送";
                //加红操作
                int start = msg.indexOf("s" + "重新发送");
                int end = start + ("s" + "重新发送").length();
                SpannableStringBuilder style = new SpannableStringBuilder(msg);
                style.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sendCodeTv.setText(style);
            }

            public void onFinish() {
                sendCodeTv.setText("发送验证码");
                sendCodeTv.setEnabled(true);
            }
        }.start();
    }

    // 获取图形验证码
    private void initImageCode() {
        // Single entry point for loading the captcha, used when the form opens and when the image
        // is tapped.
        imageCodeTask();
    }

    //发送验证码
    private void sendCodeTask(String phone) {
        // When the captcha is enabled, the device id from DeviceUtils.getIMEI and the typed
        // captcha are added before sign is computed, so they are covered by it.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "reg");
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        if ("1".equals(JalreMexSDK.getInstance().imageCode)) {
            String photoCodeStr = imageCodeEt.getText().toString().trim();
            map.put("device_id", DeviceUtils.getIMEI());
            map.put("image_code", photoCodeStr);
        }
        // sign must stay the last put: it is the MD5 of the game key followed by Arrays.sort over
        // the fields already in the map.
        map.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.PHONE_LOGINCODE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // Only a successful send starts the countdown. A failure shows the server message,
                // and a transport error shows nothing.
                startCounting();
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

    //获取图形验证码
    private void imageCodeTask() {
        Map<String, String> map = new HashMap<>();
        map.put("device_id", gameParams.deviceImei);
        map.put("type", "reg");
        map.put("game_id", gameParams.gameId);
        map.put("package_name", gameParams.channelName);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map)));
        // Unlike the other requests in this dialog, no ProgressDialog is passed here.
        OkHttpUtils.getInstance().post(Api.GET_IMAGE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // The response field "code" holds the image as Base64. Invalid Base64 makes
                // Base64.decode throw, which is caught. Bytes that are not an image make
                // decodeByteArray return null, which clears the image view. Failures and errors
                // leave the previous image in place.
                String code = bean.jsonObj.optString("code");
                try {
                    byte[] bitmapArray = Base64.decode(code, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    imageCodeIv.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    //注册
    private void phoneRegisterTask(final String phone, String code, final String password) {
        // The phone number is sent as the username and the SMS code under "verity". As in the
        // other requests, sign is computed last over all the other fields.
        Map<String, String> map = new HashMap<>();
        map.put("username", phone);
        map.put("password", password);
        map.put("verity", code);
        map.put("reg_type", "2");
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("extra", CommonUtils.getExtraData());
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("oaid", gameParams.oaid);
        map.put("device_brand", DeviceUtils.getManufacturer());
        map.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.PHONE_LOGIN, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // isRegister is set before onLoginResult so that call receives the bean already
                // flagged. Then the phone and password are saved, the caller gets bean.data and
                // the dialog closes.
                bean.isRegister = true;
                JalreMexSDK.getInstance().onLoginResult(bean);
                //保存账号信息
                CommonUtils.saveAccountInfo(phone, password);
                callback.onSuccess(bean.data);
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                // A rejected registration shows the server message; transport errors are silent.
                ToastUtils.show(msg);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

}
