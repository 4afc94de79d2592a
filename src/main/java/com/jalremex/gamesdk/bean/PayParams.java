package com.jalremex.gamesdk.bean;

/**
 * All amounts and ids are Strings, so no unit or number format is enforced here.
 */
public class PayParams {

    public String totalFee;
    public String uId;//平台用户ID
    public String roleId;//区服角色ID
    public String roleName;//区服角色名
    public String roleLevel;//角色等级
    public String serverId;//服务器ID
    public String serverName;//服务器名称
    public String appStoreId;//苹果AppStore商品ID
    public String cpOrderNum;//游戏订单号
    public String callbackUrl;//游戏回调地址
    public String ext;//扩展字段
    public String version;//版本号

}
