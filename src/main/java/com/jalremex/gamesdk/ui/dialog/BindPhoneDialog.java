/*
 * Binds a phone number to the current account through a two-step flow. sendCodeTask requests a
 * verification code and, on success, starts a 60-second countdown on the send-code label.
 * bindPhoneTask then posts the phone and the entered code and sets the user's phone flag. initData
 * shows the account name taken from the last entry of the locally stored account list. The
 * countdown timer is the only state shared across calls, and dismiss cancels it.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindPhoneDialog extends BaseDialog {

    private TextView sendCodeTv;
    private EditText phoneEt;
    private EditText codeEt;
    private TextView usernameTv;
    /**
     * Holds the latest countdown so dismiss can cancel it. It is null until a code request first
     * succeeds.
     */
    private CountDownTimer timer;

    public BindPhoneDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_bind_phone");
        usernameTv = getView("tv_sbp_username");
        sendCodeTv = getView("tv_sbp_send_code");
        phoneEt = getView("et_sbp_phone");
        codeEt = getView("et_sbp_code");
    }

    @Override
    protected void initListener() {
        setOnClick(sendCodeTv);
        setOnClick(getView("tv_bind_phone"));
        setOnClick(getView("btn_sbp_bind"));
    }

    @Override
    protected void initData() {
        // The stored account info is Base64-encoded JSON array text, and its last element is
        // treated as the current account. An empty array makes get(-1) throw; that, like any
        // decode or parse failure, is caught and leaves the label's layout text.
        String info = SPUtils.getInstance().getString("accountInfo");
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONArray array = new JSONArray(new String(EncodeUtils.base64Decode(info)));
                JSONObject obj = (JSONObject) array.get(array.length() - 1);
                // optString returns an empty string for a missing key, which leaves just the
                // prefix.
                usernameTv.setText("账号：".concat(obj.optString("username")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_bind_phone")) {
            dismiss();
        } else if (viewId == getViewId("tv_sbp_send_code")) {
            String phoneStr = phoneEt.getText().toString().trim();
            // Only emptiness is checked before requesting a code; the number's format is left to
            // the server.
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            sendCodeTask(phoneStr);
        } else if (viewId == getViewId("btn_sbp_bind")) {
            String phoneStr = phoneEt.getText().toString().trim();
            String codeStr = codeEt.getText().toString().trim();
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtils.show("手机号不能为空");
                return;
            }
            if (TextUtils.isEmpty(codeStr)) {
                ToastUtils.show("验证码不能为空");
                return;
            }
            bindPhoneTask(phoneStr, codeStr);
        }
    }

    private void startCounting() {
        // The timer runs 60000 ms in total with 1000 ms ticks. The label is disabled on each tick
        // and re-enabled only in onFinish, so new code requests are blocked while counting.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                sendCodeTv.setEnabled(false);
                // Remaining milliseconds are floored to seconds; for example, 59990 gives
                // "59s重新发送". The suffix starts right after the digits at index 2 and ends at 2 + 5
                // = 7, and only that suffix is colored red.
                String str = l / 1000 + "s重新发送";
                int start = str.indexOf("s重新发送");
                int end = start + "s重新发送".length();
                SpannableStringBuilder style = new SpannableStringBuilder(str);
                //设置字体颜色
                style.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                sendCodeTv.setText(style);
            }

            @Override
            public void onFinish() {
                sendCodeTv.setText("发送验证码");
                sendCodeTv.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling here stops further onTick and onFinish calls once the dialog has closed.
        super.dismiss();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void sendCodeTask(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.BIND_PHONE_CODE, map, new ProgressDialog(context), new NetCallback() {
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

    /**
     * The phone is marked as bound locally only after the server accepts the code. A failure shows
     * the server message and keeps the dialog open for another try.
     */
    private void bindPhoneTask(final String phone, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        OkHttpUtils.getInstance().post(Api.BIND_PHONE, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                ToastUtils.show("绑定手机成功");
                JalreMexSDK.getInstance().userBean.phone = true;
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
