package com.mm.android.base.devicemain.platform;

import android.os.Handler;

/**
 * Both calls run asynchronously and report only through the handler. A successful result arrives
 * with what == 1.
 */
public interface PlatformDataSource {
    /**
     * 登录平台
     * @param account 平台账号
     * @param secretKey 加密后的密码
     * @param defaultPassword 默认密码密码
     * @param host 平台
     * @param handler Handler.callback.handleMessage中的what==1，信息见UniUserInfo，报错见：BusinessException
     */
    void loginPlatform(String account, String secretKey, String defaultPassword, String host, Handler handler);

    /**
     * @param account  用户名
     * @param password 密码
     * @param handler  Handler.callback.handleMessage中的what==1，信息见UpdatePlatformInfo，报错见：BusinessException
     */
    void fetchPlatformInfo(String account, String password, Handler handler);
}
