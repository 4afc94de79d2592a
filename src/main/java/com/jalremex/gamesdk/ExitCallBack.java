/*
 * Invoked by the exit flow, either directly or through the exit dialog.
 */
package com.jalremex.gamesdk;

/**
 * **********************************
 *
 * api接口
 *
 * **********************************
 */
public interface ExitCallBack {

    void onExit();


}
