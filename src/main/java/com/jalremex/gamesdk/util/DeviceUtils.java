package com.jalremex.gamesdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalremex.gamesdk.config.Constant;

import java.util.UUID;

public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 无权限或读取失败时返回 ""
     */
    public static String getIMEI() {
        try {
            TelephonyManager manager = (TelephonyManager) CommonUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 首次生成后保存，之后每次启动相同
     */
    public static String getUUID() {
        String uuid = SPUtils.getInstance().getString(Constant.GGUUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.getInstance().put(Constant.GGUUID, uuid);
        }
        return uuid;
    }
}
