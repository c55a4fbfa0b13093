/*
 * Keeps the signed-in user's account state and forwards account operations to the SaaS provider,
 * each with a fixed timeout. One process-wide instance holds in-memory copies of the user info,
 * user name and password, backed by preferences under keys such as USER_DATA, USER_NAME_HELP and
 * USER_PSW_HELP; getters fill these copies lazily and writers replace or reset them. Login hands
 * the credentials to the app provider, fetches and persists the user info and, whatever the
 * outcome, starts a background task that loads the server list and connects to the p2p and pss
 * servers. Logout, data clearing and failed logins put the fixed LoginConstants key pair back as
 * the stored credentials.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.text.TextUtils;

import app.provider3.ProviderHub;
import app.util.credential.LoginConstants;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.entity.P2pServerInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AESHelper;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;

public class UserAccountManager implements IAccountManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile UserAccountManager sInstance;
    /**
     * Application context from the app provider; held for the life of the singleton and used for
     * every preferences access.
     */
    private Context context;
    /**
     * In-memory copy of the USER_DATA object; null means the next getUserInfo reloads it from
     * preferences.
     */
    private UniUserInfo cachedUserInfo;
    private String cachedUserName;
    /**
     * Decrypted form of USER_PSW_HELP; null or empty makes getPassword decrypt it again.
     */
    private String cachedPassword;

    private UserAccountManager() {
        context = ProviderHub.getAppProvider().getContext();
    }

    public static UserAccountManager getInstance() {
        if (sInstance == null) {
            synchronized (UserAccountManager.class) {
                if (sInstance == null) {
                    sInstance = new UserAccountManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Logs in and returns the user info fetched for the given location. For a third-party login
     * the name is wrapped, e.g. "alice" becomes "account\alice", the password is MD5-hashed in
     * lower case, and the server's login info then replaces both with "token/" plus its user name
     * and its token. pureUserName comes from the raw input, so "token/bob" is shown as "bob". A
     * BusinessException resets the session and is rethrown only after the finally block has run.
     */
    public UniUserInfo loginWithCredentials(String userName, String password, double latitude, double longitude, boolean isThirdParty) throws BusinessException {
        UniLoginInfo uniLoginInfo = null;
        String userToken = "";
        UniUserInfo uniUserInfo = new UniUserInfo();
        boolean loginSucceeded = false;
        String pureUserName = userName.replace("token/", "");
        try {
            if (isThirdParty) {
                userToken = "account\\" + userName;
                userName = userToken;
                password = MD5Helper.encodeToLowerCase(password);
                if (null != password) {
                    saveLoginCredentials(userName, password);
                    uniLoginInfo = ProviderHub.getSaasProvider().fetchLoginInfo(10000);
                    // The real name is the wrapped name with its prefix removed, and the hashed
                    // password is saved encrypted with that name as key.
                    saveRealNameAndPassword(userName.replace("account\\", ""), password);
                    userName = "token/" + uniLoginInfo.getUsername();
                    password = uniLoginInfo.getToken();
                    saveSessionId(uniLoginInfo.getSessionId());
                    notifySession(uniLoginInfo.getSessionId());
                } else {
                    // When hashing yields null the empty UniUserInfo is returned, yet the finally
                    // block still runs: it caches the wrapped name with a null password and starts
                    // the connection task.
                    return uniUserInfo;
                }
            }

            // Credentials go to the app provider before loginByLocation is called; for a
            // third-party login they are now the token name and token, not the wrapped name.
            saveLoginCredentials(userName, password);
            int timeZone = TimeUtils.getTimeZone();
            uniUserInfo = ProviderHub.getSaasProvider().loginByLocation(timeZone, latitude, longitude, 10000);
            LogHelper.d("blue", "openUserToken received", null);
            saveUserInfo(uniUserInfo);
            // Persisted only after the user info arrives, so a failed login leaves the previously
            // saved name and password in place.
            saveCredentials(userName, password);
            saveLoginPlatform(ProviderHub.getAppProvider().getPlatform());
            // The display name is updated only for e-mail style names (containing "@") or for
            // third-party logins.
            if (pureUserName.contains("@") || isThirdParty) {
                PreferencesHelper.getInstance(context).set("USER_NAME_SHOW_HELP", pureUserName);
            }
            setLoginState(true);
            // Set after the credentials and user info are stored, so the user id below is saved
            // only for a login that got this far.
            loginSucceeded = true;
            ProviderHub.getAppProvider().savePhone(uniUserInfo.getPhone());
        } catch (BusinessException e) {
            resetSessionState();
            setLoginState(false);
            throw e;
        } finally {
            // Whatever the result, cache the credentials and connect to the P2P/PSS servers in the background
            ProviderHub.getAppProvider().cacheCredentials(userName, password);
            // Copied into final locals for the anonymous task; they hold the name and password as
            // last reassigned, which for a third-party login are the token values.
            final String finalUserName = userName;
            final String finalPwd = password;
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    P2pServerInfo p2pServerInfo = new P2pServerInfo();
                    List<ServerInfo> serverInfoList = null;
                    try {
                        // Uses the locally saved server list first and falls back to a remote
                        // fetch with a 15000 timeout; a non-empty result is saved for later calls.
                        serverInfoList = ProviderHub.getP2PProvider().getServerList();
                        if (serverInfoList == null || serverInfoList.size() == 0) {
                            serverInfoList = ProviderHub.getSaasProvider().fetchServerList(15000);
                        }
                        if (serverInfoList != null && serverInfoList.size() > 0) {
                            ProviderHub.getP2PProvider().saveServerList(serverInfoList);
                        }
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                    if (serverInfoList != null) {
                        String pssServerIp = "";
                        int pssServerPort = 0;
                        // Null entries are skipped, and when several entries share a type the last
                        // one wins. With no pss entry the pss address stays empty and its port 0.
                        for (ServerInfo entry : serverInfoList) {
                            if (entry == null) {
                                continue;
                            }
                            if (entry.getType().equals("p2p")) {
                                p2pServerInfo.setIp(entry.getIp());
                                p2pServerInfo.setPort(entry.getPort());
                            } else if (entry.getType().equals("pss")) {
                                pssServerIp = entry.getIp();
                                pssServerPort = entry.getPort();
                            }
                        }
                        String tempName = new String(finalUserName);
                        // In encrypt mode 0 the login credentials go to connectServer, with a
                        // "token/" prefix swapped for a fixed path prefix; any other mode passes
                        // an empty name and a fixed key instead.
                        if (ProviderHub.getAppProvider().getEncryptMode() == 0) {
                            tempName = tempName.startsWith("token/") ? "LeChange\\Base\\phone\\lcbaseapp\\" + tempName.replace("token/", "") : tempName;
                            ProviderHub.getAppProvider().connectServer(p2pServerInfo.getIp(), p2pServerInfo.getPort(), pssServerIp, pssServerPort, tempName, finalPwd);
                        } else {
                            ProviderHub.getAppProvider().connectServer(p2pServerInfo.getIp(), p2pServerInfo.getPort(), pssServerIp, pssServerPort, "",
                                    "<P2P_SERVER_KEY>");
                        }
                    }
                }
            });
            try {
                // The user id is saved only after a completed login and while an encrypted
                // password is stored; any error here is only logged, so it cannot replace the
                // login result.
                if (loginSucceeded && hasSavedPassword()) {
                    ProviderHub.getAppProvider().saveUserId(String.valueOf(uniUserInfo.getUserId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uniUserInfo;
    }

    /**
     * Clears the login flag, the saved password and every cached field, and puts the fixed key
     * pair back as the stored credentials; the saved user name stays in preferences.
     */
    public void logout() {
        setLoginState(false);
        clearSavedPassword();
        cachedUserInfo = null;
        resetSessionState();
        cachedUserName = null;
        cachedPassword = null;
    }

    /**
     * Replaces the app provider's stored credentials with the fixed LoginConstants key pair;
     * called on logout, data clearing and failed login.
     */
    public void resetSessionState() {
        ProviderHub.getAppProvider().storeCredentials(LoginConstants.accessKey, LoginConstants.secretKey);
    }

    public void saveRealName(String realName) {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", realName);
    }

    /**
     * The password is encrypted with the real name as key, so the same name must be supplied to
     * decrypt it.
     */
    public void saveRealNameAndPassword(String realName, String password) {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", realName);
        String cipher = AESHelper.encrypt(password, realName);
        PreferencesHelper.getInstance(context).set("USER_REAL_PSW_HELP", cipher);
    }

    public void clearRealName() {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", "");
    }

    public void saveSessionId(String sessionId) {
        PreferencesHelper.getInstance(context).set("USER_SESSIONID", sessionId);
    }

    /**
     * Passes the session id to the app provider, unlike saveSessionId, which only writes it to
     * preferences.
     */
    public void notifySession(String sessionId) {
        ProviderHub.getAppProvider().saveSessionId(sessionId);
    }

    public AccountCancellationInfo getCancellationInfo() throws BusinessException {
        return ProviderHub.getSaasProvider().getCancellationRemote(30000);
    }

    public boolean unbindAccount(UniAccountUniversalInfo uniAccountInfo) throws BusinessException {
        return ProviderHub.getSaasProvider().unbindAccountRemote(uniAccountInfo, 10000);
    }

    public boolean changePassword(String phoneOrMail, String smsCode) throws BusinessException {
        return ProviderHub.getSaasProvider().changePasswordRemote(phoneOrMail, smsCode, 10000);
    }

    public boolean updateAccount(UniAccountUniversalInfo uniAccountInfo) throws BusinessException {
        return ProviderHub.getSaasProvider().updateAccountRemote(uniAccountInfo, 10000);
    }

    public boolean deleteAccount(UniAccountUniversalInfo uniAccountInfo) throws BusinessException {
        return ProviderHub.getSaasProvider().deleteAccountRemote(uniAccountInfo, 10000);
    }

    public void saveLoginCredentials(String loginName, String userToken) {
        ProviderHub.getAppProvider().storeCredentials(loginName, userToken);
    }

    /**
     * Fetches the icon and, when one arrives, stores it through updateUserIcon. getUserInfo is
     * called only after a non-null icon, so a null icon with nothing cached returns null.
     */
    public UniUserInfo refreshUserIcon(String userModuleId) throws BusinessException {
        UniUserInfo uniUserInfo;

        UniUserInfo.UserIcon userIcon = ProviderHub.getSaasProvider().fetchUserIcon(userModuleId, 10000);
        if (null != userIcon && null != getUserInfo()) {
            cachedUserInfo = updateUserIcon(userIcon);
        }
        uniUserInfo = cachedUserInfo;
        return uniUserInfo;
    }

    /**
     * getUserInfo never returns null, so the cache is filled before the MD5 is set; the object is
     * then written to USER_DATA even when it has no icon.
     */
    public void updateIconMd5(String md5) {
        if (getUserInfo() != null) {
            if (null != cachedUserInfo.getUserIcon()) {
                cachedUserInfo.getUserIcon().lastMD5 = md5;
            }
        }
        PreferencesHelper.getInstance(ProviderHub.getAppProvider().getContext()).setObject("USER_DATA", cachedUserInfo);
    }

    @Override
    public boolean verifyCode(UniAccountUniversalInfo uniAccountInfo, String code) throws BusinessException {
        return ProviderHub.getSaasProvider().verifyCodeRemote(uniAccountInfo, code, 10000);
    }

    @Override
    public String getPreCountry() {
        return PreferencesHelper.getInstance(context).getString("user_pre_country", "");
    }

    /**
     * Changes the phone on the cached user object itself and persists it; getUserInfo never
     * returns null, so there is always an object to update.
     */
    public UniUserInfo updatePhone(String phone) {
        UniUserInfo uncUserInfo = getUserInfo();
        uncUserInfo.setPhone(phone);
        saveUserInfo(uncUserInfo);
        return uncUserInfo;
    }

    @Override
    public String getPureUserName() {
        String userName = getUserName();
        return userName.replace("token/", "");
    }

    @Override
    public long getUserId2() {
        UniUserInfo currentUser = getUserInfo();
        return currentUser.getUserId();
    }

    @Override
    public UniUserInfo updateEmail(String email) {
        UniUserInfo userInfo = getUserInfo();
        userInfo.setEmail(email);
        saveUserInfo(userInfo);
        return userInfo;
    }

    public boolean hasSavedPassword() {
        String savedPwd = PreferencesHelper.getInstance(context).getString("USER_PSW_HELP");
        return !TextUtils.isEmpty(savedPwd);
    }

    @Override
    public String getRealName() {
        return PreferencesHelper.getInstance(context).getString("USER_REAL_NAME_HELP");
    }

    public void clearSavedPassword() {
        PreferencesHelper.getInstance(context).set("USER_PSW_HELP", "");
        cachedPassword = null;
    }

    /**
     * Replays the saved name and decrypted password as a normal login; with either one empty it
     * returns false without contacting the server.
     */
    public boolean autoLogin(double latitude, double longitude) throws BusinessException {
        UniUserInfo userInfo;

        String userName = getUserName();
        String userPwd = getPassword();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
            return false;
        }
        userInfo = loginWithCredentials(userName, userPwd, latitude, longitude, false);
        if (userInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * The fetched info replaces the cache, and the object returned is that same one, with
     * preCountry filled in by saveUserInfo.
     */
    public UniUserInfo refreshUserInfo() throws BusinessException {
        UniUserInfo uniUserInfo = ProviderHub.getSaasProvider().refreshUserInfoRemote(10000);
        this.saveUserInfo(uniUserInfo);
        return this.getUserInfo();
    }

    @Override
    public boolean checkAccountExists(String account) throws BusinessException {
        return ProviderHub.getSaasProvider().checkAccountRemote(account, 10000);
    }

    @Override
    public boolean verifyAccount(UniAccountUniversalInfo uniAccountInfo) throws BusinessException {
        return ProviderHub.getSaasProvider().verifyAccountRemote(uniAccountInfo, 10000);
    }

    @Override
    public UniLoginInfo thirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String token) throws BusinessException {
        UniLoginInfo uniLoginInfo = ProviderHub.getSaasProvider().thirdPartyLoginRemote(thirdAccountType, token, 10000);
        if (uniLoginInfo != null) {
            notifySession(uniLoginInfo.getSessionId());
        }
        return uniLoginInfo;
    }

    @Override
    public boolean bindThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String token) throws BusinessException {
        return ProviderHub.getSaasProvider().bindThirdAccountRemote(thirdAccountType, token, 10000);
    }

    /**
     * The cache changes only if the server accepts the name. The return is the cached object,
     * which is null when the server refuses and nothing was loaded yet.
     */
    public UniUserInfo updateNickName(String nickName) throws BusinessException {

        if (ProviderHub.getSaasProvider().updateNickNameRemote(nickName, 10000)) {
            if (null != getUserInfo()) {
                cachedUserInfo.setNickName(nickName);
                saveUserInfo(cachedUserInfo);
            }
        }
        return cachedUserInfo;
    }

    @Override
    public String registerAccount(UniAccountUniversalInfo uniAccountInfo) throws BusinessException {
        return ProviderHub.getSaasProvider().registerAccountRemote(uniAccountInfo, 10000);
    }

    @Override
    public UniUserInfo updateAccountInfo(UniAccountUniversalInfo uniAccountInfo) throws BusinessException {

        // Starts as an empty object, which is what the caller gets when binding fails.
        UniUserInfo uniUserInfo = new UniUserInfo();
        boolean result = ProviderHub.getSaasProvider().bindAccountRemote(uniAccountInfo, 10000);
        if (result) {
            // Any account type other than Phone is treated as e-mail.
            if (uniAccountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                uniUserInfo = updatePhone(uniAccountInfo.getAccount());
            } else {
                uniUserInfo = updateEmail(uniAccountInfo.getAccount());
            }
        }
        return uniUserInfo;
    }

    @Override
    public UniUserInfo switchAccount(UniAccountUniversalInfo oldUniAccountInfo, UniAccountUniversalInfo newUniAccountInfo) throws BusinessException {
        UniUserInfo uniUserInfo;

        boolean ret = ProviderHub.getSaasProvider().switchAccountRemote(oldUniAccountInfo, newUniAccountInfo, 10000);

        // When old and new accounts share a type, clearing first and then writing leaves the new
        // value; e.g. phone to phone ends with the new number.
        if (ret) {

            // 先将老的手机或邮箱置为无
            if (oldUniAccountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                cachedUserInfo = updatePhone("");
            } else {
                cachedUserInfo = updateEmail("");
            }

            // 更新新的手机或邮箱
            if (newUniAccountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                cachedUserInfo = updatePhone(newUniAccountInfo.getAccount());
            } else {
                cachedUserInfo = updateEmail(newUniAccountInfo.getAccount());
            }
            // The new account also becomes the real name stored under USER_REAL_NAME_HELP.
            saveRealName(newUniAccountInfo.getAccount());
        }
        // Returns the cached info whether or not the switch succeeded.
        uniUserInfo = getUserInfo();
        return uniUserInfo;
    }

    public UniUserInfo updateUserIcon(UniUserInfo.UserIcon userIcon) {
        UniUserInfo uniUserInfo = getUserInfo();
        uniUserInfo.setUserIcon(userIcon);
        saveUserInfo(uniUserInfo);
        return uniUserInfo;
    }

    @Override
    public String getUserName() {
        String strUserName = "";
        // Only a non-empty name counts as cached, so an empty stored name is read from preferences
        // again on each call.
        if (!TextUtils.isEmpty(cachedUserName)) {
            strUserName = cachedUserName;
        } else {
            strUserName = PreferencesHelper.getInstance(context).getString("USER_NAME_HELP");
            cachedUserName = strUserName;
        }
        return strUserName;
    }

    @Override
    public String getEmail2() {
        UniUserInfo uniUserInfo = this.getUserInfo();
        return uniUserInfo.getEmail();
    }

    @Override
    public String getPhone2() {
        UniUserInfo uniUserInfo = getUserInfo();
        return uniUserInfo.getPhone();
    }

    public String getCountry() {
        UniUserInfo uniUserInfo = getUserInfo();
        return uniUserInfo.getCountry();
    }

    public String getDisplayUserName() {
        return PreferencesHelper.getInstance(context).getString("USER_NAME_SHOW_HELP");
    }

    /**
     * The password cannot be read without a user name, because the name is the decryption key. A
     * decrypted value is cached until saveCredentials or clearSavedPassword resets it.
     */
    public String getPassword() {
        String userName = getUserName();
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        if (!TextUtils.isEmpty(cachedPassword)) {
            return cachedPassword;
        }
        String encryptedPwd = PreferencesHelper.getInstance(context).getString("USER_PSW_HELP");
        if (!TextUtils.isEmpty(encryptedPwd)) {
            cachedPassword = AESHelper.decrypt(encryptedPwd, userName);
            return cachedPassword;
        } else {
            return "";
        }
    }

    public int getLoginPlatform() {
        return PreferencesHelper.getInstance(context).getInt("user_login_platform", 100);
    }

    public void saveLoginPlatform(int nLoginPlatform) {
        PreferencesHelper.getInstance(context).set("user_login_platform", nLoginPlatform);
    }

    /**
     * The passed object becomes the cache itself and is changed in place: preCountry is set from
     * the stored value before it is written to USER_DATA.
     */
    public void saveUserInfo(UniUserInfo currentUser) {
        this.cachedUserInfo = currentUser;
        this.cachedUserInfo.setPreCountry(getPreCountry());
        PreferencesHelper.getInstance(context).setObject("USER_DATA", this.cachedUserInfo);
    }

    /**
     * Loads USER_DATA once and caches it; a missing or non-UniUserInfo value becomes a fresh empty
     * object, so the result is never null.
     */
    public UniUserInfo getUserInfo() {
        if (this.cachedUserInfo != null) {
            return cachedUserInfo;
        }
        Object login = PreferencesHelper.getInstance(context)
                .getObject("USER_DATA", new UniUserInfo());
        if (login instanceof UniUserInfo) {
            cachedUserInfo = (UniUserInfo) login;
        } else {
            cachedUserInfo = new UniUserInfo();
        }
        return cachedUserInfo;
    }

    /**
     * The password is encrypted with the user name as key, matching getPassword. Both caches are
     * cleared, so the next getUserName and getPassword reread the new values.
     */
    public void saveCredentials(String userName, String password) {
        PreferencesHelper.getInstance(context).set("USER_NAME_HELP", userName);
        String encryptedPwd = AESHelper.encrypt(password, userName);
        PreferencesHelper.getInstance(context).set("USER_PSW_HELP", encryptedPwd);
        cachedUserName = null;
        cachedPassword = null;
    }

    /**
     * Unlike logout, this also clears the real name but keeps the cached user name in memory.
     */
    public void clearAllUserData() {
        setLoginState(false);
        cachedUserInfo = null;
        clearSavedPassword();
        clearRealName();
        resetSessionState();
    }

    public AccountCancellationInfo applyAccountCancellation(UniAccountUniversalInfo uniAccountInfo) throws BusinessException {
        return ProviderHub.getSaasProvider().applyCancellationRemote(uniAccountInfo, 10000);
    }

    public void setLoginState(boolean isLogin) {
    }
}
