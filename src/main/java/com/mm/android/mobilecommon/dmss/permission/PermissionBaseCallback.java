package com.mm.android.mobilecommon.dmss.permission;

/**
 * Told when a permission asked through Permissionser is granted.
 */
public interface PermissionBaseCallback {
    void onGuarantee(String permission, int position);
}
