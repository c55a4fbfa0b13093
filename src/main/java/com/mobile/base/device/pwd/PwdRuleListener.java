package com.mobile.base.device.pwd;

import com.company.NetSDK.NET_OUT_PWD_SPECI;

/**
 * Told of a device's password rule: 20000 and the rule, else the error code.
 */
public interface PwdRuleListener {
    void onPwdSpecResult(int result, NET_OUT_PWD_SPECI pspeci);
}
