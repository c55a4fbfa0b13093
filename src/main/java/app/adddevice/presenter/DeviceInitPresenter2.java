/*
 * Checks a new device password and a second field that holds either an email or a phone number. It
 * then writes the device's initial account on a worker thread and reports the outcome through a
 * handler. dispatchBundleData must run first: it stores the device's network info and derives
 * resetMode, which decides how the second field is checked and where it is sent. login either
 * checks the password locally or, for alarm box types, fetches the device's password rules through
 * DeviceMacTask, which calls back onPwdSpecResult. Both paths start InitDeviceThread, which
 * retries the SDK call, may search for the device again and retry by IP, and posts what 1 or -1 to
 * resultHandler.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_PWD_SPECI;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringHelper;

import device.setup.contract.LoginPresenter;
import device.setup.contract.LoginView;
import app.deviceadd.DeviceAddHelper;
import app.provider3.ProviderHub;
import app.ids.main.StringRes;
import com.mobile.base.device.pwd.DeviceMacTask;
import com.mobile.base.device.pwd.PwdRuleListener;

import java.io.UnsupportedEncodingException;

/**
 * Serves as the LoginPresenter for the init screen and as the PwdRuleListener that DeviceMacTask
 * reports to. The login arguments map to the password and to the email-or-phone field.
 */
