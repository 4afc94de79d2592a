/*
 * Shows msg as a short toast on the context that CommonUtils.getContext returns.
 */
package com.jalremex.gamesdk.util;

import android.widget.Toast;

public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(CommonUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
