package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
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
 * 找回密码页
 */
public class ForgetPasswordDialog extends BaseDialog {
    private EditText phoneEt;
    private EditText imageCodeEt;
    private EditText codeEt;
    private EditText passwordEt;
    private ImageView imageCodeIv;
    private ImageView showPswIv;
    private TextView sendCodeTv;
    private boolean isShowPsw;

    public ForgetPasswordDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_forget_password");

        phoneEt = getView("et_fp_phone");
        imageCodeEt = getView("et_fp_image_code");
        codeEt = getView("et_fp_code");
        passwordEt = getView("et_fp_password");
        imageCodeIv = getView("iv_fp_image_code");
        showPswIv = getView("iv_fp_show_psw");
        sendCodeTv = getView("tv_fp_send_code");
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(imageCodeIv);
        setOnClick(showPswIv);
        setOnClick(getView("tv_forget_password"));
        setOnClick(getView("tv_fp_contact_us"));
        setOnClick(getView("btn_fp_submit"));
    }

    @Override
    protected void initData() {
        //imageCode为1时显示图片验证码
        if ("1".equals(JalreMexSDK.getInstance().imageCode)) {
            imageCodeEt.setVisibility(View.VISIBLE);
            imageCodeIv.setVisibility(View.VISIBLE);
            imageCodeTask();
        } else {
            imageCodeEt.setVisibility(View.GONE);
            imageCodeIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_forget_password")) {
            LoginDialog dialog = new LoginDialog(context, callback);
            dialog.show();
            dismiss();
        } else if (viewId == getViewId("tv_fp_contact_us")) {
            ContactUsDialog dialog = new ContactUsDialog(context);
            dialog.show();
        } else if (viewId == getViewId("iv_fp_image_code")) {
            imageCodeTask();
        } else if (viewId == getViewId("tv_fp_send_code")) {
            String phoneStr = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            if ("1".equals(JalreMexSDK.getInstance().imageCode) && TextUtils.isEmpty(imageCodeEt.getText().toString().trim())) {
                ToastUtils.show("图片验证码不能为空");
                return;
            }
            sendCodeTask(phoneStr);
        } else if (viewId == getViewId("iv_fp_show_psw")) {
            isShowPsw = !isShowPsw;
            passwordEt.setTransformationMethod(isShowPsw ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            showPswIv.setImageResource(isShowPsw ? ResourceUtil.getDrawableId(context, "gg_ic_login_cansee") : ResourceUtil.getDrawableId(context, "gg_ic_login_nosee"));
            passwordEt.setSelection(passwordEt.getText().length());
        } else if (viewId == getViewId("btn_fp_submit")) {
            String phoneStr = phoneEt.getText().toString().trim();
            String codeStr = codeEt.getText().toString().trim();
            String passwordStr = passwordEt.getText().toString().trim();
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
            findPasswordTask(phoneStr, codeStr, passwordStr);
        }
    }

    //验证码计时
    private void startCounting() {
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                sendCodeTv.setEnabled(false);
                sendCodeTv.setText(millisUntilFinished / 1000 + "s重新发送");
            }

            public void onFinish() {
                sendCodeTv.setText("发送验证码");
                sendCodeTv.setEnabled(true);
            }
        }.start();
    }

    //发送验证码
    private void sendCodeTask(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "find");
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        if ("1".equals(JalreMexSDK.getInstance().imageCode)) {
            map.put("device_id", DeviceUtils.getIMEI());
            map.put("image_code", imageCodeEt.getText().toString().trim());
        }
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.PHONE_LOGINCODE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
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
        map.put("type", "find");
        map.put("game_id", gameParams.gameId);
        map.put("package_name", gameParams.channelName);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.GET_IMAGE, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                byte[] bitmapArray = Base64.decode(bean.jsonObj.optString("code"), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                imageCodeIv.setImageBitmap(bitmap);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    //重置密码
    private void findPasswordTask(final String phone, String code, final String password) {
        Map<String, String> map = new HashMap<>();
        map.put("username", phone);
        map.put("verity", code);
        map.put("password", password);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.FIND_PASSWORD, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show("密码重置成功");
                CommonUtils.saveAccountInfo(phone, password);
                LoginDialog dialog = new LoginDialog(context, callback);
                dialog.show();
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
