/*
 * Stand-in for the MSA device-ID SDK's JLibrary, which no package registry serves.
 * It stands for a device that offers no OAID: there is nothing to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static boolean initialized;

    public static void InitEntry(Context context) {
        initialized = true;
    }
}
