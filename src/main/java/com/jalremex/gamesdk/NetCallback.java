package com.jalremex.gamesdk;

import com.jalremex.gamesdk.bean.ResponseBean;

/**
 * 网络请求回调，均在主线程执行
 */
public interface NetCallback {
    /**
     * code 为成功码
     */
    void onSuccess(ResponseBean responseBean);

    /**
     * 服务端返回其他 code
     */
    void onFail(int code, String msg);

    /**
     * 网络错误、HTTP 错误或返回内容无法解析
     */
    void onError(Exception e);
}
