package com.jalremex.gamesdk.util;

import android.os.Handler;
import android.os.Looper;

import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Constant;
import com.jalremex.gamesdk.ui.dialog.ProgressDialog;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：应答为 {"code": n, "msg": "…", "data": …}
 */
public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public void get(String url, Map<String, String> params, NetCallback callback) {
        get(url, params, null, callback);
    }

    public void get(String url, Map<String, String> params, ProgressDialog dialog, NetCallback callback) {
        StringBuilder builder = new StringBuilder(url);
        String separator = url.contains("?") ? "&" : "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(separator).append(EncodeUtils.urlEncode(entry.getKey()))
                    .append('=').append(EncodeUtils.urlEncode(valueOf(entry.getValue())));
            separator = "&";
        }
        request(new Request.Builder().url(builder.toString()).build(), dialog, callback);
    }

    public void post(String url, Map<String, String> params, NetCallback callback) {
        post(url, params, null, callback);
    }

    public void post(String url, Map<String, String> params, ProgressDialog dialog, NetCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), valueOf(entry.getValue()));
        }
        request(new Request.Builder().url(url).post(body.build()).build(), dialog, callback);
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    private void request(Request request, final ProgressDialog dialog, final NetCallback callback) {
        if (dialog != null) {
            dialog.show();
        }
        LogUtils.e("url===" + request.url());
        final Handler handler = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String text = response.body().string();
                    LogUtils.e("response===" + text);
                    JSONObject json = new JSONObject(text);
                    ResponseBean bean = new ResponseBean();
                    bean.code = json.getInt("code");
                    bean.msg = json.optString("msg");
                    bean.isSuc = bean.code == Constant.SUCCESS;
                    bean.data = json.optString("data");
                    JSONObject data = json.optJSONObject("data");
                    bean.jsonObj = data == null ? new JSONObject() : data;
                    deliver(bean, null);
                } catch (Exception e) {
                    deliver(null, e);
                } finally {
                    response.close();
                }
            }

            private void deliver(final ResponseBean bean, final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (bean == null) {
                            callback.onError(e);
                        } else if (bean.isSuc) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFail(bean.code, bean.msg);
                        }
                    }
                });
            }
        });
    }
}
