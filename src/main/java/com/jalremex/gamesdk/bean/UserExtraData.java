package com.jalremex.gamesdk.bean;

/**
 * updateTime is a String, so its format depends on whoever fills it.
 */
public class UserExtraData {

    public String serverId;//服务器ID
    public String serverName;//服务器名称

    public String uId;//平台用户ID
    public String roleId;//区服角色ID
    public String roleName;//角色名称
    public String roleLevel;//等级

    public String updateTime;//最后更新时间


}
