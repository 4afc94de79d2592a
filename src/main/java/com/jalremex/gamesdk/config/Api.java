/*
 * Builds every server endpoint URL once, when the class is initialized: the static block picks
 * test or production hosts from Constant.IS_DEBUG_URL, then each final constant joins a host with
 * a path or query. Java runs static initializers in textual order, so the block must stay above
 * the constants; placed after them, the hosts would still be null and every URL would begin with
 * "null".
 */
package com.jalremex.gamesdk.config;

public class Api {
    /**
     * Public and reassignable, but the final URLs below copy its value during class
     * initialization, so later writes do not change them.
     */
    public static String USER_DOMAIN;
    private static String LY_DOMAIN;
    private static String PAY_DOMAIN;

    static {
        // 测试环境 / 正式环境
        if (Constant.IS_DEBUG_URL) {
            // Test hosts use plain http; LY_DOMAIN is the same string as USER_DOMAIN in both
            // branches.
            USER_DOMAIN = "http://test.api.sdk-host.example/";
            PAY_DOMAIN = "http://test.pay.sdk-host.example/";
            LY_DOMAIN = USER_DOMAIN;
        } else {
            USER_DOMAIN = "https://api.sdk-host.example/";
            PAY_DOMAIN = "https://pay.sdk-host.example/";
            LY_DOMAIN = USER_DOMAIN;
        }
    }

    public static final String AGREEMENT_URL = USER_DOMAIN + "/reg.html";

    public static final String CHECK_LOGIN = LY_DOMAIN + "?ct=user&ac=login";
    public static final String MAKEPARAM = LY_DOMAIN + "?ct=pay&ac=makeParam";
    public static final String MAKEORDER = LY_DOMAIN + "?ct=pay&ac=makeOrder";
    /**
     * Ends with an empty package_name value, so a package name has to be appended to form a
     * complete query.
     */
    public static final String INTERCEPT_URL = LY_DOMAIN + "?ct=other&ac=oppo&package_name=";
    public static final String INIT_SDK = USER_DOMAIN + "active/init/";
    public static final String GET_IMAGE = USER_DOMAIN + "active/image/";
    public static final String REGISTER_PASSWORD = USER_DOMAIN + "sdk/init/";
    public static final String DATA_ACTIVE = USER_DOMAIN + "sdk/active/";
    public static final String REGISTER = USER_DOMAIN + "sdk/reg/";
    public static final String PHONE_LOGINCODE = USER_DOMAIN + "sdk/verity/";
    public static final String LOGIN = USER_DOMAIN + "sdk/login/";
    public static final String FIND_PASSWORD = USER_DOMAIN + "sdk/resetPwd/";
    public static final String ENTER_DATA = USER_DOMAIN + "sdk/role/";
    public static final String PAY = PAY_DOMAIN+ "order/?";
    public static final String DETECT = USER_DOMAIN + "sdk/detect/";
    public static final String ANNOUNCEMENT = USER_DOMAIN + "active/announcement/";
    public static final String BIND_PHONE_CODE = USER_DOMAIN + "info/verity/";
    public static final String BIND_PHONE = USER_DOMAIN + "info/bind/";
    public static final String CHANGE_PASSWORD = USER_DOMAIN + "info/modifyPwd/";
    public static final String BIND_ID = USER_DOMAIN + "info/realAuth/";
    public static final String LOGOUT = USER_DOMAIN + "info/quit/";
    public static final String VERIFY_BIND_ID = USER_DOMAIN + "info/isRealAuth/";
    public static final String IS_BIND_PHONE = USER_DOMAIN + "info/isBind/";
    public static final String GET_QQ = USER_DOMAIN + "info/qqGroup/";
    /**
     * Same string as REGISTER, so both names reach the sdk/reg/ path.
     */
    public static final String PHONE_LOGIN = REGISTER;
    public static final String APLST = USER_DOMAIN + "sdk/aplst/";
    public static final String FCMIFOPEN = USER_DOMAIN + "sdk/fcmIfOpen/";
}
