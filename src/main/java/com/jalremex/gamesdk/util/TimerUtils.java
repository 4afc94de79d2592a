/*
 * Runs a repeating heartbeat on the main looper for the logged-in user. start() queues detectTask,
 * which posts the uid, sdk token, game id and time to Api.DETECT and then queues itself again. A
 * report therefore goes out every DETECT_INTERVAL until stop() removes the pending run. The single
 * instance owns the Handler, so start and stop must both go through getInstance() to reach the
 * same queue.
 */
package com.jalremex.gamesdk.util;

import android.os.Handler;
import android.os.Looper;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.bean.GameParams;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷心跳：登录后定时上报，应答的 opt 交给 CommonUtils.disposeOpt
 */
public class TimerUtils {

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final long DETECT_INTERVAL = 5 * 60 * 1000;

    private static TimerUtils instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Requeues itself after each report whatever the reply, so a failed request does not end the
     * heartbeat.
     */
    private final Runnable detectTask = new Runnable() {
        @Override
        public void run() {
            detect();
            handler.postDelayed(this, DETECT_INTERVAL);
        }
    };

    public static TimerUtils getInstance() {
        if (instance == null) {
            synchronized (TimerUtils.class) {
                if (instance == null) {
                    instance = new TimerUtils();
                }
            }
        }
        return instance;
    }

    public void start() {
        // Clearing first keeps a second start() from running two chains at once.
        handler.removeCallbacks(detectTask);
        // The first report comes one full interval after start, not at once.
        handler.postDelayed(detectTask, DETECT_INTERVAL);
    }

    public void stop() {
        handler.removeCallbacks(detectTask);
    }

    private void detect() {
        GameParams gameParams = JalreMexSDK.getInstance().gameParams;
        Map<String, String> map = new HashMap<>();
        map.put("uid", JalreMexSDK.getInstance().userBean.uid);
        map.put("token", JalreMexSDK.getInstance().userBean.sdkToken);
        map.put("game_id", gameParams.gameId);
        map.put("time", CommonUtils.getCurrentTime());
        map.put("sign", EncryptUtils.encryptMD5ToString(gameParams.key + Arrays.sort(map)));
        OkHttpUtils.getInstance().post(Api.DETECT, map, new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                CommonUtils.disposeOpt(bean.jsonObj.optInt("opt"), bean.msg);
            }

            // Failures and errors are dropped; the next report still runs on schedule.
            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
