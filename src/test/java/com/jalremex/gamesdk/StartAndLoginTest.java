/*
 * Robolectric tests that follow a player from application start to the first screen after login.
 * They cover permission handling and the start requests, channel detection from the APK, and the
 * login, registration and password-reset dialogs. They also cover the saved account list, the
 * agreement, announcement and upgrade screens, and the floating ball, app list and heartbeat after
 * registration. Settings passed to startGame or register shape the server stub's replies. Outcomes
 * are read from dialogs, toasts, SPUtils, recorded intents and the stub's per-endpoint counts and
 * last parameters.
 */
package com.jalremex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bun.miitmdid.core.JLibrary;
import com.jalremex.gamesdk.stub.PlatformServerStub;
import com.jalremex.gamesdk.ui.activity.WebViewActivity;
import com.jalremex.gamesdk.ui.dialog.AccountRegisterDialog;
import com.jalremex.gamesdk.ui.dialog.AnnouncementDialog;
import com.jalremex.gamesdk.ui.dialog.ContactUsDialog;
import com.jalremex.gamesdk.ui.dialog.DownApkDialog;
import com.jalremex.gamesdk.ui.dialog.ForgetPasswordDialog;
import com.jalremex.gamesdk.ui.dialog.LoginDialog;
import com.jalremex.gamesdk.ui.dialog.NotifyDialog;
import com.jalremex.gamesdk.ui.dialog.PhoneRegisterDialog;
import com.jalremex.gamesdk.ui.dialog.RegisterDialog;
import com.jalremex.gamesdk.ui.view.FloatMenuManager;
import com.jalremex.gamesdk.util.CommonUtils;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.SPUtils;
import com.jalremex.gamesdk.util.TimerUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** From the application's start to the first screen after login. */
public class StartAndLoginTest extends SdkTestBase {

