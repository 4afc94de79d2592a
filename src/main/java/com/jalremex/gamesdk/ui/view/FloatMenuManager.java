/*
 * Keeps one lazily created manager for the process, which owns at most one floating menu ball at a
 * time. Each show call stores the activity in the SDK singleton's weak reference and builds the
 * ball from that activity, at a given position or at the default (0, 120). Further show calls do
 * nothing until hideFloatMenu removes the ball and clears the field.
 */
package com.jalremex.gamesdk.ui.view;

import android.app.Activity;

import com.jalremex.gamesdk.JalreMexSDK;
import com.jalremex.gamesdk.util.ResourceUtil;

import java.lang.ref.WeakReference;

public class FloatMenuManager {

    private static FloatMenuManager mFloatMenuManager = null;
    private NewFloatMenu mFloatMenu;

    private FloatMenuManager(){}

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two racing threads from each building one.
     */
    public static FloatMenuManager getInstance(){
        if (mFloatMenuManager == null) {
            synchronized (FloatMenuManager.class) {
                if (mFloatMenuManager == null) {
                    mFloatMenuManager = new FloatMenuManager();
                }
            }
        }
        return mFloatMenuManager;
    }

    public void showFloatMenu(Activity context, int x,int y) {
        // The ball is built only when none exists, so the x and y of a repeat call are ignored.
        if (mFloatMenu == null){
            JalreMexSDK.getInstance().reference = new WeakReference<>(context);
            mFloatMenu = new NewFloatMenu(JalreMexSDK.getInstance().reference.get(), ResourceUtil.getDrawableId(JalreMexSDK.getInstance().reference.get(),"gg_ic_suspend"), x, y);
        }
    }
    /**
     * Starts at the left edge, 120 px down; because x is 0, the ball arms its first half-hide
     * timer as soon as it is built.
     */
    public void showFloatMenu(Activity context) {
        if (mFloatMenu == null){
            JalreMexSDK.getInstance().reference = new WeakReference<>(context);
            mFloatMenu = new NewFloatMenu(JalreMexSDK.getInstance().reference.get(), ResourceUtil.getDrawableId(JalreMexSDK.getInstance().reference.get(),"gg_ic_suspend"), 0, 120);
        }
    }

    public void hideFloatMenu() {
        // Clearing the field after removal lets the next show call build a fresh ball.
        if (mFloatMenu != null){
            mFloatMenu.hideFloatMenu();
            mFloatMenu = null;
        }
    }

}
