package app.account.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

/**
 * User session, profile and account-lifecycle operations.
 */
public interface UserProvider extends IBaseProvider {

    /**
     * Methods that return void and take a Handler give no result to the caller, so any outcome has
     * to come back through that Handler.
     */
    public boolean isLogin();

    public String getToken();

    public boolean isThirdAccount();

    public UniUserInfo getUserInfo();

    public void updateLocation(double Latitude, double Longitude, Handler handler);

    public void loadUserPage(int pageIndex, int pageNum, Handler handler);

    public void clearUserCache();

    public void refreshUserInfo(Handler handler);

    /**
     * Takes the raw account and password strings. What is stored is up to the implementation.
     */
    public void storeLoginInfo(String account, String password);

    public void saveUserInfo(UniUserInfo userInfo);

    /**
     * Takes both the current and the new account info, so both must be built before calling.
     */
    public void modifyAccount(UniAccountUniversalInfo accountinfo,
                              UniAccountUniversalInfo newaccountinfo, Handler handler);

    void updateAccount(UniAccountUniversalInfo accountinfo, Handler handler);

    void unregisterAccount(UniAccountUniversalInfo accountinfo, Handler handler);

    void deleteAccount(UniAccountUniversalInfo accountinfo, Handler handler);

    public void activateAccount(UniAccountUniversalInfo accountinfo, Handler handler);

    public void verifyAccount(UniAccountUniversalInfo accountinfo, String code, Handler handler);

    public void registerAccount(UniAccountUniversalInfo accountinfo, Handler handler);

    public void checkAccountExists(String account, Handler handler);

    public void sendVerifyCode(String account, Handler handler);

    public void checkVerifyCode(String account, String code, Handler handler);

    public void resetAccount(UniAccountUniversalInfo accountinfo, Handler handler);

    public void logout(Handler handler);


    public void uploadFile(UploadInfo.UploadType filetype, byte[] datas, Handler handler);

    public void fetchCountryList(Handler handler);

    public void bindAccount(UniAccountUniversalInfo newaccountinfo, Handler handler);

    /**
     * Bind and unbind take the same type and token pair. The caller supplies the third-party
     * token.
     */
    public void bindThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String token, Handler handler);

    public void unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String token, Handler handler);

    public String getAppId();

    public String getLoginType();

    public long getLastLoginTime();

    public void saveCredentials(String id, String secret);

    public void removeAccount(String id);

    public int getUserType();

    public void setToken(String token);

    public void setLoginType(int type);

    public String[] getSavedAccounts();

    public void clearSession();

    /**
     * The isdevice flag selects between reporting for a device, identified by deviceid and sn, and
     * for something else. Only the implementation decides how it is used.
     */
    public void reportLocation(String deviceid, String sn, double latitude,
                               double longitude, boolean isdevice,
                               Handler handler);

    public String getAccountEmail();

    public void updateProfile(String nickname, String headUrl);

    String getPhoneNumber();

    String getRefreshToken();

    String getNickname();

    String getHeadImageUrl();

    void changePassword(String accessToken, String oldPassword, String newPassword, Handler handler);
}