    /**
     * The permission the permission test grants before answering the request.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_PHONE_STATE"};

    private Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Only checks that the configured application class ran and initialised JLibrary; no game is
     * started.
     */
    @Test
    public void applicationStartInitialisesTheDeviceIdLibrary() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JalreMexApplication);
        assertTrue(JLibrary.initialized);
    }

    /**
     * The game id, channel and ID values come from the example game's setup and the stub's
     * replies. The uuid generated on first start is sent to active/init/, and the activate flag is
     * eventually saved in SPUtils.
     */
    @Test
    public void initSendsStartRequestsAndActivatesOncePerInstall() throws Exception {
        startGame(true);
        JalreMexSDK sdk = JalreMexSDK.getInstance();
        assertEquals("1001", sdk.gameParams.gameId);
        assertEquals("com.jalremex.example", sdk.gameParams.channelName);
        assertEquals("1", sdk.gameParams.channelId);
        assertFalse(sdk.gameParams.uuid.isEmpty());
        assertEquals("110101199003070011", sdk.idNo);
        assertEquals(sdk.gameParams.uuid, server.lastParams.get("active/init/").get("uuid"));
        waitUntil(() -> SPUtils.getInstance().getBoolean("activate", false));

        String uuid = sdk.gameParams.uuid;
        // A second start repeats active/init/ but not sdk/active/, because the saved activate flag
        // survives, and it reuses the same uuid.
        startGameAgain();
        assertEquals(2, server.count("active/init/"));
        assertEquals(1, server.count("sdk/active/"));
        assertEquals(uuid, JalreMexSDK.getInstance().gameParams.uuid);
    }

    /**
     * Clears only JalreMexSDK's instance and leaves SPUtils data and the running stub in place, so
     * the new activity sees what the first start saved; it then waits for the second init request.
     */
    private void startGameAgain() throws Exception {
        Field field = JalreMexSDK.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        game = Robolectric.buildActivity(game.getClass()).setup().get();
        waitUntil(() -> server.count("active/init/") == 2);
    }

    @Test
    public void channelComesFromTheApkEntry() throws Exception {
        // The APK gets a single empty entry whose name holds the channel. From
        // META-INF/channel_com.example.channel___77, the SDK reads channel name
        // com.example.channel and channel id 77.
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/channel_com.example.channel___77"));
        }
        // Pointing sourceDir at the temporary file makes the SDK read this zip as its own APK.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        startGame(true);
        assertEquals("com.example.channel", JalreMexSDK.getInstance().gameParams.channelName);
        assertEquals("77", server.lastParams.get("active/init/").get("channel_id"));
    }

    /**
     * Without permissions, the game asks with request code 100 and sends nothing. Once the result
     * reports a grant, the device id set on the telephony shadow goes out in active/init/, and
     * activation follows.
     */
    @Test
    public void permissionAnswerReadsIdsAndStartsTheRequests() throws Exception {
        startGame(false);
        assertEquals(100, shadowOf(game).getLastRequestedPermission().requestCode);
        assertEquals(0, server.count("active/init/"));
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        game.onRequestPermissionsResult(100, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil(() -> server.count("sdk/active/") == 1);
        assertEquals("861234567890123", server.lastParams.get("active/init/").get("device_id"));
        assertFalse(JalreMexSDK.getInstance().gameParams.uuid.isEmpty());
    }

    @Test
    public void loginOpensLoginDialogWithTheLastSavedAccount() throws Exception {
        startGame(true);
        // The account is saved before login, so the login dialog opens prefilled with it instead
        // of the register dialog.
        CommonUtils.saveAccountInfo("alice", "pass_1");
        game.login();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof LoginDialog);
        assertEquals("alice", ((EditText) view(dialog, "et_login_username")).getText().toString());
    }

    @Test
    public void accountLoginReachesTheGameAndRejectsBadInput() throws Exception {
        String username = register();
        game.results.clear();
        game.login();
        Dialog dialog = latestDialog();
        // The username is still prefilled from registration, so only the wrong password is sent
        // and the server rejects it. An empty username is rejected locally, so its toast is
        // checked without waiting.
        type(dialog, "et_login_password", "wrong_pw");
        tap(dialog, "btn_login_login");
        waitUntil(() -> "账号或密码错误".equals(toast()));
        type(dialog, "et_login_username", "");
        tap(dialog, "btn_login_login");
        assertEquals("账号不能为空", toast());

        // Another account is saved after registration. The registered user can then only end up
        // last in the saved list if the successful login moves it there.
        CommonUtils.saveAccountInfo("other", "pass_9");
        type(dialog, "et_login_username", username);
        type(dialog, "et_login_password", server.lastParams.get("sdk/reg/").get("password"));
        tap(dialog, "btn_login_login");
        waitUntil(() -> !game.results.isEmpty());
        // The first result the game receives is the login JSON, carrying sdk_token and the SDK's
        // uid.
        assertTrue(game.results.get(0).contains("\"sdk_token\""));
        assertFalse(dialog.isShowing());
        assertTrue(game.results.get(0).contains("\"uid\":\"" + JalreMexSDK.getInstance().userBean.uid + "\""));
        JSONArray saved = new JSONArray(new String(EncodeUtils.base64Decode(SPUtils.getInstance().getString("accountInfo"))));
        assertEquals(username, saved.getJSONObject(saved.length() - 1).getString("username"));
    }

    @Test
    public void quickRegistrationSendsPhoneNumbersToPhoneRegistration() throws Exception {
        register();
        // Quick registration uses reg_type 1 and saves a screenshot of the new account, which a
        // toast announces.
        assertEquals("1", server.lastParams.get("sdk/reg/").get("reg_type"));
        assertTrue(toast().startsWith("截屏文件已保存至"));
        game.results.clear();
        // Emptying the saved accounts makes login open the register dialog again; its password
        // field is filled in asynchronously.
        SPUtils.getInstance().put("accountInfo", "");
        game.login();
        Dialog dialog = latestDialog();
        waitUntil(() -> ((EditText) view(dialog, "et_register_password")).length() > 0);
        type(dialog, "et_register_username", "13812345678");
        ((CheckBox) view(dialog, "cb_check")).setChecked(true);
        tap(dialog, "btn_register_register");
        // A phone-number username is refused with a toast, and one second later
        // PhoneRegisterDialog opens with the number copied; the count shows no second registration
        // request was sent.
        assertEquals("检测到手机号，请使用手机号注册方式", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog phone = latestDialog();
        assertTrue(phone instanceof PhoneRegisterDialog);
        assertEquals("13812345678", ((EditText) view(phone, "et_pr_phone")).getText().toString());
        assertEquals(1, server.count("sdk/reg/"));
    }

    /**
     * The password mismatch is caught locally; after correcting it, the account is registered
     * under the typed name.
     */
    @Test
    public void accountRegistrationChecksBothPasswords() throws Exception {
        startGame(true);
        CommonUtils.saveAccountInfo("alice", "pass_1");
        game.login();
        tap(latestDialog(), "tv_login_account_register");
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof AccountRegisterDialog);
        type(dialog, "et_nar_account", "newplayer");
        type(dialog, "et_nar_psw", "pass_123");
        type(dialog, "et_nar_psw_again", "pass_124");
        ((CheckBox) view(dialog, "cb_nar_check")).setChecked(true);
        tap(dialog, "btn_nar_register");
        assertEquals("两次密码不一致，请重新输入", toast());
        type(dialog, "et_nar_psw_again", "pass_123");
        tap(dialog, "btn_nar_register");
        waitUntil(() -> !game.results.isEmpty());
        assertEquals("newplayer", server.lastParams.get("sdk/reg/").get("username"));
    }

    @Test
    public void phoneRegistrationUsesImageAndSmsCodes() throws Exception {
        // image_code=1 makes the dialog load an image code and refuse to send the SMS code while
        // that field is empty.
        startGame(true, "image_code=1");
        CommonUtils.saveAccountInfo("alice", "pass_1");
        game.login();
        tap(latestDialog(), "tv_login_phone");
        Dialog dialog = latestDialog();
        ImageView image = view(dialog, "iv_image_code");
        waitUntil(() -> image.getDrawable() != null);
        type(dialog, "et_pr_phone", "13900001111");
        tap(dialog, "tv_pr_send_code");
        assertEquals("图片验证码不能为空", toast());
        type(dialog, "et_image_code", "abcd");
        tap(dialog, "tv_pr_send_code");
        TextView sendCode = view(dialog, "tv_pr_send_code");
        // The send button stays disabled while the countdown runs, and the typed image code goes
        // with the verification request.
        waitUntil(() -> !sendCode.isEnabled());
        assertEquals("abcd", server.lastParams.get("sdk/verity/").get("image_code"));
        type(dialog, "et_pr_code", "1234");
        type(dialog, "et_pr_password", "pass_123");
        ((CheckBox) view(dialog, "cb_pr_check")).setChecked(true);
        tap(dialog, "btn_pr_register");
        waitUntil(() -> !game.results.isEmpty());
        assertEquals("2", server.lastParams.get("sdk/reg/").get("reg_type"));
        // Phone registration uses reg_type 2; after 60 seconds on the main looper the countdown
        // has ended and the send button works again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(sendCode.isEnabled());
    }

    @Test
    public void passwordResetSavesTheNewPassword() throws Exception {
        startGame(true);
        CommonUtils.saveAccountInfo("alice", "pass_1");
        game.login();
        tap(latestDialog(), "tv_login_forget_password");
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof ForgetPasswordDialog);
        // The contact-us link opens ContactUsDialog on top, while the reset form is still used
        // through its own reference.
        tap(dialog, "tv_fp_contact_us");
        assertTrue(latestDialog() instanceof ContactUsDialog);
        type(dialog, "et_fp_phone", "alice");
        tap(dialog, "tv_fp_send_code");
        waitUntil(() -> server.count("sdk/verity/") == 1);
        type(dialog, "et_fp_code", "1234");
        // A too-short password is refused locally; a valid one for an unknown account is refused
        // by the server.
        type(dialog, "et_fp_password", "bad");
        tap(dialog, "btn_fp_submit");
        assertEquals("密码6-20位字母、数字、下划线", toast());
        type(dialog, "et_fp_password", "pass_new");
        tap(dialog, "btn_fp_submit");
        waitUntil(() -> "账号不存在".equals(toast()));

        // Clearing the recorded parameters ensures the resetPwd values checked below come from the
        // second submit.
        server.lastParams.clear();
        type(dialog, "et_fp_phone", registerPhone());
        tap(dialog, "btn_fp_submit");
        // A successful reset returns to LoginDialog with the new password already filled in.
        waitUntil(() -> latestDialog() instanceof LoginDialog);
        assertEquals("pass_new", ((EditText) view(latestDialog(), "et_login_password")).getText().toString());
        assertEquals("pass_new", server.lastParams.get("sdk/resetPwd/").get("password"));
    }

    /**
     * Registers a phone account directly through OkHttpUtils, bypassing the dialogs, with code
     * 1234, and returns its number.
     */
    private String registerPhone() throws Exception {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        map.put("username", "13900002222");
        map.put("password", "pass_old");
        map.put("reg_type", "2");
        map.put("verity", "1234");
        boolean[] done = {false};
        com.jalremex.gamesdk.util.OkHttpUtils.getInstance().post(com.jalremex.gamesdk.config.Api.REGISTER, map, new NetCallback() {
            public void onSuccess(com.jalremex.gamesdk.bean.ResponseBean bean) { done[0] = true; }
            public void onFail(int code, String msg) { }
            public void onError(Exception e) { }
        });
        // If the request fails, done stays false and waitUntil times out.
        waitUntil(() -> done[0]);
        return "13900002222";
    }

    @Test
    public void savedAccountListPicksAndDeletes() throws Exception {
        startGame(true);
        CommonUtils.saveAccountInfo("alice", "pass_1");
        CommonUtils.saveAccountInfo("bob", "pass_2");
        game.login();
        Dialog dialog = latestDialog();
        tap(dialog, "iv_login_more");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's first child holds the rows. Since alice was saved before bob, the first row
        // is alice, so picking it fills in pass_1.
        View first = ((android.view.ViewGroup) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(0);
        first.performClick();
        assertEquals("pass_1", ((EditText) view(dialog, "et_login_password")).getText().toString());

        tap(dialog, "iv_login_more");
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        first = ((android.view.ViewGroup) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0)).getChildAt(0);
        // The first row's close icon asks for confirmation in an AlertDialog; confirming removes
        // alice and leaves only bob saved.
        first.findViewById(com.jalremex.gamesdk.util.ResourceUtil.getId(game, "iv_sial_close")).performClick();
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray saved = new JSONArray(new String(EncodeUtils.base64Decode(SPUtils.getInstance().getString("accountInfo"))));
        assertEquals(1, saved.length());
        assertEquals("bob", saved.getJSONObject(0).getString("username"));
    }

    /**
     * The agreement link starts WebViewActivity, which loads Api.AGREEMENT_URL, and its back icon
     * finishes the page.
     */
    @Test
    public void agreementPageLoadsAndCloses() throws Exception {
        startGame(true);
        game.login();
        tap(latestDialog(), "tv_agreement");
        Intent intent = nextActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        View webView = page.findViewById(com.jalremex.gamesdk.util.ResourceUtil.getId(page, "wv_sw_webview"));
        assertEquals(com.jalremex.gamesdk.config.Api.AGREEMENT_URL, shadowOf((android.webkit.WebView) webView).getLastLoadedUrl());
        page.findViewById(com.jalremex.gamesdk.util.ResourceUtil.getId(page, "iv_sw_back")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void announcementShowsOnceAndClosesItself() throws Exception {
        // The content setting is written with an escaped backslash, yet the dialog text ends up
        // with a real line break in its place.
        startGame(true, "announce=1", "time=3", "content=维护\\n通知");
        game.login();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof AnnouncementDialog);
        TextView msg = view(dialog, "tv_sa_msg");
        waitUntil(() -> msg.length() > 0);
        assertEquals("维护\n通知", msg.getText().toString());
        // With time=3, the dialog closes itself after three seconds. The next login skips the
        // announcement and, with no saved account, opens RegisterDialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
        game.login();
        assertTrue(latestDialog() instanceof RegisterDialog);
    }

    @Test
    public void announcementWithoutTimeCannotBeClosed() throws Exception {
        // time=0 hides the close icon, and the back key does not dismiss the dialog.
        startGame(true, "announce=1", "time=0");
        game.login();
        Dialog dialog = latestDialog();
        waitUntil(() -> server.count("active/announcement/") == 1 && view(dialog, "img_sa_close").getVisibility() == View.GONE);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void upgradeDownloadsAndHandsTheApkToTheInstaller() throws Exception {
        // upvs=2 makes login open DownApkDialog instead of a login or register dialog.
        startGame(true, "upvs=2");
        game.login();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof DownApkDialog);
        tap(dialog, "tv_sda_update");
        Intent[] install = {null};
        // The download ends by starting an install intent for the APK MIME type through a content
        // URI. The file saved as update.apk must match the stub's bytes, and the progress bar must
        // read 100.
        waitUntil(() -> (install[0] = nextActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content", install[0].getData().getScheme());
        assertEquals(100, ((android.widget.ProgressBar) view(dialog, "pb_sda_progress")).getProgress());
        File apk = new File(game.getFilesDir(), "update.apk");
        assertTrue(java.util.Arrays.equals(PlatformServerStub.APK_BYTES, Files.readAllBytes(apk.toPath())));
        // The exit button finishes the game activity.
        tap(dialog, "tv_sda_exit");
        assertTrue(game.isFinishing());
    }

    @Test
    public void afterLoginBallHeartbeatAppListAndNotice() throws Exception {
        // detect_opt=1 makes the heartbeat reply carry an opt, which ends in a NotifyDialog
        // showing the opt_msg text.
        register("detect_opt=1", "opt_msg=请休息");
        assertTrue(floatingBall().isAttachedToWindow());
        waitUntil(() -> server.count("sdk/aplst/") == 1);
        assertEquals(JalreMexSDK.getInstance().userBean.uid, server.lastParams.get("sdk/aplst/").get("uid"));
        // No heartbeat is sent before one interval has passed; idling for DETECT_INTERVAL fires
        // exactly one.
        assertEquals(0, server.count("sdk/detect/"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TimerUtils.DETECT_INTERVAL));
        waitUntil(() -> latestDialog() instanceof NotifyDialog);
        assertEquals(1, server.count("sdk/detect/"));
        assertEquals("请休息", ((TextView) view(latestDialog(), "tv_sn_msg")).getText().toString());
        // An fcmIfOpen request has been recorded by then, and no quit request was sent.
        assertNotNull(server.lastParams.get("sdk/fcmIfOpen/"));
        assertNull(server.lastParams.get("info/quit/"));
    }
}
