package com.mm.android.devicemodule.devicemanager_base.helper;

/**
 * Constant order fixes ordinal(). Reordering changes any stored ordinal values.
 */
public enum DevManagerConstantHelper$PasswordType {
    SettingPassword,
    ModifyPassword,
    ForgetPassword
}
