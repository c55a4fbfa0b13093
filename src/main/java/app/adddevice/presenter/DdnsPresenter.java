/*
 * Logs in to an account with a name, password and type, and imports that account's devices,
 * keeping the login settings in the "dss_config" preferences. startPlay saves the settings and
 * then fetches the device list on a worker thread. It inserts only devices not already present by
 * name or by IP and port. The result code goes to the main-thread handler, which records
 * auto-login and logged-in flags and picks the view feedback. stopPlay reloads the stored values
 * and isPlaying reports whether either flag was set. The pause, resume and reset methods open
 * pages on one of two fixed sites, chosen by type.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import device.setup.contract.ChannelPresenter;
import device.setup.contract.IntentView;
import app.ids.main.StringRes;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.logic.utility.PasswordEncoder;

import java.util.ArrayList;
import java.util.List;

public class DdnsPresenter<T extends IntentView> extends BasePresenter<T> implements ChannelPresenter {

    private Context context;
    /**
     * Account type. Types 1 and 2 get their password encoded, and type 1 selects the first of the
     * two sites in the link methods. It is set by setChannel or reloaded by stopPlay, which
     * defaults it to 4.
     */
    private int type;
    private String account;
    private String password;

    private boolean autoLogin = false;
    private boolean logined = false;

    /**
     * True when the stored auto-login or logged-in flag is set; only stopPlay updates it.
     */
    private boolean ready = false;

    public DdnsPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }


    @Override
    public void startPlay() {
        account = mView.get().getAccount();
        // An empty account stops here with a toast, before anything is stored or any thread is
        // started.
        if (account.length() == 0) {
            mView.get().showToastInfo(StringRes.cloud_disk_account_null, 0);
            return;
        }
        password = mView.get().getPassword();

        // Only types 1 and 2 use an encoded password. The encoded form is what gets saved and
        // sent, so a later stopPlay reloads the encoded value.
        if (type == 2 || type == 1) {
            password = PasswordEncoder.encode(password);
        }

        SharedPreferences preferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ddnsName", account);
        editor.putString("ddnsPassword", password);
        editor.putInt("ddnsType", type);
        // commit writes synchronously, so the settings are stored before the login thread starts.
        editor.commit();
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Device> mDevices = new ArrayList<>();
                // Runs off the main thread because the call blocks on the network. It fills
                // mDevices and returns the code that the handler switches on.
                int result = LoginModule.instance().getDeviceListByAccount(account, password, type, mDevices);

                for (Device device : mDevices) {
                    // A device is skipped if its name already exists or if its IP and port pair
                    // already exists, so repeated imports do not add duplicates.
                    if (!DeviceManager.instance().isNameExist(device
                            .getDeviceName(), 0) && !DeviceManager.instance()
                            .isDevExist(device.getIp(), String.valueOf(device
                                    .getPort()), 0)) {
                        DeviceManager.instance().insertCloudDevice(device, context.getString(StringRes.remote_chn_num), context.getString(StringRes.fun_alarm_out));
                    }
                }

                // The result travels as what=100 with the code in arg1, so the handler can update
                // the view on the main thread.
                Message msg = new Message();
                msg.what = 100;
                msg.arg1 = result;
                handler.sendMessage(msg);
                mView.get().hideProgressDialog();
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The result is dropped only when the view is both not visible and not active; if
            // either is true, it goes through.
            if (!mView.get().isVisible2() && !mView.get().isViewActive()) {
                return;
            }
            if (msg.what == 100) {
                SharedPreferences preferences = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                boolean isAutoLogin = mView.get().isEnabled();
                int messageId = StringRes.common_msg_request_timeout;
                // Code 0 saves both flags, posts the cloud import event and returns early. Code 1
                // keeps both flags set, and codes 2 and -1 clear both. Any other code changes no
                // flags and shows nothing.
                switch (msg.arg1) {
                    case 0:
                        editor.putBoolean("ddnsAutoLogin", isAutoLogin);
                        editor.putBoolean("ddnsLogined", true);
                        editor.commit();
                        new DeviceManagerCommonEvent("cloud_import_action").notifyEvent();
                        mView.get().showBusy();
                        return;
                    case 1:
                        messageId = StringRes.ddns_empty_dev;
                        editor.putBoolean("ddnsAutoLogin", isAutoLogin);
                        editor.putBoolean("ddnsLogined", true);
                        break;
                    case 2:
                        messageId = StringRes.common_msg_pwd_modify_login_error;
                        editor.putBoolean("ddnsAutoLogin", false);
                        editor.putBoolean("ddnsLogined", false);
                        break;
                    case -1:
                        messageId = StringRes.common_msg_request_timeout;
                        editor.putBoolean("ddnsAutoLogin", false);
                        editor.putBoolean("ddnsLogined", false);
                        break;
                    default:
                        break;
                }
                editor.commit();

                // Code 1 and code -1 show a toast and status 4, while code 2 shows status 0 with
                // no toast. For example, code 2 sets messageId to the login-error text, but that
                // text is never shown.
                switch (msg.arg1) {
                    case 1:
                    case -1:
                        mView.get().showToastInfo(messageId, 0);
                        mView.get().showStatus(4);
                        break;
                    case 2:
                        mView.get().showStatus(0);
                        break;
                    default:
                        break;
                }

                // Only code 1 sets this message, so an empty device list also reaches showBusy,
                // just as a successful import does.
                if (messageId == StringRes.ddns_empty_dev) {
                    mView.get().showBusy();
                }
            }
        }
    };

    @Override
    public String getStreamUrl() {
        return account;
    }

    /**
     * Reloads the saved login settings. With nothing stored, type becomes 4 and logined defaults
     * to true, so ready is true. ready is false only when both stored flags are false, for example
     * after a code 2 or -1 result.
     */
    @Override
    public void stopPlay() {
        SharedPreferences preferences = context
                .getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        account = preferences.getString("ddnsName", "");

        password = preferences.getString("ddnsPassword", "");

        type = preferences.getInt("ddnsType", 4);

        autoLogin = preferences.getBoolean("ddnsAutoLogin", false);
        logined = preferences.getBoolean("ddnsLogined", true);

        ready = autoLogin || logined;

        mView.get().hideBusy();
    }

    /**
     * Opens the "users/getpass" page through the view. Type 1 picks the first site and any other
     * type picks the second.
     */
    @Override
    public void pausePlay() {
        Uri uri;
        if (type == 1) {
            uri = Uri.parse("https://www.portal-one.example/" + "users/getpass");
        } else {
            uri = Uri.parse("https://www.portal-two.example/" + "users/getpass");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mView.get().handleIntent(intent);
    }

    @Override
    public boolean isPlaying() {
        return ready;
    }

    /**
     * Opens the home page of the site chosen by type, using the same rule as pausePlay.
     */
    @Override
    public void resumePlay() {
        Uri uri;
        if (type == 1) {
            uri = Uri.parse("https://www.portal-one.example");
        } else {
            uri = Uri.parse("https://www.portal-two.example");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mView.get().handleIntent(intent);
    }

    /**
     * Opens the "users/registerLink" page, with the same site choice by type.
     */
    @Override
    public void resetPlay() {
        Uri uri;
        if (type == 1) {
            uri = Uri.parse("https://www.portal-one.example/" + "users/registerLink");
        } else {
            uri = Uri.parse("https://www.portal-two.example/" + "users/registerLink");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mView.get().handleIntent(intent);
    }

    @Override
    public int getChannel() {
        return type;
    }

    @Override
    public void setChannel(int newType) {
        this.type = newType;
    }

}
