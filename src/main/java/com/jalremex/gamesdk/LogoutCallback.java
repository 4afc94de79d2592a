/*
 * Called after a successful logout request, once the float menu and timer have stopped.
 */
package com.jalremex.gamesdk;

public interface LogoutCallback {
    void onLogout();
}
