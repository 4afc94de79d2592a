/*
 * Shows a payment page in a WebView and decides where its navigation goes. initView enables
 * JavaScript, exposes GGJavaScriptInterface to the page as androidPayJSPlug, and installs a client
 * with three outcomes: URLs with the decoded prefixes go to other apps, http links reload in place
 * with a Referer, and everything else is consumed. initData decodes those prefixes, collects the
 * order fields from the launching Intent, encodes them and posts them to Api.PAY, so the prefixes
 * are set before the first page is requested. The page closes the activity by calling backGame.
 */
package com.jalremex.gamesdk.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 开启支付的activity
 */
public class PayActivity extends BaseActivity {
    /**
     * URL of the last link the client loaded; it is sent as the Referer of the next link and then
     * replaced.
     */
    private String  lastUrl = "";
    private WebView mWebView;

    private String decodeA1;
    private String decodeA2;
    private String decodeW;
    private String decodeQ;
    private static String decodeQ2;
    private static String decodeQ3;
    private static String decodeW2;


    @Override
    protected void initView() {
        setContentView("activity_gg_pay");

        mWebView = (WebView) getView("wv_sp_webview");
        // Transparent, so the layout behind shows wherever the page draws nothing.
        mWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new GGJavaScriptInterface(),
                "androidPayJSPlug");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with any of the decoded prefixes go through ACTION_VIEW to whatever app
                // handles them. If no app does, startActivity throws and the exception is only
                // printed, and returning true still stops the WebView from loading the URL itself.
                if (url.startsWith(decodeA1) || url.startsWith(decodeA2)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith(decodeW)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith(decodeQ)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("kuaijiezhifu")) {
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    HashMap<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", lastUrl);
                    lastUrl = url;

                    mWebView.loadUrl(url, extraHeaders);
                    return true;
                }
                // Any other URL is consumed as well, so the WebView never navigates to it.
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling means the page with the certificate error is not loaded and the user
                // gets no prompt to continue.
                handler.cancel(); // 证书无效时拒绝加载
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

        // Base64 values decoded below. decodeA1, decodeA2, decodeW and decodeQ become URL prefixes
        // checked in shouldOverrideUrlLoading, and decodeW2 is passed to CommonUtils.getAppInfo.
        String encodeA1 = "YWxpcGF5czo=";
        String encodeA2 = "YWxpcGF5";
        String encodeW = "d2VpeGluOi8vd2FwL3BheT8=";
        String encodeQ = "bXFxYXBpOi8v";
        String encodeQ2 = "Y29tLnRlbmNlbnQucXFsaXRl";
        String encodeQ3 = "Y29tLnRlbmNlbnQubW9iaWxlcXE=";
        String encodeW2 = "Y29tLnRlbmNlbnQubW0=";


        // new String(byte[]) uses the platform default charset.
        decodeA1 = new String(EncodeUtils.base64Decode(encodeA1));
        decodeA2 = new String(EncodeUtils.base64Decode(encodeA2));
        decodeW = new String(EncodeUtils.base64Decode(encodeW));
        decodeQ = new String(EncodeUtils.base64Decode(encodeQ));
        // These static fields are shared by every instance and are rewritten each time initData
        // runs.
        decodeQ2 = new String(EncodeUtils.base64Decode(encodeQ2));
        decodeQ3 = new String(EncodeUtils.base64Decode(encodeQ3));
        decodeW2 = new String(EncodeUtils.base64Decode(encodeW2));

        //-------------------------------------------------------

        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");

        String game_id = intent.getStringExtra("game_id");
        String package_name = intent.getStringExtra("package_name");
        String package_version = intent.getStringExtra("package_version");
        String server_id = intent.getStringExtra("server_id");
        String role_id = intent.getStringExtra("role_id");
        String role_name = intent.getStringExtra("role_name");
        String role_level = intent.getStringExtra("role_level");
        String cp_order_num = intent.getStringExtra("cp_order_num");
        String total_fee = intent.getStringExtra("total_fee");
        String ext = intent.getStringExtra("ext");
        String channel_id = intent.getStringExtra("union_channel");

        // Only an ext that contains '&' is URL-encoded; any other ext is sent as it stands.
        if (ext.contains("&")) { // 如果有&
            ext = EncodeUtils.urlEncode(ext);
        }

        Map<String, String> mParams = new HashMap<String, String>();

        mParams.put("uid", uid);
        mParams.put("game_id", game_id);
        mParams.put("package_name", package_name);
        mParams.put("package_version", package_version);
        mParams.put("server_id", server_id);
        mParams.put("role_id", role_id);
        mParams.put("role_name", role_name);
        mParams.put("role_level", role_level);
        mParams.put("cp_order_num", cp_order_num);
        mParams.put("total_fee", total_fee);
        mParams.put("ext", ext);


        // sdk_version and channel_id come from GameParams, not from the Intent.
        mParams.put("sdk_version", gameParams.sdkVersion);
        mParams.put("channel_id", gameParams.channelId);

        // union_channel is added only when the Intent carried a non-empty value; otherwise the key
        // is absent.
        if (!TextUtils.isEmpty(channel_id))
            mParams.put("union_channel", channel_id);


        // Arrays here is the SDK's util class, not java.util.Arrays. It turns the whole map into
        // one String.
        String postData = Arrays.sort(mParams);

        byte[] post = postData.getBytes();

        String base64Data = EncodeUtils.base64Encode2String(post);

        // The POST body is a single form field named data that holds the Base64 text.
        postData = "data=" + base64Data;

        // Loads Api.PAY with these bytes as the POST body.
        mWebView.postUrl(Api.PAY, postData.getBytes());
    }

    @Override
    protected void processClick(View view) {

    }


    final class GGJavaScriptInterface { // 自定义脚本接口
        @JavascriptInterface
        public void backGame() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public boolean qqPay() {
            // Always reports true; nothing is checked.
            return true;
        }

        @JavascriptInterface
        public boolean wxPay() {
            // Returns false, after a toast asking the user to install the app, when
            // isWeixinAvilible reports false.
            if (isWeixinAvilible())
                return true;
            else {
                ToastUtils.show("您还没有安装微信，请先安装微信客户端");
                return false;
            }
        }
    }


    private void kjzf(String data) {
    }

    /**
     * Returns the text after the first "paid=" up to the next '&' or backslash. For example,
     * "x?paid=42&y=1" gives "42". The loop returns on its first match, and a URL with no match
     * gives "".
     */
    private String getPaid(String url) {
        String reg = "paid=([^\\\\&]+)";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(url);

        while (matcher.find()) {
            return matcher.group(1);
        }

        return "";
    }

    /**
     * Same extraction for the first "data=" value. For example, "a?data=abc&b=2" gives "abc".
     */
    private String getData(String url) {
        String reg = "data=([^\\\\&]+)";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(url);

        while (matcher.find()) {
            return matcher.group(1);
        }

        return "";
    }

    public boolean isWeixinAvilible() {
        // True only when CommonUtils.getAppInfo returns 1 for decodeW2; any other code gives
        // false.
        int targetCode = CommonUtils.getAppInfo(decodeW2);
        if (targetCode == 1) {
            return true;
        } else {
            return false;
        }
    }
}