public class DeviceInitPresenter2<T extends LoginView, M extends DeviceAddHelper> extends BasePresenter<T>
        implements LoginPresenter, PwdRuleListener {

    /**
     * Network info of the target device, read from the bundle and replaced by InitDeviceThread's
     * search callback when a matching serial is found. When it is null, initialization fails at
     * once.
     */
    private DEVICE_NET_INFO_EX netInfo;
    /**
     * Set to 1 when the second-to-last byte of byPwdResetWay is 1, otherwise 0. It chooses email
     * or 11-character phone validation, and whether the value goes to szMail or szCellPhone.
     */
    private int resetMode;
    /**
     * Handle of the fallback device search. A value of 0 means no search is running, and the field
     * is reset to 0 after the search stops.
     */
    private long searchHandle = 0;
    /**
     * Created in the constructor as a DeviceAddHelper cast to M. It is used to look up country
     * names and to store credentials.
     */
    private M model;
    private Context context;

    public DeviceInitPresenter2(T view, Context context) {
        super(view);
        this.context = context;
        model = (M) new DeviceAddHelper();
    }

    @Override
    public void connect() {
        // Only shows a non-cancelable notice naming the country resolved from the locally stored
        // country code. The single button just dismisses it, and no device connection is made
        // here.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(String.format(context.getResources().getString(StringRes.select_country_tip), model.getCountryNameByCode(ProviderHub.getLocalDataProvider().getCountryCode())));

        builder.setPositiveButton(StringRes.common_button_know, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        // A null bundle leaves netInfo and resetMode unchanged and skips the view update.
        if (bundle != null) {
            netInfo = (DEVICE_NET_INFO_EX) bundle.getSerializable("devicNetInfo");
            if (netInfo != null) {
                // Example: reset-way bytes {0, 0, 1, 0} have length 4 and index 2 holds 1, so
                // resetMode becomes 1. Bytes {1, 0} have length 2 and give 0 without reading any
                // byte.
                byte[] bPwdResetWay = StringHelper.getByteArray(netInfo.byPwdResetWay);
                if (bPwdResetWay.length > 2) {
                    resetMode = bPwdResetWay[bPwdResetWay.length - 2] == 1 ? 1 : 0;
                } else {
                    resetMode = 0;
                }
            }
            // Runs even when the bundle lacks the info entry; the view then gets the earlier
            // resetMode, which is 0 unless it was set before.
            mView.get().showPosition(resetMode);
        }
    }

    @Override
    public void logout() {
        // Saves the password held on the shared device info under its serial number. Nothing is
        // saved when it is null or empty.
        String deviceCredentials = DeviceAddHelper.getDeviceInfo().getPassword();
        if (TextUtils.isEmpty(deviceCredentials)) {
            return;
        }

        model.setDeviceCredentials(DeviceAddHelper.getDeviceInfo().getSn(), deviceCredentials);
    }

    /**
     * Receives InitDeviceThread's result, so view calls run on the thread that created the
     * presenter rather than on the worker. The error code in msg.obj is not read here.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            switch (msg.what) {
                // On failure, if the device was added in AP mode and the current Wi-Fi SSID no
                // longer contains its serial, the toast names the lost AP connection instead of a
                // generic failure.
                case -1:
                    WifiInfo connectToWifiInfo = WifiHelper.getCurrentWifiInfo();
                    if (DeviceAddHelper.getDeviceInfo().isApMode() && !connectToWifiInfo.getSSID().contains(DeviceAddHelper.getDeviceInfo().getSn())) {// 判断是否是AP直连设备
                        mView.get().showToastInfo(StringRes.device_init_failed_by_ap_disconnect, Toast.LENGTH_SHORT);
                    } else {
                        mView.get().showToastInfo(StringRes.device_init_failed, Toast.LENGTH_SHORT);
                    }
                    break;
                // On success, the view's password is copied into the shared device info and the
                // user name is fixed to admin, matching the account written by InitDeviceThread.
                case 1:
                    DeviceAddHelper.getDeviceInfo().setPassword(mView.get().getPwd());
                    // Only add way 104 also saves the password through the model, keyed by serial.
                    if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                        model.saveDevicePassword(DeviceAddHelper.getDeviceInfo().getSn(), mView.get().getPwd());
                    }
                    DeviceAddHelper.getDeviceInfo().setUserName("admin");
                    try {
                        // For these type substrings the flow ends with the password-error screen
                        // in AP mode, or with a closed dialog otherwise. Any other type instead
                        // shows a name decoded from the device MAC.
                        if (DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_DB11)
                                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.DOORBELL_TYPE)
                                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_L26)
                                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_IPC_L26)
                                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_C26)
                                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_IPC_C26E)
                                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_ADC2W)
                                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_DS11)
                                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.BELL_RING_TYPE)) {
                            if (DeviceAddHelper.getDeviceInfo().isApMode()) {// AP直连设备直接跳转到密码错误密码界面
                                mView.get().showPasswordError();
                            } else {
                                mView.get().hideDialog();
                            }
                        } else {
                            mView.get().showName(new String(netInfo.szMac, "UTF-8").trim());
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Marks the device initialized even when decoding the MAC failed.
                    DeviceAddHelper.getDeviceInfo().setInitialized(true);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void login(String password, String email) {

        mView.get().hideSoftKeyBoard();
        String deviceType = DeviceAddHelper.getDeviceInfo().getDeviceType();
        // Types without the alarm box substring, or a missing type, are checked locally and
        // initialized right away. Alarm box types take the rule-fetch path below.
        if (deviceType == null || !deviceType.contains(DeviceAddHelper.ALARM_BOX_TYPE)) {
            // The same password is passed for both arguments. Result codes 60001, 60002 and 60003
            // each show their own toast and stop; any other value continues.
            int retStrongPwd = StringHelper.checkDevPwd(password, password);
            if (retStrongPwd == 60001) {
                mView.get().showToastInfo(StringRes.common_msg_pwd_modify_dif_pwd, Toast.LENGTH_SHORT);
                return;
            } else if (retStrongPwd == 60002) {
                mView.get().showToastInfo(StringRes.device_password_rule, Toast.LENGTH_SHORT);
                return;
            } else if (retStrongPwd == 60003) {
                mView.get().showToastInfo(StringRes.device_password_rule_length, Toast.LENGTH_SHORT);
                return;
            }

            // An empty second field is allowed in both modes. With resetMode 1 a non-empty value
            // must be an email; otherwise a value such as "1234567" (length 7) is rejected as too
            // short.
            if (email.length() > 0 && resetMode == 1) {
                if (!StringHelper.isEmail(email)) {
                    mView.get().showToastInfo(StringRes.ddns_invalid_email, Toast.LENGTH_SHORT);
                    return;
                }
            } else {
                if (resetMode != 1 && email.length() < 11 && email.length() > 0) {
                    mView.get().showToastInfo(StringRes.device_init_china_tips, Toast.LENGTH_SHORT);
                    return;
                }
            }

            // In phone mode the value must be exactly 11 characters, so a 12-character entry that
            // passed the check above is rejected here.
            if (email.length() != 0) {
                if (resetMode == 1) {
                    if (!StringHelper.isEmail(email)) {
                        mView.get().showToastInfo(StringRes.ddns_invalid_email, Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    if (email.length() != 11) {
                        mView.get().showToastInfo(StringRes.device_init_china_tips, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }

            mView.get().showProgressDialog(StringRes.device_init_initializing, false);
            // The progress dialog is shown before the worker starts, and resultHandler hides it
            // when the result arrives.
            new InitDeviceThread(password, email).start();
        } else {
            // The progress dialog is shown before validation, so each early return in this branch
            // hides it again.
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            if (email != null && email.length() != 0) {
                if (resetMode == 1) {
                    if (!StringHelper.isEmail(email)) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes.ddns_invalid_email, Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    if (email.length() != 11) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes.device_init_china_tips, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }

            // Fetching the password rules needs the device MAC, and DeviceMacTask reports back to
            // onPwdSpecResult on this presenter. Without netInfo the attempt fails at once.
            if (netInfo != null) {
                try {
                    new DeviceMacTask(new String(netInfo.szMac, "UTF-8").trim(), this).execute("");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                mView.get().hideProgressDialog();
                mView.get().showToastInfo(StringRes.device_init_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Continues the alarm box path. With result 20000 the device's rules are applied to the
     * password and the same init thread is started; any other result shows a failure toast.
     */
    @Override
    public void onPwdSpecResult(int result, NET_OUT_PWD_SPECI pspeci) {
        LogHelper.i("info", "resultCode=" + result, (Throwable)null);
        LogHelper.i("blue", "get pwd spec over" + "resultCode=" + result, (Throwable)null);
        mView.get().hideProgressDialog();
        // Both values are read again from the view rather than taken from login's arguments.
        String password = mView.get().getPwd();
        String email = mView.get().getUsername();
        if (result == 20000) {
            LogHelper.i("info", "get rule ok", (Throwable)null);
            LogHelper.i("info", "max=" + pspeci.nMaxPwdLen, (Throwable)null);
            LogHelper.i("info", "min=" + pspeci.nMinPwdLen, (Throwable)null);
            // Only logged here; the rule fields are decoded again below for the checks.
            String charList = "";

            try {
                charList = new String(pspeci.szCharList, "UTF-8").trim();
                LogHelper.i("info", "charlist=" + charList, (Throwable)null);
                charList = new String(pspeci.szType, "UTF-8").trim();
                LogHelper.i("info", "type=" + charList, (Throwable)null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //密码检查
            if (password.equals(password)) {
                if (StringHelper.isChineseStr(password)) {
                    mView.get().showToastInfo(StringRes.device_password_rule, Toast.LENGTH_SHORT);
                    return;
                }
                // The length must lie within nMinPwdLen to nMaxPwdLen inclusive. The toast text is
                // formatted with the bound that was broken.
                if (password.length() < pspeci.nMinPwdLen) {
                    String tip = String.format(context.getResources().getString(StringRes.device_pwd_rule_min), pspeci.nMinPwdLen);
                    mView.get().showToastInfo(tip, Toast.LENGTH_SHORT);
                    return;
                }

                if (password.length() > pspeci.nMaxPwdLen) {
                    String tip = String.format(context.getResources().getString(StringRes.device_pwd_rule_max), pspeci.nMaxPwdLen);
                    mView.get().showToastInfo(tip, Toast.LENGTH_SHORT);
                    return;
                }
                char[] pwdChar = password.toCharArray();
                char[] allowChar = new char[0];
                String tmpType = "";

                // If decoding fails, allowChar stays empty and tmpType blank, so every character
                // falls through to the allowed-list check and is rejected.
                try {
                    allowChar = new String(pspeci.szCharList, "UTF-8").trim().toCharArray();
                    tmpType = new String(pspeci.szType, "UTF-8").trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                boolean hasLower = false;
                boolean hasUpper = false;
                boolean hasNumber = false;
                boolean hasNormal = false;

                // A character counts as lower, upper or digit only when szType names that class;
                // anything else must appear in the allowed list. Example: type "Lower,Number" with
                // list "@#" accepts "ab1@", but rejects "Ab1@" because 'A' is not in the list.
                for(int i = 0; i < pwdChar.length; ++i) {
                    char c = pwdChar[i];
                    if (tmpType.contains("Lower") && c >= 'a' && c <= 'z') {
                        hasLower = true;
                    } else if (tmpType.contains("Upper") && c >= 'A' && c <= 'Z') {
                        hasUpper = true;
                    } else if (tmpType.contains("Number") && c >= '0' && c <= '9') {
                        hasNumber = true;
                    } else {
                        if (allowChar.length == 0) {
                            mView.get().showToastInfo(StringRes.device_password_rule, Toast.LENGTH_SHORT);
                            return;
                        }

                        // Scans the list and stops at the first match. Reaching the last entry
                        // without a match rejects the password.
                        for(int j = 0; j < allowChar.length; ++j) {
                            if (pwdChar[i] == allowChar[j]) {
                                hasNormal = true;
                                break;
                            }
                            if (j == allowChar.length - 1) {
                                mView.get().showToastInfo(StringRes.device_password_rule, Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                    }
                }

                // nCombine 1 requires at least one allowed-list character. nCombine 2 requires at
                // least two of the four classes: lowercase plus digits passes, while digits alone
                // gives a count of 1 and fails. Other values add no combination rule.
                if (pspeci.nCombine == 1) {
                    if (!hasNormal) {
                        mView.get().showToastInfo(StringRes.device_password_rule_combine_1, Toast.LENGTH_SHORT);
                        return;
                    }
                } else if (pspeci.nCombine == 2) {
                    boolean[] bTotal = new boolean[]{hasLower, hasNumber, hasNormal, hasUpper};
                    int count = 0;
                    boolean[] flags = bTotal;
                    int length = bTotal.length;

                    for(int k = 0; k < length; ++k) {
                        boolean b = flags[k];
                        if (b) {
                            ++count;
                        }
                    }

                    if (count < 2) {
                        mView.get().showToastInfo(StringRes.device_password_rule_combine_2, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            } else {
                mView.get().showToastInfo(StringRes.common_msg_pwd_modify_dif_pwd, Toast.LENGTH_SHORT);
                return;
            }
            // Only the phone-length minimum is checked on this path. A non-empty value shorter
            // than 11 characters is rejected when resetMode is not 1.
            if (resetMode != 1 && email.length() < 11 && email.length() > 0) {
                mView.get().showToastInfo(StringRes.device_init_china_tips, Toast.LENGTH_SHORT);
                return;
            }

            mView.get().showProgressDialog(StringRes.device_init_initializing, false);
            new InitDeviceThread(password, email).start();
        } else {
            LogHelper.i("info", "get rule error", (Throwable)null);
            mView.get().showToastInfo(StringRes.device_init_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Worker that writes the initial account to the device. It also serves as the search callback,
     * so a fresh network entry can replace netInfo before the IP retry.
     */
    class InitDeviceThread extends Thread implements CB_fSearchDevicesCB {

        private String password;
        private String email;

        public InitDeviceThread(String password, String email) {
            this.password = password;
            this.email = email;
        }

        @Override
        public void run() {
            // netInfo is read from the presenter field, so a search result that replaced it is
            // seen by the later IP lookup.
            if (netInfo != null) {
                // The request is built once from the current netInfo. Only the IP used in the
                // retry comes from a refreshed entry.
                NET_IN_INIT_DEVICE_ACCOUNT stuInit = new NET_IN_INIT_DEVICE_ACCOUNT();
                stuInit.byInitStatus = netInfo.byInitStatus;
                stuInit.byPwdResetWay = netInfo.byPwdResetWay;

                // init device password
                System.arraycopy(netInfo.szMac, 0, stuInit.szMac, 0, netInfo.szMac.length);
                try {
                    // The encoded password and "admin" must fit in the fixed SDK buffers, since
                    // arraycopy throws IndexOutOfBoundsException otherwise.
                    System.arraycopy(password.getBytes("UTF-8"), 0, stuInit.szPwd, 0, password.getBytes("UTF-8").length);
                    System.arraycopy("admin".getBytes("UTF-8"), 0, stuInit.szUserName, 0, "admin".getBytes("UTF-8").length);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }


                // An empty second field leaves both szMail and szCellPhone untouched.
                if (email.length() != 0) {
                    try {
                        if (resetMode == 1) { // when 'resetMode' equals 1, use email as account.
                            System.arraycopy(email.getBytes("UTF-8"), 0, stuInit.szMail, 0, email.getBytes("UTF-8").length);
                        } else {
                            System.arraycopy(email.getBytes("UTF-8"), 0, stuInit.szCellPhone, 0, email.getBytes("UTF-8").length);
                        }
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                NET_OUT_INIT_DEVICE_ACCOUNT deviceAccount = new NET_OUT_INIT_DEVICE_ACCOUNT();
                boolean bInit = false;
                int initCount = 0;
                // Makes up to 3 attempts with a 5000 ms timeout each, stopping at the first
                // success.
                do {
                    bInit = INetSDK.InitDevAccount(stuInit, deviceAccount, 5000, null);
                    LogHelper.i("initdev", "InitDevAccount:" + bInit + "initCount:" + initCount + "over", (Throwable)null);
                    initCount++;
                    if (bInit)
                        break;

                } while (initCount < 3);

                // After three failures, devices are searched for about 5 seconds so invoke can
                // refresh netInfo. Then up to 2 attempts address the device by its IP.
                if (!bInit) {
                    LogHelper.i("initdev", "StartSearchDevices again", (Throwable)null);
                    searchHandle = INetSDK.StartSearchDevices(this);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // Stops the search only when StartSearchDevices returned a non-zero handle,
                    // then clears the field.
                    if (searchHandle != 0) {
                        LogHelper.i("initdev", "StartSearchDevices over", (Throwable)null);
                        INetSDK.StopSearchDevices(searchHandle);
                        searchHandle = 0;
                    }

                    initCount = 0;
                    do {
                        bInit = INetSDK.InitDevAccountByIP(stuInit, deviceAccount, 5000, null, StringHelper.byteArray2String(netInfo.szIP));
                        LogHelper.i("initdev", "InitDevAccountByIP:" + bInit + " ip:" + StringHelper.byteArray2String(netInfo.szIP) + "initCount:" + initCount + "over", (Throwable)null);
                        initCount++;
                        if (bInit) {
                            break;
                        }

                    } while (initCount < 2);
                }
                // Posts what 1 on success, or -1 with the SDK's last error. When netInfo was null
                // from the start, -1 carries -404 instead.
                if (bInit) {
                    resultHandler.obtainMessage(1).sendToTarget();
                } else {
                    Message msg = resultHandler.obtainMessage(-1, INetSDK.GetLastError());
                    resultHandler.sendMessage(msg);
                }

            } else {
                Message msg = resultHandler.obtainMessage(-1, -404);
                resultHandler.sendMessage(msg);
            }
        }


        /**
         * Called by the SDK for each device found. netInfo is replaced only when the found serial,
         * upper-cased, equals the stored serial exactly.
         */
        @Override
        public void invoke(DEVICE_NET_INFO_EX devNetInfo) {
            String sn = StringHelper.byteArray2String(devNetInfo.szSerialNo);
            LogHelper.i("initdev", "StartSearchDevices sn:" + sn, (Throwable)null);
            if (DeviceAddHelper.getDeviceInfo().getSn().equals(sn.toUpperCase())) {
                netInfo = devNetInfo;
            }

        }
    }
}
