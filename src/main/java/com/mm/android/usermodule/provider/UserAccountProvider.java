/*
 * Implements UserProvider by forwarding each request to UserAccountManager or to the app and SaaS
 * providers reached through ProviderHub. Operations that may block wrap the call in a
 * BaseRxOnSubscribe and pass it to rxThread, so the method returns at once and the result reaches
 * the caller's Handler as a message with what 1 and the result as obj. Getters and setters call
 * accountManager directly on the caller's thread. init must run before anything that touches
 * accountManager or rxThread, and uninit releases rxThread.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.okhttp.OKHttpUtils;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.thread.RxThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.provider3.ProviderHub;
import app.account.provider.UserProvider;
import app.util.credential.LoginConstants;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserAccountProvider implements UserProvider {
    /**
     * Null until init assigns it from UserAccountManager.getInstance(), so most methods throw
     * NullPointerException if called before init.
     */
    private UserAccountManager accountManager;
    /**
     * Created in init and released in uninit; every asynchronous method in this class hands its
     * task to it.
     */
    RxThread rxThread;

    @Override
    public void updateNickName(final String account, final Handler handler) {
        // doTask runs through rxThread, not on the caller's thread; if the manager call throws
        // BusinessException, control leaves doTask before any what 1 message is sent.
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo data = accountManager.updateNickName(account);
                // A null handler still lets the server call run; only the result is dropped.
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        // Only schedules the task; the caller learns the outcome through the handler, never
        // through a return value.
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void bindAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo data = accountManager.updateAccountInfo(info);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void exportAccountInfo(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean data = accountManager.deleteAccount(info);
                if (handler != null) {
                    // obtainMessage takes an Object, so the boolean arrives boxed and receivers
                    // must read obj as a Boolean.
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void modifyPassword(final String account, final String verifyCode, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // verifyCode is passed as the second argument of changePassword.
                boolean data = accountManager.changePassword(account, verifyCode);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }

        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void cancelAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                AccountCancellationInfo data = accountManager.applyAccountCancellation(info);
                // Unlike most tasks here, a null result sends no message, so the handler cannot
                // tell a null result from a pending one.
                if (data != null && handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void modifyHeadImage(final String account, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo data = accountManager.refreshUserIcon(account);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void requestUserInfo(final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo data = accountManager.refreshUserInfo();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);

    }

    @Override
    public void registerAccount(final UniAccountUniversalInfo info, final String verifyCode, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The handler receives the Boolean from accountManager.verifyCode for this info
                // and code.
                boolean data = accountManager.verifyCode(info, verifyCode);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void verifyValidCode(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The handler receives the String returned by accountManager.registerAccount.
                String data = accountManager.registerAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };

        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void unbindAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean data = accountManager.unbindAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void resetPassword(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean data = accountManager.updateAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void sendValidCode(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The handler receives the Boolean from accountManager.verifyAccount.
                boolean data = accountManager.verifyAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void setAccount(String userName, String pwd) {
        // Runs synchronously on the caller's thread, like every non-Handler method here.
        accountManager.saveLoginCredentials(userName, pwd);
    }

    @Override
    public void saveUserInfo(UniUserInfo userInfo) {
        accountManager.saveUserInfo(userInfo);
    }

    @Override
    public String getLoginType() {
        // The returned string comes from getPhone2; isThirdPartUser tests it for emptiness.
        return accountManager.getPhone2();
    }

    @Override
    public void setLoginType(int loginType) {
        accountManager.saveLoginPlatform(loginType);
    }

    @Override
    public void clearUserCache() {
        accountManager.clearAllUserData();
    }

    @Override
    public UniUserInfo getUserInfo() {
        return accountManager.getUserInfo();
    }

    @Override
    public void changeAccount(final UniAccountUniversalInfo oldInfo, final UniAccountUniversalInfo newInfo, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo info = accountManager.switchAccount(oldInfo, newInfo);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };

        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void init(Context context) {
        // Both fields are set here, so init must precede every method that uses them.
        accountManager = UserAccountManager.getInstance();
        rxThread = new RxThread();
    }

    @Override
    public void uninit() {
        // Only the thread helper is released; accountManager stays assigned.
        rxThread.uninit();
    }

    @Override
    public boolean isLogin() {
        // The result gates getUserId, getAccount and getWifiCheckConfig, which return "" when it
        // is false.
        return accountManager.hasSavedPassword();
    }

    @Override
    public void checkAccountCancellation(final Handler handler) {
        // The handler receives the AccountCancellationInfo from getCancellationInfo.
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                AccountCancellationInfo result = accountManager.getCancellationInfo();
                // As in cancelAccount, a null result sends no message.
                if (result != null && handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };

        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void clearToken() {
        // Same call as logout(), so the two methods have the same effect.
        accountManager.logout();
    }

    @Override
    public String getToken() {
        // getPassword supplies this value; getHeadImageUrl and getLoginInfo both return it too.
        return accountManager.getPassword();
    }

    @Override
    public void setAvatarMd5(String token) {
        accountManager.updateIconMd5(token);
    }

    @Override
    public String getRegion() {
        return accountManager.getCountry();
    }

    @Override
    public String getPhoneNumber() {
        // Both getPhoneNumber and getUserName return accountManager.getUserName.
        return accountManager.getUserName();
    }

    @Override
    public String getUserName() {
        return accountManager.getUserName();
    }

    @Override
    public String getUserId() {
        // For example, a logged-in user whose getUserId2 returns 12345 yields "12345".
        return isLogin() ? String.valueOf(accountManager.getUserId2()) : "";
    }

    @Override
    public String getLastUsername() {
        return accountManager.getDisplayUserName();
    }

    @Override
    public String getHeadImageUrl() {
        return getToken();
    }

    public int getAccountType() {
        return accountManager.getLoginPlatform();
    }

    @Override
    public String getAccountEmail() {
        return accountManager.getEmail2();
    }

    @Override
    public boolean isThirdPartUser() {
        // True only when both values are null or empty: "" and null gives true, while a non-empty
        // login type with an empty email gives false.
        if (TextUtils.isEmpty(getLoginType()) && TextUtils.isEmpty(getAccountEmail())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String[] getSavedAccounts() {
        // The two LoginConstants fields are returned in fixed order; nothing is read from
        // accountManager.
        return new String[]{LoginConstants.accessKey, LoginConstants.secretKey};
    }

    @Override
    public void saveCredentials(String userName, String pwd) {
        accountManager.saveCredentials(userName, pwd);
    }

    public void setAccountProperty(String key, String value) {
        // key becomes the first argument and value the second.
        accountManager.saveRealNameAndPassword(key, value);
    }

    @Override
    public void removeAccount(String userName) {
        accountManager.saveRealName(userName);
    }

    @Override
    public void logout(final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The list comes from the app provider, not from this class's getSavedAccounts.
                // Element 0 is the account that the server logs out.
                String[] savedAccounts = ProviderHub.getAppProvider().getSavedAccounts();
                // A null array skips the task with no message; a non-null empty array throws
                // ArrayIndexOutOfBoundsException at the index read.
                if (savedAccounts != null) {
                    String name = savedAccounts[0];
                    // The handler receives the Boolean from checkAccountExists for that name.
                    boolean result = accountManager.checkAccountExists(name);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void loginByThirdAccount(final UniAccountUniversalInfo.ThirdAccountType type, final String thirdAccountToken, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The handler receives the UniLoginInfo from thirdPartyLogin.
                UniLoginInfo data = accountManager.thirdPartyLogin(type, thirdAccountToken);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void unbindThirdAccount(final UniAccountUniversalInfo.ThirdAccountType type, final String thirdAccountToken, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The handler receives the Boolean from accountManager.bindThirdAccount with the
                // same type and token.
                boolean data = accountManager.bindThirdAccount(type, thirdAccountToken);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };

        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void uploadLocation(final double longitude, final double latitude, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // autoLogin takes latitude before longitude, the reverse of this method's
                // parameter order.
                boolean result = accountManager.autoLogin(latitude, longitude);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };

        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void login(final String account, final String password, final double longitude, final double latitude, final boolean flag, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // As in uploadLocation, latitude is passed before longitude, followed by flag.
                UniUserInfo data = accountManager.loginWithCredentials(account, password, latitude, longitude, flag);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void checkImageValidCode(final String account, final String oldPwd, final String newPwd, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The code check goes to the SaaS provider, not accountManager. The last argument
                // is 10 * 1000 = 10000, the same value the other SaaS calls in this class pass.
                boolean result = ProviderHub.getSaasProvider().changePassword(account, oldPwd, newPwd, 10 * 1000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void requestImageValidCode(int page, int size, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // page and size are captured effectively final; the handler receives the
                // UniImageValidCodeInfo.
                UniImageValidCodeInfo result = ProviderHub.getSaasProvider().getImageValidCode(page, size, 10 * 1000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void uploadFile(final UploadInfo.UploadType uploadType, final byte[] data, final Handler handler) {
        BusinessRunnable runnable = new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Upload details for the given type come from the SaaS provider, with arguments 1
                // and 10 * 1000.
                UploadInfo info = ProviderHub.getSaasProvider().getUploadInfo(uploadType, 1, 10 * 1000);
                // With address "A", port 443 and token "T", the URL becomes
                // "A:443/pcs/v1/cloud/pic/upload/stream/T/1".
                String url = info.getAddr() + ":" + info.getTlsPort() +
                        "/pcs/v1/cloud/pic/upload/stream/" + info.getToken() + "/1";
                OkHttpClient client = OKHttpUtils.getOkHttpClientInstance();
                Request request = OKHttpUtils.getRequest(url, data);
                Call call = client.newCall(request);
                Response response = null;
                // Stays "" if execute or reading throws IOException, so the handler then receives
                // an empty string.
                String result = "";
                try {
                    response = call.execute();
                    InputStream inputStream = response.body().byteStream();
                    // The bytes are decoded with the platform default charset, and readStream may
                    // return only the start of the body.
                    result = new String(readStream(inputStream));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the response even when the read fails.
                    if (response != null) {
                        response.close();
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void logout() {
        accountManager.logout();
    }

    @Override
    public void refreshUserInfo() {
        // A null handler means the refreshed info is discarded; only the work done inside
        // refreshUserInfo remains.
        rxThread.createThread(new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                accountManager.refreshUserInfo();
            }
        });
    }

    @Override
    public long getLastLoginTime() {
        return accountManager.getUserId2();
    }

    @Override
    public String getAccount() {
        // Returns "" when isLogin is false, which getMediaSubDir relies on.
        return isLogin() ? accountManager.getDisplayUserName() : "";
    }

    @Override
    public String getMediaSubDir() {
        String account = getAccount();
        // On Android the separator is "/", so account "abc" gives "abc/", and no account gives "".
        return TextUtils.isEmpty(account) ? "" : account + File.separator;
    }

    @Override
    public String[] getLoginInfo() {
        // The array is always two elements, user name first and token second.
        return new String[]{getUserName(), getToken()};
    }

    @Override
    public String getRestApiUrl() {
        return ProviderHub.getAppProvider().getServerAddress();
    }

    @Override
    public String getWifiCheckConfig() {
        // Gives the same address as getRestApiUrl, but only when logged in.
        return isLogin() ? ProviderHub.getAppProvider().getServerAddress() : "";
    }

    @Override
    public void setLoginParams(String clientId, String clientType, String mac, String os, String osVersion, String appVersion, int protocol) {
        // The device fields are forwarded unchanged to the SaaS provider.
        ProviderHub.getSaasProvider().updateDeviceInfo(clientId, clientType, mac, os, osVersion, appVersion, protocol);
    }

    // Stops after the first chunk longer than 10 bytes.
    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Reads of 5, 8 and then 700 bytes return 713 bytes and leave the rest of the stream
        // unread.
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
            if (len > 10) {
                break;
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
        // collected bytes.
        outSteam.close();
        // The input stream is closed here even if data remains; the caller's finally block then
        // closes the response.
        inStream.close();
        return outSteam.toByteArray();
    }
}
