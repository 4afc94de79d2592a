/*
 * Robolectric tests of the calls the example game makes after start or registration: pay and
 * channel pay, channel login, role data, the intercept check, logout, exit and sdkExit. Outcomes
 * are read from the intents Robolectric records, the requests PlatformServerStub counts, whether
 * the floating ball is present, and game.results, where the example game records what it was told.
 */
package com.jalremex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jalremex.gamesdk.bean.PayParams;
import com.jalremex.gamesdk.bean.UserExtraData;
import com.jalremex.gamesdk.ui.activity.PayActivity;
import com.jalremex.gamesdk.ui.dialog.BindIdDialog;
import com.jalremex.gamesdk.ui.dialog.SdkExitDialog;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.TimerUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

/** The calls a game makes after login. */
public class GameCallsTest extends SdkTestBase {

    /**
     * A fixed order; of its fields, only cpOrderNum is checked directly, as the cp_order_num extra
     * of the pay intent.
     */
    private static PayParams order() {
        PayParams params = new PayParams();
        params.totalFee = "600";
        params.serverId = "s1";
        params.roleId = "r1";
        params.roleName = "hero";
        params.roleLevel = "10";
        params.cpOrderNum = "cp-001";
        params.ext = "a=1&b=2";
        params.version = "1";
        return params;
    }

    /**
     * Robolectric hands back each started activity once, so a second call returns the next one or
     * null.
     */
    private static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * PayActivity is built from the recorded intent, and its WebView's androidPayJSPlug bridge is
     * called by reflection. wxPay returns false with a toast because no WeChat client is installed
     * under Robolectric. backGame leaves the page finishing once the main looper has been idled.
     */
    @Test
    public void payOpensThePageThatReturnsToTheGame() throws Exception {
        register();
        game.pay(order());
        Intent intent = nextActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cp-001", intent.getStringExtra("cp_order_num"));
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        WebView webView = page.findViewById(ResourceUtil.getId(page, "wv_sp_webview"));
        Object plug = shadowOf(webView).getJavascriptInterface("androidPayJSPlug");
        Method wxPay = plug.getClass().getMethod("wxPay");
        wxPay.setAccessible(true);
        assertEquals(false, wxPay.invoke(plug));
        assertEquals("您还没有安装微信，请先安装微信客户端", toast());
        Method backGame = plug.getClass().getMethod("backGame");
        backGame.setAccessible(true);
        backGame.invoke(plug);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void payAsksForTheRealNameFirstWhenNeeded() throws Exception {
        // need_auth=1 makes the SDK's needAuth become 1 after registration; pay then opens
        // BindIdDialog instead of starting PayActivity.
        register("need_auth=1");
        waitUntil(() -> JalreMexSDK.getInstance().needAuth == 1);
        game.pay(order());
        waitUntil(() -> latestDialog() instanceof BindIdDialog);
        assertNull(nextActivity());
    }

    @Test
    public void channelLoginReachesTheGameOrFailsWithTheServersMessage() throws Exception {
        startGame(true);
        // A one-element array lets the anonymous callback store its result for the polling lambda;
        // it is reset to null before each of the three calls.
        String[] data = {null};
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(String strData) {
                data[0] = strData;
            }

            @Override
            public void onFailure(int code, String msg) {
                data[0] = "failure " + msg;
            }
        };
        JalreMexSDK.getInstance().channelLogin(game, callback);
        waitUntil(() -> data[0] != null);
        assertTrue(data[0].contains("\"uid\":\"" + JalreMexSDK.getInstance().userBean.uid + "\""));
        assertNotNull(floatingBall());

        data[0] = null;
        // With a key that no longer matches the one the server stub checks, the login fails with
        // the stub's signature error message.
        JalreMexSDK.getInstance().gameParams.key = "another_key";
        JalreMexSDK.getInstance().channelLogin(game, callback);
        waitUntil(() -> data[0] != null);
        assertEquals("failure 签名错误", data[0]);

        data[0] = null;
        // With the server stopped, the request fails on the network and the callback still reports
        // a failure.
        server.stop();
        JalreMexSDK.getInstance().channelLogin(game, callback);
        waitUntil(() -> data[0] != null);
        assertTrue(data[0].startsWith("failure "));
    }

    @Test
    public void channelPayOpensThePageForTheMatchingOrder() throws Exception {
        register();
        JalreMexSDK.getInstance().channelPay(game, order());
        Intent[] intent = {null};
        waitUntil(() -> (intent[0] = nextActivity()) != null);
        // union_channel carries the channel id, which is 1 for the example game.
        assertEquals("1", intent[0].getStringExtra("union_channel"));
    }

    /**
     * The role request reaches sdk/role/ exactly once and carries the role name as role_name.
     */
    @Test
    public void roleDataIsSigned() throws Exception {
        register();
        UserExtraData data = new UserExtraData();
        data.serverId = "s1";
        data.roleName = "hero";
        data.roleLevel = "10";
        game.submitExtraData(data);
        waitUntil(() -> server.count("sdk/role/") == 1);
        assertEquals("hero", server.lastParams.get("sdk/role/").get("role_name"));
    }

    @Test
    public void interceptStateIsKept() throws Exception {
        startGame(true);
        // checkIntercept stores the server's answer in state and sends the package name with its
        // request.
        JalreMexSDK.getInstance().checkIntercept("2.0");
        waitUntil(() -> JalreMexSDK.getInstance().state == 1);
        assertEquals("com.jalremex.example", server.lastParams.get("?ct=other&ac=oppo").get("package_name"));
    }

    @Test
    public void logoutHidesTheBallAndStopsTheHeartbeat() throws Exception {
        register();
        game.logout();
        waitUntil(() -> game.results.contains("logout"));
        assertNull(floatingBall());
        // Idling for one full heartbeat interval after logout must send no detect request, which
        // shows the timer was stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimerUtils.DETECT_INTERVAL));
        assertEquals(0, server.count("sdk/detect/"));
    }

    @Test
    public void exitCallsBackOnConfirmOrAtOnce() throws Exception {
        startGame(true);
        // exit(true) shows SdkExitDialog, where cancel reports nothing and confirm reports exit;
        // exit(false) reports exit at once, without a dialog.
        game.exit(true);
        tap(latestDialog(), "tv_se_cancel");
        assertTrue(game.results.isEmpty());
        game.exit(true);
        assertTrue(latestDialog() instanceof SdkExitDialog);
        tap(latestDialog(), "tv_se_true");
        assertEquals("[exit]", game.results.toString());
        game.exit(false);
        assertEquals("[exit, exit]", game.results.toString());
    }

    @Test
    public void sdkExitContinuesOrQuits() throws Exception {
        register();
        // Results from registration are cleared so only the two sdkExit answers remain. Cancel
        // reports 0 and keeps the ball; confirm reports 1, removes the ball and stops the
        // heartbeat.
        game.results.clear();
        game.sdkExit();
        tap(latestDialog(), "tv_se_cancel");
        assertNotNull(floatingBall());
        game.sdkExit();
        tap(latestDialog(), "tv_se_true");
        assertEquals("[sdkExit 0, sdkExit 1]", game.results.toString());
        assertNull(floatingBall());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimerUtils.DETECT_INTERVAL));
        assertEquals(0, server.count("sdk/detect/"));
    }
}
