/*
 * Registration dialog for an account name and a password typed twice. The register button first
 * requires the agreement box to be ticked. It then runs the trimmed inputs through
 * CommonUtils.checkFormat and a confirm check before calling registerTask. registerTask sends a
 * name that looks like a mobile number to PhoneRegisterDialog instead; otherwise it posts signed
 * device and game fields to Api.REGISTER. On success it reports the response to JalreMexSDK, saves
 * the credentials, calls the callback and closes. Other taps toggle password visibility, switch to
 * LoginDialog or open the agreement page.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @version 账号密码注册界面
 */
public class AccountRegisterDialog extends BaseDialog {

    private TextView    agreementTv;
    private EditText    accountEt;
    private EditText    pswEt;
    private EditText    pswAgainEt;
    private ImageView   showPswIv;
    private ImageView   showPswAgainIv;
    private CheckBox    checkView;

    /**
     * Whether each password is shown as plain text. Both flags start false, so the first tap on each
     * icon reveals its field.
     */
    private boolean isShowPsw;
    private boolean isShowPswAgain;

    /**
     * callback is BaseDialog's field. It is handed on to LoginDialog and PhoneRegisterDialog when
     * this dialog switches to them.
     */
    public AccountRegisterDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }


    @Override
    protected void initView() {
        setContentView("dialog_gg_account_register");

        agreementTv = getView("tv_nar_agreement");
        accountEt = getView("et_nar_account");
        pswEt = getView("et_nar_psw");
        pswAgainEt = getView("et_nar_psw_again");
        showPswIv = getView("iv_nar_show_psw");
        showPswAgainIv = getView("iv_nar_show_psw_again");
        checkView = getView("cb_nar_check");

    }

    @Override
    protected void initListener() {
        // Only the bracketed part is coloured. The click handler for this view is registered in
        // initData.
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));
    }

    @Override
    protected void initData() {
        setOnClick(showPswIv);
        setOnClick(showPswAgainIv);
        setOnClick(agreementTv);
        setOnClick( getView("tv_account_register"));
        setOnClick( getView("btn_nar_register"));
    }

    @Override
    protected void processClick(View view) {
        int id = view.getId();
        if (id == getViewId("tv_account_register")) {
            // 立刻登录
            LoginDialog loginDialog = new LoginDialog(context,callback);
            loginDialog.show();
            dismiss();
        } else if (id == getViewId("iv_nar_show_psw")) {
            // 密码的显示和掩藏
            if (!isShowPsw) {
                // 如果选中，显示密码
                pswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPsw = true;
            } else {
                // 否则隐藏密码
                pswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPsw = false;
            }
            // The icon follows the new state: the cansee drawable while the text is visible, nosee
            // while it is masked.
            showPswIv.setImageResource(isShowPsw ?
                     ResourceUtil.getDrawableId(context, "gg_ic_login_cansee") :  ResourceUtil.getDrawableId(context,"gg_ic_login_nosee"));
            //切换后将EditText光标置于末尾
            pswEt.setSelection(pswEt.getText().length());
        } else if (id == getViewId("iv_nar_show_psw_again")) {
            // 确认密码的显示和掩藏
            if (!isShowPswAgain) {
                // 如果选中，显示密码
                pswAgainEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                isShowPswAgain = true;
            } else {
                // 否则隐藏密码
                pswAgainEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                isShowPswAgain = false;
            }
            showPswAgainIv.setImageResource(isShowPswAgain ?
                     ResourceUtil.getDrawableId(context, "gg_ic_login_cansee") :  ResourceUtil.getDrawableId(context,"gg_ic_login_nosee"));
            //切换后将EditText光标置于末尾
            pswAgainEt.setSelection(pswAgainEt.getText().length());
        } else if (id == getViewId("btn_nar_register")) {
            // Nothing is validated or sent until the agreement box is ticked.
            if (checkView.isChecked()) {
                // All three inputs are trimmed, so surrounding spaces are dropped before
                // validation and sending, and the two passwords are compared in trimmed form.
                String accountStr = accountEt.getText().toString().trim();
                String pswStr = pswEt.getText().toString().trim();
                String pswAgainStr = pswAgainEt.getText().toString().trim();

                // When checkFormat rejects the pair this method just returns; no message is shown
                // here.
                if (!CommonUtils.checkFormat(accountStr, pswStr)) return;

                // An empty confirm field is checked first, then equality. For example, "abc" and
                // "abd" give the mismatch toast.
                if (TextUtils.isEmpty(pswAgainStr)) {
                    ToastUtils.show("确认密码不能为空");
                    return;
                }
                if (!TextUtils.equals(pswStr, pswAgainStr)) {
                    ToastUtils.show("两次密码不一致，请重新输入");
                    return;
                }

                registerTask(accountStr, pswStr);
            } else {
                ToastUtils.show("请选择用户协议");
            }
        } else if (id == getViewId("tv_nar_agreement")) {
            // Opens the agreement page through WebViewActivity, started from this dialog's
            // context.
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
    }


    /*************************
     ****    request    ****
     *************************/

    /**
     * 注册请求
     */
    private void registerTask(final String username, final String password) {
        // Anchored pattern for 11 digits that start with 1 followed by 3 to 9. "13812345678"
        // matches, while "12812345678" (second digit 2) and "1381234567" (10 digits) do not.
        // Because of the anchors, find() acts as a full match.
        String reg = "^1[3-9][0-9]{9}$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(username);

        if (matcher.find()) {
            // 提示用户改用手机号注册方式
            ToastUtils.show("检测到手机号，请使用手机号注册方式");
            // Waits 1000 ms so the toast can be read, then opens PhoneRegisterDialog with the
            // entered name and password and closes this dialog. The Handler posts to the looper of
            // the thread that handled the click.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PhoneRegisterDialog dialog = new PhoneRegisterDialog(context,callback,username,password);
                    dialog.show();
                    dismiss();
                }
            },1000);
            return;
        }

        //请求参数
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        // reg_type is always "1" here.
        map.put("reg_type", "1");
        map.put("device_type",gameParams.deviceType);
        map.put("device_id",gameParams.deviceImei);
        map.put("device_name",gameParams.deviceName);//获取设备名称
        map.put("device_version",gameParams.deviceVersion);
        map.put("uuid",gameParams.uuid);//获取UUID
        map.put("channel_id",gameParams.channelId);
        map.put("package_name",gameParams.channelName);
        map.put("package_version",gameParams.packageVersion);
        map.put("sdk_version",gameParams.sdkVersion);//sdk版本
        map.put("extra", CommonUtils.getExtraData());
        map.put("game_id",gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("oaid",gameParams.oaid);
        map.put("device_brand",DeviceUtils.getManufacturer());
        // sign is the MD5 hex of GameParams.key followed by the sorted string of every field
        // above. It is computed last so it does not sign itself, and any field put after this line
        // would be sent unsigned.
        map.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map)));

        // OkHttpUtils is given a new ProgressDialog for this request along with the callback.
        OkHttpUtils.getInstance().post(Api.REGISTER, map, new  ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                // isRegister is set before onLoginResult, so the SDK receives the response already
                // marked as a registration.
                response.isRegister = true;
                JalreMexSDK.getInstance().onLoginResult(response);
                // Saves the same username and password that were sent.
                CommonUtils.saveAccountInfo(username,password);
                callback.onSuccess(response.data);
                AccountRegisterDialog.this.dismiss();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
