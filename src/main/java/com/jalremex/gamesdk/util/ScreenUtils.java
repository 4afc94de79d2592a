package com.jalremex.gamesdk.util;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenUtils {

    private static DisplayMetrics getDisplayMetrics() {
        return CommonUtils.getContext().getResources().getDisplayMetrics();
    }

    public static boolean isLandscape() {
        return CommonUtils.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dpValue) {
        return (int) (dpValue * getDisplayMetrics().density + 0.5f);
    }
}
