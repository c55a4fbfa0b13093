// Stand-in for HiPermission (me.weyye:hipermission, not served): checks permissions through
// ContextCompat and asks for the missing ones through PermissionActivity, which uses Android's
// permission API and calls back with the result.
package me.weyye.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private final Context context;
    private List<PermissionItem> items = new ArrayList<>();

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public HiPermission permissions(List<PermissionItem> permissionItems) {
        this.items = permissionItems;
        return this;
    }

    /** A granted permission gets onGuarantee at once; otherwise it is asked for. */
    public void checkSinglePermission(String permission, PermissionCallback callback) {
        if (checkPermission(context, permission)) {
            if (callback != null) {
                callback.onGuarantee(permission, 0);
            }
            return;
        }
        PermissionActivity.request(context, new String[]{permission}, true, callback);
    }

    /** Asks for the items not granted yet; onFinish comes once all of them are granted. */
    public void checkMutiPermission(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            if (!checkPermission(context, item.Permission)) {
                missing.add(item.Permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        PermissionActivity.request(context, missing.toArray(new String[0]), false, callback);
    }
}
