/*
 * Plays a first launch end to end: starts the game, checks the init answer, waits for activation
 * to be saved, then logs in through the registration dialog and checks that the game got a uid and
 * the dialog closed.
 */
package com.jalremex.gamesdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.SdkTestBase;
import com.jalremex.gamesdk.ui.dialog.RegisterDialog;
import com.jalremex.gamesdk.util.SPUtils;

import org.junit.Test;

/**
 * The example game's run: starts the game against the stand-in server, logs in on a new install and
 * prints what the player sees and what came back to the game.
 */
public class ExampleGameTest extends SdkTestBase {

    @Test
    public void newInstallStartsAndRegisters() throws Exception {
        startGame(true);
        // These values match what the server's active/init/ route answers.
        assertEquals("800012345", JalreMexSDK.getInstance().kfQq);
        assertEquals("0", JalreMexSDK.getInstance().imageCode);
        // Login is tried only after the activate flag is saved, so it runs against a finished
        // start-up.
        waitUntil(() -> SPUtils.getInstance().getBoolean("activate", false));

        game.login();
        RegisterDialog dialog = (RegisterDialog) latestDialog();
        EditText username = view(dialog, "et_register_username");
        // The username field is filled asynchronously, so the test waits for text instead of
        // reading it at once.
        waitUntil(() -> username.length() > 0);
        System.out.println("player sees: " + dialog.getClass().getSimpleName());
        System.out.println("username filled in: " + username.getText());

        ((CheckBox) view(dialog, "cb_check")).setChecked(true);
        // cb_check is ticked before register is tapped.
        tap(dialog, "btn_register_register");
        waitUntil(() -> !game.results.isEmpty());
        System.out.println("game got: " + game.results);
        // A first entry of "login {"uid"…" means the success callback received a JSON object
        // beginning with uid.
        assertTrue(game.results.get(0).startsWith("login {\"uid\""));
        assertFalse(dialog.isShowing());
    }
}
