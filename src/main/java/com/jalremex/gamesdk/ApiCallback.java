/*
 * Reports an SDK call's result: a data string, or a code and message.
 */
package com.jalremex.gamesdk;

public interface ApiCallback {
    /**
     * 成功
     */
    void onSuccess(String strData);

    /**
     * 失败
     */
    void onFailure(int code, String msg);

}
