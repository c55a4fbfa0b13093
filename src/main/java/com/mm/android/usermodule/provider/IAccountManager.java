/*
 * Declares the account operations that the user module calls: code and account checks,
 * registration, third-party login and binding, account updates and switching, and plain getters
 * for stored user strings and the user id. Eight of the calls declare BusinessException, while the
 * getters and updateEmail declare none.
 */
package com.mm.android.usermodule.provider;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * The account operations of the user module: the cloud account calls and the account data kept
 * on the phone (UserAccountManager).
 */
public interface IAccountManager {
    boolean verifyCode(UniAccountUniversalInfo uniAccountInfo, String code) throws BusinessException;

    String getPreCountry();

    String getPureUserName();

    long getUserId2();

    /**
     * Returns the resulting UniUserInfo as updateAccountInfo does, but declares no
     * BusinessException.
     */
    UniUserInfo updateEmail(String email);

    String getRealName();

    /**
     * A false result is an answer, while a failed request arrives as BusinessException, so callers
     * handle the two apart.
     */
    boolean checkAccountExists(String account) throws BusinessException;

    boolean verifyAccount(UniAccountUniversalInfo uniAccountInfo) throws BusinessException;

    UniLoginInfo thirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String token) throws BusinessException;

    boolean bindThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String token) throws BusinessException;

    String registerAccount(UniAccountUniversalInfo uniAccountInfo) throws BusinessException;

    UniUserInfo updateAccountInfo(UniAccountUniversalInfo uniAccountInfo) throws BusinessException;

    UniUserInfo switchAccount(UniAccountUniversalInfo oldUniAccountInfo, UniAccountUniversalInfo newUniAccountInfo) throws BusinessException;

    String getUserName();

    String getEmail2();

    String getPhone2();
}
