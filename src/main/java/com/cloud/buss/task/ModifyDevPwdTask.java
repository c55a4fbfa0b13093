/*
 * Changes a device's login password over NetSDK, then mirrors the new password to the cloud
 * record. The constructor decrypts the entity's stored password with the token and builds the
 * login device from it. doTask sends the old and new passwords through the handle it receives.
 * onPostExecute reports to the listener and, only on result 0, starts a ModifyDeviceInfoTask
 * carrying the new password AES-encrypted with the same token.
 */
package com.cloud.buss.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

public class ModifyDevPwdTask extends BaseTask {
    private String mNewPassword;
    private String mOldPassword;
    private String mToken;

    private OnModifyPwdResultListener mListener;

    public interface OnModifyPwdResultListener {
        void onModifyDevPwdResult(int code, String password);
    }

    public ModifyDevPwdTask(DeviceEntity entity, String oldPassword, String newPassword, String token, OnModifyPwdResultListener listener) {
        // The entity stores its password encrypted with the token, and the plain form is what goes
        // onto the login device.
        String password = Easy4IpComponentApi.instance().AesDecrypt256(token, entity.getPassWord());
        Device localDevice = entity.toDevice();
        localDevice.setPassWord(password);
        this.mLoginDevice = localDevice;
        this.mOldPassword = oldPassword;
        this.mNewPassword = newPassword;
        this.mToken = token;
        this.mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        USER_INFO_NEW oldUserInfo = new USER_INFO_NEW();
        USER_INFO_NEW newUserInfo = new USER_INFO_NEW();
        char[] oldPasswordChars = StringUtility.StringToCharArray(this.mOldPassword, "UTF-8");
        char[] newPasswordChars = StringUtility.StringToCharArray(this.mNewPassword, "UTF-8");
        oldUserInfo.name = StringUtility.StringToCharArray(this.mLoginDevice.getUserName(), "UTF-8");
        oldUserInfo.passWord = oldPasswordChars;
        newUserInfo.passWord = newPasswordChars;
        // Only the old user info carries the user name. A false return becomes NetSDK's last error
        // code, success is reported as 0, and the call waits at most 5000 ms.
        if (!INetSDK.OperateUserInfoNew(handle.handle, 6, newUserInfo, oldUserInfo, 5000))
            return Integer.valueOf(INetSDK.GetLastError());
        return Integer.valueOf(0);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The listener is told before the cloud sync starts. That sync runs with a null listener,
        // so its outcome never comes back here.
        if (this.mListener != null)
            this.mListener.onModifyDevPwdResult(result.intValue(), this.mNewPassword);
        if (result.intValue() == 0) {

            JSONObject objInfo = JsonUtil.devPwdToJSON(Easy4IpComponentApi.instance().AesEncrypt256(mToken, mNewPassword));
            new ModifyDeviceInfoTask(null, objInfo.toString()).execute(mLoginDevice.getIp());
        }
    }
}
