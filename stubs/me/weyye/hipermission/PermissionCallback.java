// Stand-in for HiPermission's callback (me.weyye:hipermission, not served).
package me.weyye.hipermission;

public interface PermissionCallback {

    /** The request screen was left without an answer. */
    void onClose();

    /** Every permission of a multiple request is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
