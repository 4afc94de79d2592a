package com.jalremex.gamesdk.util;

import android.os.Environment;

public class FileIOUtils {

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
