/*
 * Changes a device password through the SaaS provider, encoding the user name, old password and
 * new password differently by app type. App type 101 encrypts each value with the OpenSDK crypter,
 * keyed by serial number and app secret. Other types derive each value with getRTSPAuthPassword.
 * The boolean outcome becomes 20000 or -1, a BusinessException yields its own error code, and the
 * listener receives the code together with the plain new password.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import app.provider3.ProviderHub;

import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.io.UnsupportedEncodingException;

public class ModifyPwdTask extends AsyncTask<String, String, Integer> {

    private static final int TIME_OUT = 15000;

    private String sn;
    private String username;
    private String oldPwd;
    private String newPwd;
    private ModifyPwdListener listener;

    public ModifyPwdTask(String sn, String username, String oldPwd, String newPwd, ModifyPwdListener listener) {
        this.sn = sn;
        this.username = username;
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        int code;
        try {
            boolean result;
            if (101 == ProviderHub.getAppProvider().getAppType()) {
                // Output buffers are sized from the input byte length: round down to a multiple of
                // 16, add 16, scale by 4/3, then add 5. A 5-byte name gives 16*4/3 = 21, so 26
                // bytes; a 16-byte one gives 32*4/3 = 42, so 47 bytes.
                byte[] bUserName = new byte[(username.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
                byte[] bOldPwd = new byte[(oldPwd.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
                byte[] bNewPwd = new byte[(newPwd.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
                // Single-element arrays act as out-parameters. The crypter writes the used length
                // into them, and the strings below are cut to that length.
                int[] bLenUserName = new int[1];
                bLenUserName[0] = 0;
                int[] bLenOldPwd = new int[1];
                bLenOldPwd[0] = 0;
                int[] bLenNewPwd = new int[1];
                bLenNewPwd[0] = 0;
                try {
                    LCOpenSDK_Crypter.encryptDeviceInfo(username.getBytes(), username.getBytes().length, sn, LoginModule.OPENAPI_APPSECRET, bUserName, bLenUserName);
                    LCOpenSDK_Crypter.encryptDeviceInfo(oldPwd.getBytes(), oldPwd.getBytes().length, sn, LoginModule.OPENAPI_APPSECRET, bOldPwd, bLenOldPwd);
                    LCOpenSDK_Crypter.encryptDeviceInfo(newPwd.getBytes(), newPwd.getBytes().length, sn, LoginModule.OPENAPI_APPSECRET, bNewPwd, bLenNewPwd);
                    String sUserPassword = new String(bUserName, 0, bLenUserName[0], "utf-8");
                    String sOldPassword = new String(bOldPwd, 0, bLenOldPwd[0], "utf-8");
                    String sNewPasssword = new String(bNewPwd, 0, bLenNewPwd[0], "utf-8");
                    result = ProviderHub.getSaasProvider().modifyDevicePassword(sn, sUserPassword, sOldPassword, sNewPasssword, TIME_OUT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    result = false;
                }
            } else {
                result = ProviderHub.getSaasProvider().modifyDevicePassword(sn,
                        StringUtils.getRTSPAuthPassword(username, sn),
                        StringUtils.getRTSPAuthPassword(oldPwd, sn),
                        StringUtils.getRTSPAuthPassword(newPwd, sn),
                        TIME_OUT);
            }
            // 20000 is the success code these SaaS tasks report to their listeners.
            code = result ? 20000 : -1;
        } catch (BusinessException e) {
            e.printStackTrace();
            code = e.errorCode;
        }

        return code;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        if (null != listener) {
            listener.onModifyPwdResult(integer, newPwd);
        }
    }

    public interface ModifyPwdListener {
        void onModifyPwdResult(int code, String pwd);
    }
}
