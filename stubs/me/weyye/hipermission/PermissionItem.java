// Stand-in for HiPermission's PermissionItem (me.weyye:hipermission, not served): a permission to ask
// for. The request here shows Android's own dialog, so the name and icon that would explain it are
// not kept.
package me.weyye.hipermission;

public class PermissionItem {
    public final String Permission;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.Permission = permission;
    }
}
