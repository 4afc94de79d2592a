/*
 * Robolectric tests that register a fresh account through SdkTestBase, then drive the floating
 * ball's menu entries and the dialogs they open. They check toasts, the requests the server stub
 * records, the saved account list and what the example game receives. Local input checks are
 * asserted right after the tap. Checks answered by the server are polled with waitUntil, because
 * the replies arrive on other threads and reach the UI through the main looper.
 */
package com.jalremex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalremex.gamesdk.ui.dialog.BindIdDialog;
import com.jalremex.gamesdk.ui.dialog.BindIdInfoDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneDialog;
import com.jalremex.gamesdk.ui.dialog.BindPhoneInfoDialog;
import com.jalremex.gamesdk.ui.dialog.ChangePasswordDialog;
import com.jalremex.gamesdk.ui.dialog.ContactUsDialog;
import com.jalremex.gamesdk.ui.dialog.NotifyDialog;
import com.jalremex.gamesdk.ui.dialog.SwitchAccountDialog;
import com.jalremex.gamesdk.ui.popup.BasePopupWindow;
import com.jalremex.gamesdk.ui.popup.NewFloatMenuItemPop;
import com.jalremex.gamesdk.util.EncodeUtils;
import com.jalremex.gamesdk.util.ResourceUtil;
import com.jalremex.gamesdk.util.SPUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The floating menu and the account centre after login. */
public class AccountCentreTest extends SdkTestBase {

    /**
     * Reads a dialog's child, found by resource name, as text; throws ClassCastException if that
     * view is not a TextView.
     */
    private static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    /**
     * The menu's side is read from BasePopupWindow's private mDirection by reflection. The ball
     * fades to alpha 0 while the menu shows and returns to 1 once the close icon dismisses it.
     */
    @Test
    public void ballOpensTheMenuOnItsSide() throws Exception {
        register();
        floatingBall().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Field direction = BasePopupWindow.class.getDeclaredField("mDirection");
        direction.setAccessible(true);
        assertEquals(NewFloatMenuItemPop.LEFT, direction.get(popup));
        assertEquals(0f, floatingBall().getAlpha(), 0f);
        popup.getContentView().findViewById(ResourceUtil.getId(game, "iv_sf_close")).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, floatingBall().getAlpha(), 0f);
    }

    @Test
    public void changePasswordChecksThenSavesTheNewOne() throws Exception {
        String username = register();
        // The plain password the server stub received at registration, needed later as the correct
        // old password.
        String password = server.lastParams.get("sdk/reg/").get("password");
        menu("tv_sf_edit_psw");
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof ChangePasswordDialog);
        type(dialog, "et_scp_old_psw", "wrong_old");
        type(dialog, "et_scp_psw", "pass_new1");
        type(dialog, "et_scp_psw_again", "pass_new2");
        // The mismatch between the two new passwords is caught before any request, so its toast is
        // checked at once. The wrong old password is only rejected by the server, hence the wait.
        tap(dialog, "btn_scp_commit");
        assertEquals("两次密码不一致，请重新输入", toast());
        type(dialog, "et_scp_psw_again", "pass_new1");
        tap(dialog, "btn_scp_commit");
        waitUntil(() -> "旧密码错误".equals(toast()));
        type(dialog, "et_scp_old_psw", password);
        tap(dialog, "btn_scp_commit");
        waitUntil(() -> "恭喜修改成功".equals(toast()));
        assertFalse(dialog.isShowing());
        // Accounts are stored as a Base64-encoded JSON array; the last entry must be this user
        // with the new password.
        JSONArray saved = new JSONArray(new String(EncodeUtils.base64Decode(SPUtils.getInstance().getString("accountInfo"))));
        assertEquals(username, saved.getJSONObject(saved.length() - 1).getString("username"));
        assertEquals("pass_new1", saved.getJSONObject(saved.length() - 1).getString("password"));
    }

    @Test
    public void bindPhoneThenShowTheBoundPhone() throws Exception {
        register();
        menu("tv_sf_bind_phone");
        waitUntil(() -> latestDialog() instanceof BindPhoneDialog);
        Dialog dialog = latestDialog();
        type(dialog, "et_sbp_phone", "13700001111");
        tap(dialog, "tv_sbp_send_code");
        // The send-code button becomes disabled once the code request has been handled, which
        // marks when the code can be typed.
        waitUntil(() -> !view(dialog, "tv_sbp_send_code").isEnabled());
        type(dialog, "et_sbp_code", "1234");
        tap(dialog, "btn_sbp_bind");
        waitUntil(() -> "绑定手机成功".equals(toast()));
        // After binding, userBean.phone is true, and the next tap on the same menu entry opens
        // BindPhoneInfoDialog showing the number.
        assertTrue(JalreMexSDK.getInstance().userBean.phone);

        menu("tv_sf_bind_phone");
        waitUntil(() -> latestDialog() instanceof BindPhoneInfoDialog);
        assertEquals("13700001111", text(latestDialog(), "tv_sbpi_phone"));
    }

    @Test
    public void realNameCheckThenShowTheName() throws Exception {
        register();
        menu("tv_sf_real_name");
        waitUntil(() -> latestDialog() instanceof BindIdDialog);
        Dialog dialog = latestDialog();
        type(dialog, "et_sbi_id", "110101199003070011");
        // With only the ID filled in, the empty real name is rejected locally with a toast, so no
        // wait is needed.
        tap(dialog, "btn_sbi_commit");
        assertEquals("真实姓名不能为空", toast());
        type(dialog, "et_sbi_name", "张三");
        tap(dialog, "btn_sbi_commit");
        waitUntil(() -> "恭喜身份认证成功".equals(toast()));
        assertFalse(dialog.isShowing());

        menu("tv_sf_real_name");
        waitUntil(() -> latestDialog() instanceof BindIdInfoDialog);
        assertEquals("张三", text(latestDialog(), "tv_sbii_name"));
        assertEquals("110101199003070011", text(latestDialog(), "tv_sbii_id"));
    }

    @Test
    public void switchAccountLogsOut() throws Exception {
        register();
        menu("tv_sf_change");
        assertTrue(latestDialog() instanceof SwitchAccountDialog);
        tap(latestDialog(), "tv_ssa_true");
        waitUntil(() -> game.results.contains("logout"));
        // The quit request must carry the token the SDK holds for this user.
        assertEquals(JalreMexSDK.getInstance().userBean.sdkToken, server.lastParams.get("info/quit/").get("token"));
    }

    @Test
    public void contactUsOpensQqChat() throws Exception {
        register();
        menu("tv_sf_service");
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof ContactUsDialog);
        // The QQ number comes from the server stub's reply during start; the contact button
        // launches an mqqwpa chat intent for it.
        assertTrue(text(dialog, "tv_scu_qq").endsWith("800012345"));
        tap(dialog, "btn_scu_contact");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getDataString().startsWith("mqqwpa://im/chat?chat_type=wpa&uin=800012345&"));
    }

    @Test
    public void antiAddictionNoticeLogsOutWhenClosed() throws Exception {
        // The opt and opt_msg settings make the server stub answer the registration with an opt.
        // That shows a NotifyDialog with the message, and confirming it logs the player out.
        register("opt=1", "opt_msg=未成年人禁止登录");
        waitUntil(() -> latestDialog() instanceof NotifyDialog);
        Dialog dialog = latestDialog();
        assertEquals("未成年人禁止登录", text(dialog, "tv_sn_msg"));
        tap(dialog, "btn_sn_sure");
        waitUntil(() -> game.results.contains("logout"));
    }
}
