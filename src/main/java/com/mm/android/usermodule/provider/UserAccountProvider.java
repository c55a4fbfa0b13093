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
import java.io.IOException;
import java.io.InputStream;

import app.provider3.ProviderHub;
import app.account.provider.UserProvider;
import app.util.credential.LoginConstants;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements UserProvider by handing calls to UserAccountManager. Calls that take a Handler run on
 * an RxThread and post their result as a message with what = 1. The other calls run on the
 * caller's thread. init must run first, because accountManager and rxThread are only assigned
 * there.
 */
public class UserAccountProvider implements UserProvider {
    private UserAccountManager accountManager;
    RxThread rxThread;

    @Override
    public void sendVerifyCode(final String account, final Handler handler) {
        // Every async method below follows this pattern. doTask runs off the caller's thread.
        // BaseRxOnSubscribe receives any BusinessException thrown here, and a null handler means
        // the result is dropped.
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo data = accountManager.sendVerifyCode(account);
                if (handler != null) {
                    // The message object type differs per call: a UniUserInfo here, a Boolean,
                    // String or other entity elsewhere. Receivers must cast by call, not by what.
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void unregisterAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo data = accountManager.unregisterAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void activateAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean data = accountManager.activateAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void checkVerifyCode(final String account, final String verifyCode, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean data = accountManager.checkVerifyCode(account, verifyCode);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }

        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void deleteAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                AccountCancellationInfo data = accountManager.deleteAccount(info);
                // Unlike most calls here, a null cancellation result posts no message at all, so
                // the handler gets nothing back.
                if (data != null && handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void checkAccountExists(final String account, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo data = accountManager.checkAccountExists(account);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void fetchCountryList(final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo data = accountManager.fetchCountryList();
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);

    }

    @Override
    public void verifyAccount(final UniAccountUniversalInfo info, final String verifyCode, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean data = accountManager.verifyAccount(info, verifyCode);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void resetAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String data = accountManager.resetAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };

        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void registerAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean data = accountManager.registerAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void updateAccount(final UniAccountUniversalInfo info, final Handler handler) {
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
    public void validateAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean data = accountManager.validateAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void storeLoginInfo(String userName, String pwd) {
        accountManager.storeLoginInfo(userName, pwd);
    }

    @Override
    public void saveUserInfo(UniUserInfo userInfo) {
        accountManager.saveUserInfo(userInfo);
    }

    @Override
    public String getLoginType() {
        return accountManager.getLoginType();
    }

    @Override
    public void setLoginType(int loginType) {
        accountManager.setLoginType(loginType);
    }

    @Override
    public void clearUserCache() {
        accountManager.clearUserCache();
    }

    @Override
    public UniUserInfo getUserInfo() {
        return accountManager.getUserInfo();
    }

    @Override
    public void modifyAccount(final UniAccountUniversalInfo oldInfo, final UniAccountUniversalInfo newInfo, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo info = accountManager.modifyAccount(oldInfo, newInfo);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };

        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void init(Context context) {
        // Both fields are set only here. Any call before init fails on a null accountManager or
        // rxThread.
        accountManager = UserAccountManager.getInstance();
        rxThread = new RxThread();
    }

    @Override
    public void uninit() {
        // Only the RxThread is released. accountManager stays assigned, so the synchronous getters
        // keep delegating after uninit.
        rxThread.uninit();
    }

    @Override
    public boolean isLogin() {
        return accountManager.isLogin();
    }

    @Override
    public void logout(final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                AccountCancellationInfo result = accountManager.logout();
                // As in deleteAccount, a null logout result sends no message.
                if (result != null && handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };

        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void clearSession() {
        accountManager.clearSession();
    }

    @Override
    public String getToken() {
        return accountManager.getToken();
    }

    @Override
    public void setToken(String token) {
        accountManager.setToken(token);
    }

    @Override
    public String getAppId() {
        return accountManager.getAppId();
    }

    @Override
    public String getPhoneNumber() {
        return accountManager.getPhoneNumber();
    }

    @Override
    public String getUserName() {
        return accountManager.getUserName();
    }

    @Override
    public long getUserId() {
        return accountManager.getUserId();
    }

    @Override
    public String getNickName() {
        return accountManager.getNickName();
    }

    @Override
    public String getAvatarUrl() {
        return accountManager.getAvatarUrl();
    }

    @Override
    public int getAccountType() {
        return accountManager.getAccountType();
    }

    @Override
    public String getAccountEmail() {
        return accountManager.getAccountEmail();
    }

    @Override
    public boolean isThirdAccount() {
        // An account counts as third-party only when both the login type and the account email are
        // empty, meaning null or "". If either one is present, the answer is false.
        if (TextUtils.isEmpty(getLoginType()) && TextUtils.isEmpty(getAccountEmail())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String[] getSavedAccounts() {
        // The order is fixed: index 0 holds LoginConstants.accessKey and index 1 holds
        // LoginConstants.secretKey.
        return new String[]{LoginConstants.accessKey, LoginConstants.secretKey};
    }

    @Override
    public void saveCredentials(String userName, String pwd) {
        accountManager.saveCredentials(userName, pwd);
    }

    @Override
    public void setAccountProperty(String key, String value) {
        accountManager.setAccountProperty(key, value);
    }

    @Override
    public void removeAccount(String userName) {
        accountManager.removeAccount(userName);
    }

    @Override
    public void refreshUserInfo(final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The list comes from the app provider, not from this class's getSavedAccounts.
                // Element 0 is used as the name to refresh.
                String[] savedAccounts = ProviderHub.getAppProvider().getSavedAccounts();
                // If the array is null, nothing is refreshed and no message is posted.
                if (savedAccounts != null) {
                    String name = savedAccounts[0];
                    boolean result = accountManager.refreshUserInfo(name);
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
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
                UniLoginInfo data = accountManager.unbindThirdAccount(type, thirdAccountToken);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void bindThirdAccount(final UniAccountUniversalInfo.ThirdAccountType type, final String thirdAccountToken, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean data = accountManager.bindThirdAccount(type, thirdAccountToken);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };

        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void updateLocation(final double longitude, final double latitude, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = accountManager.updateLocation(longitude, latitude);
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
                UniUserInfo data = accountManager.login(account, password, longitude, latitude, flag);
                if (handler != null) {
                    handler.obtainMessage(1, data).sendToTarget();
                }
            }
        };
        rxThread.createThread(rxOnSubscribe);
    }

    @Override
    public void changePassword(final String account, final String oldPwd, final String newPwd, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Password changes go to the SaaS provider, not accountManager. The last argument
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
    public void loadUserPage(int page, int size, final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // page and size are passed straight to getImageValidCode. The posted object is a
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
                // The second argument, 1, is passed unchanged. The URL below also ends in "/1".
                UploadInfo info = ProviderHub.getSaasProvider().getUploadInfo(uploadType, 1, 10 * 1000);
                String url = info.getAddr() + ":" + info.getTlsPort() +
                        "/pcs/v1/cloud/pic/upload/stream/" + info.getToken() + "/1";
                OkHttpClient client = OKHttpUtils.getOkHttpClientInstance();
                Request request = OKHttpUtils.getRequest(url, data);
                Call call = client.newCall(request);
                Response response = null;
                // On IOException the result stays "" and is still posted, so the handler sees an
                // empty string instead of an error.
                String result = "";
                try {
                    response = call.execute();
                    InputStream inputStream = response.body().byteStream();
                    // new String without a charset decodes with the platform default charset.
                    result = new String(readStream(inputStream));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The response is closed on both the success path and the IOException path. It
                    // is still null if execute itself threw.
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

    // Stops after the first chunk longer than 10 bytes.
    private static byte[] readStream(InputStream inStream) throws IOException {
        // The buffer holds 1024 bytes, so one read returns at most 1024. Reads of 10 bytes or
        // fewer keep the loop going. For example, reads of 4, 6 and then 300 bytes return 310
        // bytes.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
            if (len > 10) {
                break;
            }
        }
        // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray below
        // still works.
        outSteam.close();
        // This also closes the caller's stream, so it cannot be read again after readStream
        // returns.
        inStream.close();
        return outSteam.toByteArray();
    }
}
