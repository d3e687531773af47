// Stand-in for the channel SDK's role report: the role fields the game reports.
package com.xh.xaisdk.model;

public class SubmitInfo {
    private String guildId;
    private String guildName;
    private String guildTitleId;
    private String guildTitleName;
    private String power;
    private String professionId;
    private String professionName;
    private String roleCreateTime;
    private String roleGender;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private int submitAction;
    private String vipLevel;

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public void setGuildTitleId(String guildTitleId) {
        this.guildTitleId = guildTitleId;
    }

    public void setGuildTitleName(String guildTitleName) {
        this.guildTitleName = guildTitleName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getSubmitAction() {
        return submitAction;
    }

    public void setSubmitAction(int submitAction) {
        this.submitAction = submitAction;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
