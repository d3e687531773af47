package com.velvonex.sdk.permission.entity;

/**
 * One runtime permission to ask for, with the text shown when it is denied.
 */
public class PermissionParam {
    /**
     * Permission name as passed to checkSelfPermission and requestPermissions.
     */
    private String permission;
    private String deniedText;
    /**
     * When true and denied, deniedText, if set, is shown as a long toast.
     */
    private boolean necessary;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getDeniedText() {
        return deniedText;
    }

    public void setDeniedText(String deniedText) {
        this.deniedText = deniedText;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }
}
