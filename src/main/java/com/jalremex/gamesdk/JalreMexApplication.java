/*
 * Application subclass that starts the identifier library when the process starts, and logs and
 * swallows any exception it throws.
 */
package com.jalremex.gamesdk;

import android.app.Application;

import com.bun.miitmdid.core.JLibrary;

public class JalreMexApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            JLibrary.InitEntry(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
