/*
 * Global switches and fixed keys: three mutable boolean flags, the success code, metadata key
 * names and stored-value key names.
 */
package com.jalremex.gamesdk.config;

public class Constant {
    /**
     * Api reads this once, in its static block; changing it after Api has loaded leaves every URL
     * unchanged.
     */
    public static boolean IS_DEBUG_URL = true; //true 调用测试环境  false 调用正式环境
    public static boolean IS_DEBUG = false;//是否打印log
    public static boolean IS_EXIT = true;//true游戏控制退出，按返回键只弹出退出提示框 false SDK控制退出

    public static final int SUCCESS = 1;//接口调用成功返回码

    /* Meta 数据键值 */
    public static final String GG_CHANNEL_ID = "GG_CHANNEL_ID";
    /**
     * Like GG_CHANNEL_ID above, each metadata key's value is identical to its field name.
     */
    public static final String GG_PACKAGE_NAME = "GG_PACKAGE_NAME";
    public static final String GG_PACKAGE_VERSION = "GG_PACKAGE_VERSION";
    public static final String GG_SDK_VERSION = "GG_SDK_VERSION";
    public static final String GG_GAME_ID = "GG_GAME_ID";
    public static final String GG_GAME_KEY = "GG_GAME_KEY";
    public static final String GG_REQUEST_PERMISSION = "GG_REQUEST_PERMISSION";

    /**
     * Lower-case key strings, kept separate from the GG_ metadata keys above.
     */
    public static final String PACKAGE_NAME = "packageName";
    public static final String CHANNEL_ID = "channelId";
    public static final String ACTIVATE = "activate";
    public static final String ACCOUNTINFO = "accountInfo";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String GGUUID = "gguuid";//唯一标识符


}
