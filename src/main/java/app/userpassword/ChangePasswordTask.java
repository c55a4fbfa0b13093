/*
 * Changes the password of the device's login user. doTask converts both passwords and the device's
 * user name to UTF-8 char arrays. It puts the user name and new password in one user record and
 * the old password in another, then calls OperateUserInfoNew with operation type 6. The result, 0
 * on success or the SDK's last error, goes to the listener captured at construction.
 */
package app.userpassword;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.StringUtility;

public class ChangePasswordTask extends BaseTask {

    private String newPassword;
    private String oldPassword;
    private PasswordManager.PasswordListener mListener;

    public ChangePasswordTask(Device device, String newPassword, String oldPassword, PasswordManager.PasswordListener listener) {
        this.mLoginDevice = device;
        this.newPassword = newPassword;
        this.oldPassword = oldPassword;
        this.mListener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        USER_INFO_NEW userNew = new USER_INFO_NEW();
        USER_INFO_NEW modifyNew = new USER_INFO_NEW();
        char[] userPwd = StringUtility.StringToCharArray(newPassword, "UTF-8");
        char[] oldPwd = StringUtility.StringToCharArray(oldPassword, "UTF-8");

        userNew.name = StringUtility.StringToCharArray(mLoginDevice.getUserName(), "UTF-8");
        userNew.passWord = userPwd;
        // modifyNew carries only the old password; the user name is set on userNew alone.
        modifyNew.passWord = oldPwd;

        // operate type 6: modify user password
        boolean isOK = INetSDK.OperateUserInfoNew(loginHandle.handle,
                6,
                modifyNew, userNew, 5000);
        return isOK ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onResult(result);
        }
    }
}
