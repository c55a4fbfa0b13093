package app.account.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

import app.util.credential.LoginConstants;

/**
 * User session, profile and account-lifecycle operations.
 */
public interface UserProvider extends IBaseProvider {

    /**
     * Methods that return void and take a Handler give no result to the caller, so any outcome has
     * to come back through that Handler.
     */
    public boolean isLogin();

    /**
     * The secret of the logged-in account (its token), empty when nobody is logged in.
     */
    public String getToken();

    public boolean isThirdPartUser();

    public UniUserInfo getUserInfo();

    public void uploadLocation(double longitude, double latitude, Handler handler);

    public void requestImageValidCode(int width, int height, Handler handler);

    public void clearUserCache();

    public void logout(Handler handler);

    /**
     * Forgets the login on this phone (no server call).
     */
    public void logout();

    /**
     * Reads the user's info from the server again, in the background.
     */
    public void refreshUserInfo();

    /**
     * Takes the raw account and password strings. What is stored is up to the implementation.
     */
    public void setAccount(String account, String password);

    public void saveUserInfo(UniUserInfo userInfo);

    /**
     * Takes both the current and the new account info, so both must be built before calling.
     */
    public void changeAccount(UniAccountUniversalInfo accountinfo,
                              UniAccountUniversalInfo newaccountinfo, Handler handler);

    void resetPassword(UniAccountUniversalInfo accountinfo, Handler handler);

    void bindAccount(UniAccountUniversalInfo accountinfo, Handler handler);

    void cancelAccount(UniAccountUniversalInfo accountinfo, Handler handler);

    public void exportAccountInfo(UniAccountUniversalInfo accountinfo, Handler handler);

    public void registerAccount(UniAccountUniversalInfo accountinfo, String country, Handler handler);

    public void unbindAccount(UniAccountUniversalInfo accountinfo, Handler handler);

    public void modifyHeadImage(String picture, Handler handler);

    public void updateNickName(String nickName, Handler handler);

    public void modifyPassword(String oldPassword, String newPassword, Handler handler);

    public void verifyValidCode(UniAccountUniversalInfo accountinfo, Handler handler);

    public void sendValidCode(UniAccountUniversalInfo accountinfo, Handler handler);

    public void checkAccountCancellation(Handler handler);

    public void uploadFile(UploadInfo.UploadType filetype, byte[] datas, Handler handler);

    public void requestUserInfo(Handler handler);

    /**
     * Login and unbind take the same type and token pair. The caller supplies the third-party
     * token.
     */
    public void loginByThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String token, Handler handler);

    public void unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String token, Handler handler);

    public void login(String account, String password, double longitude, double latitude, boolean accountLogin, Handler handler);

    public void checkImageValidCode(String codeId, String validCode, String token, Handler handler);

    /**
     * The country of the user's account.
     */
    public String getRegion();

    public String getLoginType();

    /**
     * The user's id, keying the files and settings kept per user.
     */
    public long getLastLoginTime();

    public void saveCredentials(String id, String secret);

    public void removeAccount(String id);

    public void setAvatarMd5(String md5);

    public void setLoginType(int type);

    public String[] getSavedAccounts();

    public void clearToken();

    public String getAccountEmail();

    /**
     * The name that the account's credentials go by.
     */
    String getPhoneNumber();

    /**
     * The account's secret, like getToken.
     */
    String getHeadImageUrl();

    String getUserName();

    /**
     * The user's id as text, empty when nobody is logged in.
     */
    String getUserId();

    /**
     * The account name as typed at the last login, kept after logout to fill the login screen.
     */
    String getLastUsername();

    /**
     * The logged-in account as typed at login, empty when nobody is logged in.
     */
    String getAccount();

    /**
     * The sub-folder (ending with a separator) of the media of the logged-in account.
     */
    String getMediaSubDir();

    /**
     * The name and secret of the login: {user name, token}.
     */
    String[] getLoginInfo();

    /**
     * The address of the cloud's REST API.
     */
    String getRestApiUrl();

    /**
     * The address that the Wi-Fi check tool tests against, empty when nobody is logged in.
     */
    String getWifiCheckConfig();

    /**
     * Describes the client to the cloud, as CloudService.updateDeviceInfo does.
     */
    void setLoginParams(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol);

    /*
     * Further names that callers use for the values above.
     */

    /** The key that device passwords of this account are encrypted with: the user's id. */
    default String getUid() {
        return getUserId();
    }

    default String getCurrentUid() {
        return getUserId();
    }

    default String getAccountId() {
        return getUserId();
    }

    default String getAesKey() {
        return getUid();
    }

    default String getEncryptKey() {
        return getUid();
    }

    default String getUserKey() {
        return getUid();
    }

    default String getCloudKey() {
        return getUid();
    }

    default String getPasswordKey() {
        return getUid();
    }

    default String getLoginKey() {
        return getUid();
    }

    default String getAccountKey() {
        return getUid();
    }

    /** Local devices synced to the cloud are encrypted with this key. */
    default String getSyncKey() {
        return getUid();
    }

    default String getServerRandom() {
        return getSyncKey();
    }

    default String getAuthToken() {
        return getToken();
    }

    default String getLoginToken() {
        return getToken();
    }

    default String getCloudToken() {
        return getToken();
    }

    default String getAccessToken() {
        return getToken();
    }

    default String getUserToken() {
        return getToken();
    }

    /** Devices of the account log in through the cloud with the account's token. */
    default String getCloudLoginInfo() {
        return getToken();
    }

    default String getAccountName() {
        return getAccount();
    }

    default String getUserAccount() {
        return getAccount();
    }

    default String getCloudAccount() {
        return getAccount();
    }

    default String getLoginAccount() {
        return getAccount();
    }

    /** The name that the account's session signs with: the user's id, as a login hands it on. */
    default String getLoginUsername() {
        return getUserId();
    }

    default String getUserEmail() {
        return getAccountEmail();
    }

    default String getEmail() {
        return getAccountEmail();
    }

    default boolean isOnline() {
        return isLogin();
    }

    default boolean isLoggedIn() {
        return isLogin();
    }

    default boolean isCloudMode() {
        return isLogin();
    }

    default boolean isEnabled() {
        return isLogin();
    }

    default String getAccessKey() {
        return LoginConstants.accessKey;
    }

    default String getSecretKey() {
        return LoginConstants.secretKey;
    }

    default void setAccountInfo(String account, String password) {
        setAccount(account, password);
    }

    default void saveUserAccount(String account, String password) {
        setAccount(account, password);
    }

    default void register(UniAccountUniversalInfo accountinfo, Handler handler) {
        sendValidCode(accountinfo, handler);
    }

    default void bindUniAccount(UniAccountUniversalInfo accountinfo, Handler handler) {
        bindAccount(accountinfo, handler);
    }

    default void unbindUniAccount(UniAccountUniversalInfo accountinfo, Handler handler) {
        unbindAccount(accountinfo, handler);
    }
}
