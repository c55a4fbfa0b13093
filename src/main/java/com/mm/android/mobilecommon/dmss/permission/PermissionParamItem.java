package com.mm.android.mobilecommon.dmss.permission;

/**
 * One permission to ask for, with the name and icon shown in the request.
 */
public class PermissionParamItem {
    public String Permission;
    public String PermissionName;
    public int PermissionIconRes;

    public PermissionParamItem(String permission, String permissionName, int permissionIconRes) {
        this.Permission = permission;
        this.PermissionName = permissionName;
        this.PermissionIconRes = permissionIconRes;
    }
}
