/*
 * Process-wide singleton that links a host game to the SDK server: it holds device and game
 * parameters, server config and the logged-in user, and drives login, payment, logout and exit.
 * init must run first. It fills gameParams from the device, the APK's channel entry and manifest
 * metadata, then reaches initAll through getOAID, either directly or after the permission result.
 * initAll posts the one-time init and activation requests. onLoginResult sets userBean and starts
 * an anti-addiction check, whose need_auth value decides whether pay verifies identity first. Most
 * requests are signed with the MD5 of the game key plus Arrays.sort of the parameters, with sign
 * added afterwards.
 */
package com.jalremex.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.jalremex.gamesdk.bean.GameParams;
import com.jalremex.gamesdk.bean.PayParams;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.bean.UserBean;
import com.jalremex.gamesdk.bean.UserExtraData;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.ui.activity.PayActivity;
import com.jalremex.gamesdk.ui.dialog.AnnouncementDialog;
import com.jalremex.gamesdk.ui.dialog.BindIdDialog;
import com.jalremex.gamesdk.ui.dialog.DownApkDialog;
import com.jalremex.gamesdk.ui.dialog.LoginDialog;
import com.jalremex.gamesdk.ui.dialog.ProgressDialog;
import com.jalremex.gamesdk.ui.dialog.RegisterDialog;
import com.jalremex.gamesdk.ui.dialog.SdkExitDialog;
import com.jalremex.gamesdk.ui.view.FloatMenuManager;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.DeviceUtils;
import com.jalremex.gamesdk.util.EncryptUtils;
import com.jalremex.gamesdk.util.LogUtils;
import com.jalremex.gamesdk.util.MyTask;
import com.jalremex.gamesdk.util.NetworkUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.TimerUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JalreMexSDK {

    private static JalreMexSDK instance;

    /**
     * This is the activity used for dialogs and intents, and each entry method replaces it.
     * Because the reference is weak, it doesn't keep a finished activity alive, so get() can
     * return null.
     */
    public WeakReference<Activity> reference;

    /**
     * login clears this the first time it shows the announcement, so the announcement appears at
     * most once while this instance lives.
     */
    public boolean isFirstAnnounce=true;

    /**
     * init builds this object, and the request methods read it, so they need init to have run
     * first.
     */
    public GameParams gameParams;

    /**
     * onLoginResult assigns this; pay, channelPay, logout, submitExtraData and checkAntiAddiction
     * read its uid or token, so they need a completed login.
     */
    public UserBean userBean;

    /**
     * This field and the config fields below are filled by initSdk's success callback. They keep
     * their default values until that asynchronous request returns.
     */
    public String kfQq;
    public String imageCode;
    public String edition;
    public int dt;
    public int announce;
    public String idNo;

    //是否需要实名：1是 0否
    public int needAuth;

    /**
     * checkIntercept sets this from key s, using -1 when the reply lacks that key; it is 0 before
     * any check.
     */
    public int state;

    /**
     * This flag guards initAll, because getOAID can reach initAll from the listener, from a return
     * code or from its catch block.
     */
    public boolean isFirstInit=false;

    /**
     * 单例模式，懒汉式（线程安全）
     */
    public static JalreMexSDK getInstance() {
        // The instance is created on the first call. The second null check inside the lock stops
        // two threads that both passed the first check from each creating an instance.
        if (instance == null) {
            synchronized (JalreMexSDK.class) {
                if (instance == null) {
                    instance = new JalreMexSDK();
                }
            }
        }
        return instance;
    }

    public LogoutCallback onLogoutCallback;

    /**
     * 升级地址
     */
    public String upurl;
    /**
     * 升级版本
     */
    public String upvs;

    public void init(Activity act, String gameId, String key) {
        init(act);
    }

    public void init(Activity act) {
        // This must be assigned before getChannel, which reads the APK path through this activity.
        reference = new WeakReference<>(act);
        gameParams = new GameParams();
        gameParams.deviceName = DeviceUtils.getModel();
        gameParams.deviceVersion = DeviceUtils.getSysVersion();
        gameParams.gameId = CommonUtils.getMetaData("GG_GAME_ID");
        gameParams.key = CommonUtils.getMetaData("GG_GAME_KEY");
        gameParams.packageVersion = CommonUtils.getMetaData("GG_PACKAGE_VERSION");
        gameParams.sdkVersion = CommonUtils.getMetaData("GG_SDK_VERSION");
        getChannel();
        // If the APK had no usable channel entry, either field may be empty; both are then
        // replaced from metadata, so the name and id always come from the same source.
        if (TextUtils.isEmpty(gameParams.channelName) || TextUtils.isEmpty(gameParams.channelId)) {
            gameParams.channelName = CommonUtils.getMetaData("GG_PACKAGE_NAME");
            gameParams.channelId = CommonUtils.getMetaData("GG_CHANNEL_ID");
        }
        // Below API 23 there are no runtime permissions, so identifiers are read and getOAID runs
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            gameParams.uuid = DeviceUtils.getUUID();
            gameParams.deviceImei = DeviceUtils.getIMEI();
            getOAID();
        } else {
            String[] mPermissionList = {Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            List<String> mRequestPermission = new ArrayList<>();
            // This loop collects only the permissions that are not yet granted.
            for (int i = 0; i < mPermissionList.length; i++) {
                if (ContextCompat.checkSelfPermission(reference.get(), mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    mRequestPermission.add(mPermissionList[i]);
                }
            }
            if (mRequestPermission.isEmpty()) {//未授予的权限为空，表示都授予了
                gameParams.uuid = DeviceUtils.getUUID();
                gameParams.deviceImei = DeviceUtils.getIMEI();
                getOAID();
            } else {//请求权限方法
                //配置为0时不请求权限
                String mRequestPermissionMetaData = CommonUtils.getMetaData("GG_REQUEST_PERMISSION");
                // If the value is absent or anything other than 0, the missing permissions are
                // requested.
                if (!TextUtils.isEmpty(mRequestPermissionMetaData) && "0".equals(mRequestPermissionMetaData)) {
                    gameParams.uuid = DeviceUtils.getUUID();
                    gameParams.deviceImei = DeviceUtils.getIMEI();
                    getOAID();
                } else {
                    String[] permissions = mRequestPermission.toArray(new String[mRequestPermission.size()]);//将List转为数组
                    // Request code 100 must match the check in onRequestPermissionResult, which
                    // the host activity has to forward. Otherwise uuid, IMEI and initAll are not
                    // reached on this path.
                    ActivityCompat.requestPermissions(reference.get(), permissions, 100);
                }
            }
        }
    }

    public void login(Activity act, ApiCallback callback) {
        reference = new WeakReference<>(act);
        // upurl and upvs come from initSdk's reply. For example, upvs 5 against packageVersion 3
        // shows the download dialog instead of any login UI. Both versions must be integer strings
        // whenever upurl is non-empty.
        if (!TextUtils.isEmpty(upurl) && Integer.parseInt(upvs) > Integer.parseInt(gameParams.packageVersion)) {//需要升级
            DownApkDialog downApkDialog = new DownApkDialog(reference.get(), upurl);
            downApkDialog.show();
        } else {//不需要升级
            // The stored accountInfo string decides which dialog opens: a null or empty value
            // leads to registration, and anything else to login.
            String accountInfo = SPUtils.getInstance().getString("accountInfo");
            if (TextUtils.isEmpty(accountInfo)) {
                RegisterDialog registerDialog = new RegisterDialog(reference.get(), callback);
                registerDialog.show();
            } else {
                LoginDialog loginDialog = new LoginDialog(reference.get(), callback);
                loginDialog.show();
            }
            // The announcement is shown on top of the login or register dialog, and only on the
            // first login call while announce is 1.
            if (announce == 1 && isFirstAnnounce) {
                isFirstAnnounce = false;
                AnnouncementDialog announcementDialog = new AnnouncementDialog(reference.get());
                announcementDialog.show();
            }
        }

    }

    /**
     * Verifies the login with the server using GET. On success onLoginResult runs before the
     * caller's callback, so userBean is ready when onSuccess fires.
     */
    public void channelLogin(Activity act, ApiCallback callback) {
        reference = new WeakReference<>(act);
        String uid = "";
        String token = "";
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameParams.gameId);
        params.put("app_uid", uid);
        params.put("app_token", token);
        params.put("device_type", gameParams.deviceType);
        params.put("device_id", gameParams.deviceImei);
        params.put("uuid", gameParams.uuid);
        params.put("channel_id", gameParams.channelId);
        params.put("package_name", gameParams.channelName);
        params.put("package_version", gameParams.packageVersion);
        params.put("sdk_version", gameParams.sdkVersion);
        // The MD5 covers the key followed by Arrays.sort's rendering of the parameters. sign is
        // put into the map only after hashing, so it is not part of its own input.
        String sign = EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(params));
        params.put("sign", sign);
        OkHttpUtils.getInstance().get(Api.CHECK_LOGIN, params, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                onLoginResult(responseBean);
                // The callback may be null; the response then only updates SDK state.
                if (callback != null) {
                    callback.onSuccess(responseBean.data);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Server rejections are shown as a toast and also passed on, while transport
                // errors in onError reach the caller as code -1 with no toast.
                ToastUtils.show(msg);
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFailure(-1, e.getMessage());
                }
            }
        });
    }

    /**
     * Reports the player's server and role details, signed with the current time included. The
     * reply and any failure are dropped, and userBean must already be set.
     */
    public void submitExtraData(UserExtraData bean) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", userBean.uid);
        map.put("server_id", bean.serverId);
        map.put("server_name", bean.serverName);
        map.put("role_id", bean.roleId);
        map.put("role_name", bean.roleName);
        map.put("role_level", bean.roleLevel);
        map.put("update_time", bean.updateTime);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("package_name", gameParams.channelName);
        String sign = EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map));
        map.put("sign", sign);
        OkHttpUtils.getInstance().post(Api.ENTER_DATA, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {

            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public void pay(Activity act, final PayParams bean) {
        reference = new WeakReference<>(act);
        // needAuth comes from the anti-addiction check after login. When it is 1, the server is
        // asked whether the user is verified before any payment screen opens.
        if (needAuth == 1) {//需要实名
            Map<String, String> map = new HashMap<>();
            map.put("uid", JalreMexSDK.getInstance().userBean.uid);
            map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
            // This request is not signed; it carries only the session's uid and sdkToken.
            OkHttpUtils.getInstance().post(Api.VERIFY_BIND_ID, map, new NetCallback() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    // real_auth 1 marks the user as verified and opens payment. Any other value,
                    // including a missing key (optInt returns 0), shows the identity dialog
                    // instead.
                    if (responseBean.jsonObj.optInt("real_auth") == 1) {//已实名直接支付
                        userBean.auth = true;
                        pay(bean);
                    } else {
                        //弹实名框
                        BindIdDialog bindIdDialog = new BindIdDialog(reference.get());
                        bindIdDialog.show();
                    }
                }

                // On a failure or error, no payment screen opens and the caller gets no notice.
                @Override
                public void onFail(int code, String msg) {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {//不需要实名
            pay(bean);
        }
    }

    /**
     * Opens PayActivity with the user, game and order fields as extras. The activity held in
     * reference must still exist.
     */
    public void pay(PayParams bean) {
        Intent intent = new Intent();
        intent.setClass(reference.get(), PayActivity.class);
        intent.putExtra("uid", userBean.uid);
        intent.putExtra("game_id", gameParams.gameId);
        intent.putExtra("package_name", gameParams.channelName);
        intent.putExtra("package_version", gameParams.packageVersion);
        intent.putExtra("server_id", bean.serverId);
        intent.putExtra("role_id", bean.roleId);
        intent.putExtra("role_name", bean.roleName);
        intent.putExtra("role_level", bean.roleLevel);
        intent.putExtra("cp_order_num", bean.cpOrderNum);
        intent.putExtra("total_fee", bean.totalFee);
        intent.putExtra("ext", bean.ext);
        reference.get().startActivity(intent);
    }

    /**
     * Creates an order on the server first, and opens PayActivity only after a successful reply.
     * It adds union_channel to the same extras that pay(bean) sends.
     */
    public void channelPay(Activity act, PayParams bean) {
        reference = new WeakReference<>(act);
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameParams.gameId);
        params.put("channel_id", gameParams.channelId);
        params.put("uid", userBean.uid);
        params.put("package_name", gameParams.channelName);
        params.put("package_version", gameParams.packageVersion);
        params.put("server_id", bean.serverId);
        params.put("role_id", bean.roleId);
        params.put("role_name", bean.roleName);
        params.put("role_level", bean.roleLevel);
        params.put("cp_order_num", bean.cpOrderNum);
        params.put("total_fee", bean.totalFee);
        params.put("ext", bean.ext);
        params.put("version", bean.version);
        String sign = EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(params));
        params.put("sign", sign);

        OkHttpUtils.getInstance().post(Api.MAKEORDER, params, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The payment screen opens only when pt_order_num equals the MD5 of the channel
                // name; otherwise the call ends with nothing shown.
                if (TextUtils.equals(EncryptUtils.encryptMD5ToString(gameParams.channelName), responseBean.jsonObj.optString("pt_order_num"))) {

                    Intent intent = new Intent();
                    // Uses the captured act rather than reference, so an entry call that swaps
                    // reference while the request is pending does not change the target.
                    intent.setClass(act, PayActivity.class);
                    intent.putExtra("uid", userBean.uid);
                    intent.putExtra("game_id", gameParams.gameId);
                    intent.putExtra("package_name", gameParams.channelName);
                    intent.putExtra("package_version", gameParams.packageVersion);
                    intent.putExtra("server_id", bean.serverId);
                    intent.putExtra("role_id", bean.roleId);
                    intent.putExtra("role_name", bean.roleName);
                    intent.putExtra("role_level", bean.roleLevel);
                    intent.putExtra("cp_order_num", bean.cpOrderNum);
                    intent.putExtra("total_fee", bean.totalFee);
                    intent.putExtra("ext", bean.ext);
                    intent.putExtra("union_channel", gameParams.channelId);
                    act.startActivity(intent);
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

    /**
     * This request is not signed; it sends only uid and token, and shows a progress dialog on the
     * current activity.
     */
    public void logout(LogoutCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", userBean.uid);
        map.put("token", userBean.sdkToken);

        OkHttpUtils.getInstance().post(Api.LOGOUT, map, new ProgressDialog(reference.get()), new NetCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // On success, the float menu and timer started by onLoginResult are stopped before
                // the caller is told. On failure nothing changes and the callback is not called.
                FloatMenuManager.getInstance().hideFloatMenu();
                TimerUtils.getInstance().stop();
                if (callback != null) {
                    callback.onLogout();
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

    public void exit(Activity act, boolean isExit, ExitCallBack exitCallBack) {
        reference = new WeakReference<>(act);
        /**
         * true：显示游戏退出界面
         * false：直接回调退出
         */
        if (isExit) {
            SdkExitDialog exitDialog = new SdkExitDialog(reference.get());
            exitDialog.setExitCallBack(exitCallBack);
            exitDialog.show();
        } else {
            // With isExit false no dialog appears, and a null callback makes the call do nothing.
            if (exitCallBack != null) {
                exitCallBack.onExit();

            }
        }
    }

    /**
     * Reports device, network and channel details, then stores the server config from the reply.
     * initAll runs it after getOAID, so oaid is included when OnSupport delivered it first.
     */
    private void initSdk() {
        Map<String, String> map = new HashMap<>();
        map.put("device_type", gameParams.deviceType);
        map.put("device_id", gameParams.deviceImei);
        map.put("device_name", gameParams.deviceName);
        map.put("device_version", gameParams.deviceVersion);
        map.put("uuid", gameParams.uuid);
        map.put("channel_id", gameParams.channelId);
        map.put("package_name", gameParams.channelName);
        map.put("package_version", gameParams.packageVersion);
        map.put("sdk_version", gameParams.sdkVersion);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("wifi_name", NetworkUtils.getWifiName());
        map.put("inner_ip", NetworkUtils.getIpAddressByWifi());
        map.put("extra", CommonUtils.getExtraData());
        map.put("oaid", gameParams.oaid);
        map.put("device_brand", DeviceUtils.getManufacturer());
        String sign = EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map));
        map.put("sign", sign);
        OkHttpUtils.getInstance().post(Api.INIT_SDK, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Missing keys leave empty strings or 0. login treats those values as no upgrade
                // and no announcement.
                kfQq = responseBean.jsonObj.optString("kf_qq");
                imageCode = responseBean.jsonObj.optString("image_code");
                edition = responseBean.jsonObj.optString("edition");
                dt = responseBean.jsonObj.optInt("dt");
                announce = responseBean.jsonObj.optInt("announce");
                idNo = responseBean.jsonObj.optString("id_no");
                //检测升级方法
                upurl = responseBean.jsonObj.optString("upurl");
                upvs = responseBean.jsonObj.optString("upvs");
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Sends the same payload as initSdk to the activation endpoint, but only while the stored
     * activate flag is false.
     */
    private void activate() {
        //先获取激活信息
        boolean activate = SPUtils.getInstance().getBoolean("activate", false);
        LogUtils.e("activate===" + activate);
        if (!activate) {
            Map<String, String> map = new HashMap<>();
            map.put("device_type", gameParams.deviceType);
            map.put("device_id", gameParams.deviceImei);
            map.put("device_name", gameParams.deviceName);
            map.put("device_version", gameParams.deviceVersion);
            map.put("uuid", gameParams.uuid);
            map.put("channel_id", gameParams.channelId);
            map.put("package_name", gameParams.channelName);
            map.put("package_version", gameParams.packageVersion);
            map.put("sdk_version", gameParams.sdkVersion);
            map.put("game_id", gameParams.gameId);
            map.put("time", CommonUtils.getCurrentTime());
            map.put("wifi_name", NetworkUtils.getWifiName());
            map.put("inner_ip", NetworkUtils.getIpAddressByWifi());
            map.put("extra", CommonUtils.getExtraData());
            map.put("oaid", gameParams.oaid);
            map.put("device_brand", DeviceUtils.getManufacturer());
            String sign = EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map));
            map.put("sign", sign);
            OkHttpUtils.getInstance().post(Api.DATA_ACTIVE, map, new NetCallback() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    // The flag is saved only on success, so a failed activation is tried again the
                    // next time initAll runs in a new process.
                    SPUtils.getInstance().put("activate", true);
                }

                @Override
                public void onFail(int code, String msg) {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * Scans the installed APK for the first entry whose name starts with META-INF/channel, and
     * parses the channel name and id from it.
     */
    private void getChannel() {
        final ApplicationInfo appinfo = reference.get().getApplicationInfo();
        final String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            //获取APK
            zipfile = new ZipFile(sourceDir);
            //遍历获取渠道文件
            String res = null;
            for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/channel")) {
                    res = entryName;
                    break;
                }
            }//META-INF/channel_{渠道包名}
            if (!TextUtils.isEmpty(res)) {//META-INF/channel_{渠道包名}___{渠道ID}
                // For example, META-INF/channel_abc_def___42 splits into META-INF/channel_abc_def
                // and 42. The part after the slash, channel_abc_def, loses its first segment and
                // underscore, giving the name abc_def and the id 42.
                String[] split = res.split("___");
                // An entry without ___ leaves both channel fields untouched, so init falls back to
                // metadata.
                if (split.length >= 2) {
                    String filename = split[0];
                    String[] split1 = filename.split("/");
                    String pg = split1[1];
                    String[] pa = pg.split("_");
                    gameParams.channelName = pg.substring(pa[0].length() + 1);
                    gameParams.channelId = split[1];
                }
            }
        } catch (IOException e) {
            // An unreadable APK also leaves the channel fields empty, and the metadata fallback
            // then applies.
            e.printStackTrace();
        } finally {
            // The file is closed in finally, so the APK handle is released even when parsing
            // throws.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Asks the channel-specific intercept URL about the given version and stores s in state.
     * Failures keep the previous state, and channelName has to be set by init first.
     */
    public void checkIntercept(String version) {
        Map<String, String> map = new HashMap<>();
        map.put("version", version);
        OkHttpUtils.getInstance().get(Api.INTERCEPT_URL.concat(JalreMexSDK.getInstance().gameParams.channelName), map, null, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // optInt's default of -1 separates a missing s from a real 0.
                state = responseBean.jsonObj.optInt("s", -1);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Replaces any previous user and resets auth to false until pay's verification sets it. It
     * then starts the float menu and timer that logout stops, and fires the register task and the
     * anti-addiction check.
     */
    public void onLoginResult(ResponseBean bean) {
        userBean = new UserBean();
        userBean.code = bean.jsonObj.optString("code");
        userBean.uid = bean.jsonObj.optString("uid");
        userBean.sdkToken = bean.jsonObj.optString("sdk_token");

        userBean.auth = false;

        // reference must point to a live activity here; channelLogin sets it on entry.
        FloatMenuManager.getInstance().showFloatMenu(reference.get());
        TimerUtils.getInstance().start();
        updateAplst(bean);
        checkAntiAddiction(bean);
    }

    public void setOnLogoutCallback(LogoutCallback onLogoutCallback) {
        // This only stores the callback; logout uses the callback passed to it as an argument.
        this.onLogoutCallback = onLogoutCallback;
    }

    /**
     * 权限申请回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 请求结果
     */
    public void onRequestPermissionResult(int requestCode,
                                          String[] permissions,
                                          int[] grantResults) {
        // This runs for any outcome of request 100: denied permissions still lead to identifier
        // reads and initAll, using whatever values DeviceUtils returns.
        if (requestCode == 100) {
            gameParams.uuid = DeviceUtils.getUUID();
            gameParams.deviceImei = DeviceUtils.getIMEI();
            getOAID();
        }
    }


    /**
     * The lifecycle hooks from here down have empty bodies; a host may call them, and they change
     * no state.
     */
    public void onStart() {
    }

    public void onStart(Activity act) {
    }

    public void onResume() {
    }

    public void onResume(Activity act) {
    }

    public void onPause() {
    }

    public void onPause(Activity act) {
    }

    public void onStop() {
    }

    public void onStop(Activity act) {
    }

    public void onDestroy() {
    }

    public void onDestroy(Activity act) {

    }

    public void onRestart() {
    }

    public void onRestart(Activity act) {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
    }

    /**
     * Only the first call sends initSdk and activate. Later calls return at once, since
     * isFirstInit is never reset here.
     */
    private void initAll() {
        if (isFirstInit) {
            return;
        }
        isFirstInit = true;
        initSdk();
        activate();
    }

    /**
     * Asks the identifier library for the OAID. initAll runs through the listener, through the
     * listed return codes or through the catch block, so startup does not wait on an unsupported
     * device.
     */
    private void getOAID() {
        try {
            int nres = MdidSdkHelper.InitSdk(reference.get(), true,
                    new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean isSupport, IdSupplier supplier) {
                            // A null supplier, no support or an empty OAID leaves gameParams.oaid
                            // unset, but initAll still runs.
                            if (supplier != null && isSupport) {
                                // OAID
                                String oaid = supplier.getOAID();
                                if (!TextUtils.isEmpty(oaid)) {
                                    gameParams.oaid = oaid;
                                    LogUtils.e("oaid===" + oaid);
                                }
                            }
                            initAll();
                        }
                    });
            // 这些返回码下不会回调OnSupport，直接继续初始化
            if (nres == 1008612 || nres == 1008613 ||
                    nres == 1008611 || nres == 1008615) {
                initAll();
            }
        } catch (Exception e) {
            // An exception from the library also falls through to initAll, so a missing OAID does
            // not stop startup.
            e.printStackTrace();
            initAll();
        }
    }

    /**
     * Runs MyTask only for replies flagged isRegister. Exceptions from starting it are logged and
     * swallowed, so login handling goes on.
     */
    private void updateAplst(ResponseBean responseBean) {
        try {
            if (responseBean.isRegister) {
                MyTask task = new MyTask();
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the same exit dialog as exit with isExit true, but sets an SdkExitCallBack through
     * setSDKExitCallBack instead of an ExitCallBack.
     */
    public void sdkExit(Activity act, SdkExitCallBack sdkExitCallBack) {
        reference = new WeakReference<>(act);
        SdkExitDialog exitDialog = new SdkExitDialog(reference.get());
        exitDialog.setSDKExitCallBack(sdkExitCallBack);
        exitDialog.show();
    }

    /**
     * Posts user and device details, signed like the other requests. The reply sets needAuth,
     * which pay reads later, and hands opt with the server message to CommonUtils.disposeOpt.
     */
    private void checkAntiAddiction(ResponseBean responseBean) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userBean.uid);
        params.put("game_id", gameParams.gameId);
        params.put("channel_id", gameParams.channelId);
        params.put("package_name", gameParams.channelName);
        params.put("package_version", gameParams.packageVersion);
        params.put("device_id", gameParams.deviceImei);
        params.put("uuid", gameParams.uuid);
        params.put("sdk_version", gameParams.sdkVersion);
        params.put("extra", CommonUtils.getExtraData());
        params.put("oaid", gameParams.oaid);

        String sign = EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(params));
        params.put("sign", sign);
        OkHttpUtils.getInstance().post(Api.FCMIFOPEN, params, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                needAuth = bean.jsonObj.optInt("need_auth");
                int opt = bean.jsonObj.optInt("opt");
                CommonUtils.disposeOpt(opt, bean.msg);
            }

            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });

    }
}
