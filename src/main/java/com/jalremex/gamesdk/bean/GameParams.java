/*
 * Public string fields describing game, channel, SDK and device; deviceType starts as "2", oaid as
 * empty, every other field as null.
 */
package com.jalremex.gamesdk.bean;

public class GameParams {
    public String gameId, key, channelId, uuid;
    public String packageVersion;//渠道版本号
    public String sdkVersion;

    public String time;//当前时间戳

    public String extra;//其他扩展字段
    public String channelName;//渠道名称
    public String deviceVersion;//手机Android版本
    public String deviceType = "2";//设备类型
    public String deviceName;//手机型号
    public String deviceImei;//唯一标识符
    public String oaid = "";


}
