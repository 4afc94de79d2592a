/*
 * Fetches an announcement from Api.ANNOUNCEMENT when the dialog is created and shows its content.
 * The server's time field, in seconds, picks the mode: a positive value dismisses the dialog after
 * that delay through MyHandler, while zero or a missing value hides the close icon and makes the
 * dialog not cancelable. onDismiss clears pending messages, so a delayed dismiss cannot fire
 * afterwards.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;
import com.jalremex.gamesdk.util.Arrays;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.EncryptUtils;
import com.jalremex.gamesdk.util.OkHttpUtils;
import com.jalremex.gamesdk.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 公告详情的dialog
 */
public class AnnouncementDialog extends BaseDialog implements DialogInterface.OnDismissListener {

    private TextView    msgTv;
    private ImageView    closeIv;

    private MyHandler myHandler = new MyHandler();

    public AnnouncementDialog(Context context) {
        // In landscape the dialog gets a fixed height of 80% of the screen height; for example,
        // 1080 px gives 864. Portrait passes 0, which BaseDialog turns into WRAP_CONTENT.
        super(context, ScreenUtils.isLandscape() ? (int)(ScreenUtils.getScreenHeight()*0.8) : 0 );
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_announcement");
        msgTv = getView("tv_sa_msg");
        closeIv = getView("img_sa_close");
    }

    @Override
    protected void initListener() {
        setOnDismissListener(this);
        setOnClick(closeIv);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("channel_id", JalreMexSDK.getInstance().gameParams.channelId);
        map.put("package_name", JalreMexSDK.getInstance().gameParams.channelName);
        map.put("sdk_version", JalreMexSDK.getInstance().gameParams.sdkVersion);
        map.put("game_id",gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        // Signed like the register request: the MD5 of GameParams.key plus the sorted fields,
        // added after all of them.
        map.put("sign", EncryptUtils.encryptMD5ToString(JalreMexSDK.getInstance().gameParams.key + Arrays.sort(map)));
        // 请求服务端
        OkHttpUtils.getInstance().post(Api.ANNOUNCEMENT, map, new NetCallback() {

            @Override
            public void onSuccess(ResponseBean response) {
                try{
                    int time  = response.jsonObj.optInt("time");//（单位：秒)
                    String content  = response.jsonObj.optString("content");

                    // Turns the two-character sequences backslash-n and backslash-t from the
                    // server into real newlines and tabs.
                    String reContent = content.replace("\\n","\n")
                            .replace("\\t","\t");

                    msgTv.setText(reContent);

                    if (time > 0) {
                        if (myHandler != null) {
                            // Converts seconds to milliseconds; for example, time 5 dismisses the
                            // dialog after 5000 ms.
                            myHandler.sendEmptyMessageDelayed(0,time*1000);
                        }
                    } else {
                        // With no timer, no close icon and back-key cancel turned off, the dialog
                        // stays open until code dismisses it.
                        closeIv.setVisibility(View.GONE);
                        AnnouncementDialog.this.setCancelable(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == getViewId("img_sa_close")) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (myHandler != null) {
            myHandler.removeMessages(0);
            // Passing null removes every pending message and callback on this handler, including
            // the delayed dismiss.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created together with the dialog, so it runs on the looper of the thread that built it.
     * Message 0 means dismiss.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try{
                        dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
