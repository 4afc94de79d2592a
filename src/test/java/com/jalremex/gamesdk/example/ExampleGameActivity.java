/*
 * Drives the SDK the way a game would: onCreate initialises the singleton and registers a logout
 * listener, then tests call login, pay, submitExtraData, logout, exit and sdkExit on the activity.
 * The callbacks that come back append a short text to results, which the tests wait on and inspect
 * to see what the game received.
 */
package com.jalremex.gamesdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.jalremex.gamesdk.ApiCallback;
import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.bean.PayParams;
import com.jalremex.gamesdk.bean.UserExtraData;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part: starts the SDK, forwards the permission answer and makes the calls a game makes,
 * keeping what comes back in results.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Public so tests can read it; entries take the forms "login <data>", "login failed <msg>",
     * "logout", "exit" and "sdkExit <cmode>", in the order the callbacks arrive.
     */
    public final List<String> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalreMexSDK.getInstance().init(this);
        // logout() does not build a new listener; it hands the SDK back whatever it holds in its
        // onLogoutCallback field.
        JalreMexSDK.getInstance().setOnLogoutCallback(() -> results.add("logout"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission answer goes to the SDK unchanged, after the framework's own handling in
        // super.
        JalreMexSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void login() {
        JalreMexSDK.getInstance().login(this, new ApiCallback() {
            @Override
            public void onSuccess(String strData) {
                results.add("login " + strData);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("login failed " + msg);
            }
        });
    }

    public void pay(PayParams params) {
        JalreMexSDK.getInstance().pay(this, params);
    }

    public void submitExtraData(UserExtraData data) {
        JalreMexSDK.getInstance().submitExtraData(data);
    }

    public void logout() {
        JalreMexSDK.getInstance().logout(JalreMexSDK.getInstance().onLogoutCallback);
    }

    public void exit(boolean showDialog) {
        // showDialog is passed straight through; "exit" is recorded only when the SDK calls back.
        JalreMexSDK.getInstance().exit(this, showDialog, () -> results.add("exit"));
    }

    public void sdkExit() {
        // Only cmode is recorded; info is dropped.
        JalreMexSDK.getInstance().sdkExit(this, (cmode, info) -> results.add("sdkExit " + cmode));
    }
}
