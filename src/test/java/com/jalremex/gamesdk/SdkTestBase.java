/*
 * Shared Robolectric setup for the SDK tests. startGame resets the SDK singletons, starts
 * PlatformServerStub with the given settings and launches the example game; register goes on
 * through the registration dialog to a logged-in player. The helpers find views by resource name,
 * tap them and idle the main looper, and waitUntil polls while idling so network replies posted to
 * the main thread get handled.
 */
package com.jalremex.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jalremex.gamesdk.example.ExampleGameActivity;
import com.jalremex.gamesdk.stub.PlatformServerStub;
import com.jalremex.gamesdk.ui.view.FloatMenuManager;
import com.jalremex.gamesdk.util.ResourceUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server and the example game as a player finds them, and waits for the SDK's
 * answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected PlatformServerStub server;
    protected ExampleGameActivity game;

    /**
     * Clears every static field of JalreMexSDK and FloatMenuManager whose type is the class
     * itself, so getInstance() builds fresh singletons and no state carries over from an earlier
     * test.
     */
    protected ExampleGameActivity startGame(boolean grant, String... settings) throws Exception {
        for (Class<?> type : new Class<?>[]{JalreMexSDK.class, FloatMenuManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // The stub must be running before the activity starts, since the game's start requests go
        // to it.
        server = PlatformServerStub.start(settings);
        // Granting before launch lets initialisation run straight away; without a grant, the test
        // has to answer the permission request itself.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        if (grant) {
            // Start counts as complete once the activation request has arrived and kfQq has been
            // set.
            waitUntil(() -> server.count("sdk/active/") == 1 && JalreMexSDK.getInstance().kfQq != null);
        }
        return game;
    }

    /** Starts the game and registers through the RegisterDialog that login opens; returns the username. */
    protected String register(String... settings) throws Exception {
        startGame(true, settings);
        game.login();
        Dialog dialog = latestDialog();
        EditText username = view(dialog, "et_register_username");
        // The register dialog fills in the username after opening; the test waits for it, accepts
        // the agreement checkbox and returns that name once the game has a result.
        waitUntil(() -> username.length() > 0);
        ((CheckBox) view(dialog, "cb_check")).setChecked(true);
        tap(dialog, "btn_register_register");
        waitUntil(() -> !game.results.isEmpty());
        return username.getText().toString();
    }

    /**
     * Reads FloatMenuManager's private mFloatMenu; the tests treat null as the ball being hidden.
     */
    protected static View floatingBall() throws Exception {
        Field field = FloatMenuManager.class.getDeclaredField("mFloatMenu");
        field.setAccessible(true);
        return (View) field.get(FloatMenuManager.getInstance());
    }

    /** Taps the floating ball, then the menu entry; returns the menu. */
    protected static PopupWindow menu(String entry) throws Exception {
        floatingBall().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = popup.getContentView().findViewById(ResourceUtil.getId(popup.getContentView().getContext(), entry));
        // Fails with the entry's name if the item has no click listener; idling afterwards lets
        // the dialog the item opens appear.
        assertTrue(entry, item.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    protected static void type(Dialog dialog, String name, String text) {
        ((EditText) view(dialog, name)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Stops the stub after each test so the next test can start its own.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds of wall-clock time. Each pass idles the main looper so
        // callbacks posted from network threads run, then sleeps 10 ms so those threads can
        // progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Resolves the id by name through ResourceUtil; the result is cast to whatever view type the
     * caller assigns it to.
     */
    protected static <T extends View> T view(Dialog dialog, String name) {
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), name));
    }

    protected static void tap(Dialog dialog, String name) {
        // performClick returns false when no click listener is set, so the assert catches a wrong
        // name or a missing handler; idling then runs whatever the click posted.
        assertTrue(name, view(dialog, name).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
