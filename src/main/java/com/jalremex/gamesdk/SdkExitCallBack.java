/*
 * sdkExit passes this to the SDK exit dialog; it receives cmode and an info string.
 */
package com.jalremex.gamesdk;

public interface SdkExitCallBack {

    void onSdkExit(int cmode,String info);

}
