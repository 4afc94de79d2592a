/*
 * User holder: uid, sdkToken, code, plus phone and auth flags.
 */
package com.jalremex.gamesdk.bean;

public class UserBean {
    public String uid;
    public String sdkToken;
    public String code;
    public boolean phone;
    public boolean auth;
}
