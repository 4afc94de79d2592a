/*
 * Stand-in for the MSA device-ID SDK's MdidSdkHelper, which no package registry serves.
 * It stands for a device that offers no OAID: InitSdk answers with the "device not supported"
 * code and never calls the listener back.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
