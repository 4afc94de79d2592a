package com.jalremex.gamesdk.util;

import android.util.Log;

import com.jalremex.gamesdk.config.Constant;

public class LogUtils {

    private static final String TAG = "JalreMexSDK";

    public static void e(String msg) {
        if (Constant.IS_DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
