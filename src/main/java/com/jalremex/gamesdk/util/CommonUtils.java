package com.jalremex.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.ui.dialog.BindIdDialog;
import com.jalremex.gamesdk.ui.dialog.NotifyDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * SDK 持有的 Activity 的 application context
     */
    public static Context getContext() {
        return JalreMexSDK.getInstance().reference.get().getApplicationContext();
    }

    /**
     * manifest 中的 meta-data，不存在时返回 ""
     */
    public static String getMetaData(String key) {
        try {
            Context context = getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getExtraData() {
        String extra = JalreMexSDK.getInstance().gameParams.extra;
        return extra == null ? "" : extra;
    }

    public static boolean checkFormat(String username, String password) {
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("账号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
            return false;
        }
        if (!isPasswordCorrect(password)) {
            ToastUtils.show("密码6-20位字母、数字、下划线");
            return false;
        }
        return true;
    }

    /**
     * 6-20位字母、数字、下划线
     */
    public static boolean isPasswordCorrect(String password) {
        return password != null && password.matches("[A-Za-z0-9_]{6,20}");
    }

    /**
     * 保存账号：同名的旧记录去掉，当前账号放在最后
     */
    public static void saveAccountInfo(String username, String password) {
        JSONArray accounts = new JSONArray();
        try {
            String info = SPUtils.getInstance().getString(Constant.ACCOUNTINFO);
            JSONArray saved = TextUtils.isEmpty(info) ? new JSONArray() : new JSONArray(new String(EncodeUtils.base64Decode(info)));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject obj = saved.getJSONObject(i);
                if (!TextUtils.equals(username, obj.optString(Constant.USERNAME))) {
                    accounts.put(obj);
                }
            }
            JSONObject account = new JSONObject();
            account.put(Constant.USERNAME, username);
            account.put(Constant.PASSWORD, password);
            accounts.put(account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SPUtils.getInstance().put(Constant.ACCOUNTINFO, EncodeUtils.base64Encode2String(accounts.toString().getBytes()));
    }

    /**
     * 已安装返回 1，否则 0
     */
    public static int getAppInfo(String packageName) {
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 防沉迷处理：1 提示并退出登录，2 需要实名
     */
    public static void disposeOpt(int opt, String msg) {
        Activity activity = JalreMexSDK.getInstance().reference.get();
        if (opt == 1) {
            NotifyDialog notifyDialog = new NotifyDialog(activity);
            notifyDialog.show();
            notifyDialog.setMsg(msg);
        } else if (opt == 2) {
            BindIdDialog bindIdDialog = new BindIdDialog(activity);
            bindIdDialog.show();
        }
    }
}
