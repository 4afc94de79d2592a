/*
 * Holds one response: success flag, code, message, data string, JSONObject, register flag.
 */
package com.jalremex.gamesdk.bean;

import org.json.JSONObject;

public class ResponseBean {
    public boolean isSuc;//是否成功
    public int code;//错误码
    public String msg;//提示信息
    public String data;//数据
    public JSONObject jsonObj;
    public boolean isRegister;
}
