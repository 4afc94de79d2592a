/*
 * Runs the quick-registration dialog. On open it asks the server for a generated username and
 * password and fills them into the two fields. On submit it either passes a username shaped like a
 * phone number to the phone registration dialog or posts a signed registration request. A
 * successful registration reports to the SDK singleton, saves the account, calls the caller's
 * callback, saves an image of the dialog and closes it. Both requests sign by hashing the game key
 * with the sorted map, so the sign entry is always added after every other parameter.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.jalremex.gamesdk.util.FileIOUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterDialog extends BaseDialog {

    private EditText usernameEt;
    private EditText passwordEt;
    private CheckBox checkView;
    private TextView agreementTv;

    /**
     * Stores the caller's callback in the inherited field. It is handed on when the user moves to
     * the login or phone registration dialog, and it receives the account data after a successful
     * registration.
     */
    public RegisterDialog(Context context, ApiCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_register");

        agreementTv = getView("tv_agreement");
        usernameEt = getView("et_register_username");
        passwordEt = getView("et_register_password");
        checkView = getView("cb_check");
    }

    @Override
    protected void initListener() {
        setOnClick(agreementTv);
        setOnClick(getView("tv_register"));
        setOnClick(getView("btn_register_register"));
    }

    @Override
    protected void initData() {
        // Only the agreement title is coloured orange. A tap anywhere on this text opens
        // WebViewActivity through processClick.
        agreementTv.setText(Html.fromHtml("同意<font color=\"#FF8800\">《用户注册和隐私协议》</font>"));

        //请求用户名
        getRandomAccount();
    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();

        // Shows LoginDialog with the same callback before dismissing this dialog, so a later login
        // result still reaches the original caller.
        if (viewId == getViewId("tv_register")) {
            LoginDialog loginDialog = new LoginDialog(context, callback);
            loginDialog.show();
            dismiss();

        } else if (viewId == getViewId("btn_register_register")) {
            // Registration goes ahead only when the box is ticked and CommonUtils.checkFormat
            // accepts both trimmed values. A failed format check does nothing further here.
            if (checkView.isChecked()) {
                String usernameStr = usernameEt.getText().toString().trim();
                String passwordStr = passwordEt.getText().toString().trim();
                if (CommonUtils.checkFormat(usernameStr, passwordStr)) {
                    registerTask(usernameStr, passwordStr);
                }
            } else {
                ToastUtils.show("请选择用户协议");
            }

        } else if (viewId == getViewId("tv_agreement")) {
            //进入用户协议界面
            context.startActivity(new Intent(context, WebViewActivity.class));
        }
    }

    private void getRandomAccount() {
        randomAccountTask();
    }

    private void screenShot() {//对快速注册页截屏

        try {
            View view = getWindow().getDecorView();
            // The bitmap takes the decor view's current size, so this must run while the dialog is
            // still laid out. A zero width or height makes createBitmap throw, and the catch below
            // absorbs that.
            final Bitmap temBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(temBitmap);
            view.draw(canvas);
            final File path;
            // With write permission the image goes to the shared camera folder. Without it, the
            // image goes to the app-specific pictures directory.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
                // 截屏保存到系统相册下
                path = new File(FileIOUtils.getExternalStoragePath() + "/DCIM/Camera");
            } else {
                // 截屏保存到app对应的私有存储路径下
                path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            final String filepath = path.getPath() + "/" + System.currentTimeMillis() + ".png";
            File file = new File(filepath);
            if (!path.exists()) {
                path.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 is ignored.
            temBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            //通知媒体库扫描截屏文件，使其在相册可见
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);

            ToastUtils.show("截屏文件已保存至" + filepath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
    随机用户名
    请求参数：
    game_id  游戏id
    time  时间戳
    sign  密钥+排序后参数 的MD5
     */
    private void randomAccountTask() {
        // Sign is put last because it hashes the other entries: the game key followed by the
        // result of Arrays.sort over the map.
        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.REGISTER_PASSWORD, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // optString gives an empty string for a missing key, so a field can stay blank.
                // Failures below are ignored, and the user then types values in.
                usernameEt.setText(bean.jsonObj.optString("username"));
                passwordEt.setText(bean.jsonObj.optString("password"));
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void registerTask(String username, String password) {
        // Matches eleven digits that start with 1 and then 3 to 9. For example, 13812345678 is
        // diverted to phone registration, while user123 goes on to the quick request.
        String regex = "^1[3-9][0-9]{9}$";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(username);
        if (matcher.find()) {
            ToastUtils.show("检测到手机号，请使用手机号注册方式");

            //延时跳转到手机号注册界面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PhoneRegisterDialog phoneRegisterDialog = new PhoneRegisterDialog(context, callback, username, password);
                    phoneRegisterDialog.show();
                    dismiss();
                }
            }, 1000);

            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        map.put("reg_type", "1");//1快速注册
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


        // Computed after every other entry so that all of them are hashed. A parameter put below
        // this line would be sent but left out of the sign.
        map.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.REGISTER, map, new ProgressDialog(context), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                // Flags the response as a new registration before the SDK treats it as a login
                // result. The screen capture runs before dismiss so that it still sees the
                // filled-in form.
                bean.isRegister = true;
                JalreMexSDK.getInstance().onLoginResult(bean);
                CommonUtils.saveAccountInfo(username, password);//保存账号

                callback.onSuccess(bean.data);

                screenShot();//截屏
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
