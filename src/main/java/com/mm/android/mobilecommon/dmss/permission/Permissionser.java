/*
 * Wraps permission handling in two forms: an immediate granted-or-not query through ContextCompat,
 * and interactive requests for one or several permissions through the HiPermission library.
 * Callers use the single instance from getInstance. Both request methods pass HiPermission's four
 * callbacks on to the caller's callback. onGuarantee always reaches the PermissionBaseCallback,
 * while onClose, onFinish and onDeny are forwarded only when the caller passed a
 * PermissionExCallback, and are dropped otherwise.
 */
package com.mm.android.mobilecommon.dmss.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class Permissionser {
    private Permissionser() {

    }

    /**
     * Holder idiom: the JVM creates INSTANCE when PermissionserInstance is first loaded on the
     * first call here, and class initialisation makes that thread-safe without locking.
     */
    public static Permissionser getInstance() {
        return PermissionserInstance.INSTANCE;
    }

    /**
     * 检测单个权限
     *
     * @param permission 权限
     * @return true 许可了， false没有同意
     */
    public boolean checkPermission(Context context, String permission) {
        // Returns without prompting the user, and any code other than PERMISSION_GRANTED yields
        // false.
        boolean isGrant = false;
        int permissionCode = ContextCompat.checkSelfPermission(context, permission);

        if (permissionCode == PackageManager.PERMISSION_GRANTED) {
            isGrant = true;
        }
        return isGrant;
    }

    /**
     * 检测多个权限
     *
     * @param permissions
     * @param permissionCalback
     */
    public void checkMutiPermission(Context context, List<PermissionParamItem> permissions, PermissionBaseCallback permissionCalback) {
        // A null list returns without calling the callback at all, so the caller gets neither a
        // grant nor a close notification.
        if (permissions == null) {
            return;
        }
        List<PermissionItem> permissionItems = new ArrayList<PermissionItem>();
        // Copies each item's permission string, display name and icon resource into HiPermission's
        // own item type, keeping the list order.
        for (PermissionParamItem permissionParamItem : permissions) {
            permissionItems.add(new PermissionItem(permissionParamItem.Permission, permissionParamItem.PermissionName, permissionParamItem.PermissionIconRes));
        }
        HiPermission.create(context)
                .permissions(permissionItems)
                .checkMutiPermission(new PermissionCallback() {
                    // The caller's callback must be non-null, because onGuarantee below calls it
                    // without a check, whereas these instanceof tests just skip a null or
                    // base-only callback.
                    @Override
                    public void onClose() {
                        if (permissionCalback instanceof PermissionExCallback)
                            ((PermissionExCallback) permissionCalback).onClose();
                    }

                    @Override
                    public void onFinish() {
                        if (permissionCalback instanceof PermissionExCallback)
                            ((PermissionExCallback) permissionCalback).onFinish();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        if (permissionCalback instanceof PermissionExCallback)
                            ((PermissionExCallback) permissionCalback).onDeny(permission, position);
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        permissionCalback.onGuarantee(permission, position);
                    }
                });
    }

    /**
     * 检测单个权限
     *
     * @param context
     * @param permission
     * @param permissionCalback
     */
    public void checkSinglePermission(Context context, String permission, PermissionBaseCallback permissionCalback) {
        // There is no early return here, unlike in checkMutiPermission. The permission string goes
        // straight to HiPermission, and the callbacks are bridged by the same rules.
        HiPermission.create(context).checkSinglePermission(permission, new PermissionCallback() {
            @Override
            public void onClose() {
                if (permissionCalback instanceof PermissionExCallback)
                    ((PermissionExCallback) permissionCalback).onClose();
            }

            @Override
            public void onFinish() {
                if (permissionCalback instanceof PermissionExCallback)
                    ((PermissionExCallback) permissionCalback).onFinish();
            }

            @Override
            public void onDeny(String permission, int position) {
                if (permissionCalback instanceof PermissionExCallback)
                    ((PermissionExCallback) permissionCalback).onDeny(permission, position);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                permissionCalback.onGuarantee(permission, position);
            }
        });
    }

    private static class PermissionserInstance {
        private static final Permissionser INSTANCE = new Permissionser();
    }
}
