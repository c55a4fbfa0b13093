package com.mm.android.devicemodule.devicemanager_base.helper;

/**
 * Constants of the device manager screens.
 */
public class DevManagerConstantHelper {

    /**
     * Constant order fixes ordinal(). Reordering changes any stored ordinal values.
     */
    public enum PasswordType {
        SettingPassword,
        ModifyPassword,
        ForgetPassword
    }
}
