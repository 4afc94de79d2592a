package com.jalremex.gamesdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {

    private static WifiInfo getWifiInfo() {
        WifiManager manager = (WifiManager) CommonUtils.getContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null || !manager.isWifiEnabled() ? null : manager.getConnectionInfo();
    }

    public static String getWifiName() {
        WifiInfo info = getWifiInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public static String getIpAddressByWifi() {
        WifiInfo info = getWifiInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return "";
        }
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }
}
