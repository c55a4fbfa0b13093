/*
 * Startup screen that steps through checks before opening the main page. onCreate sets the layout
 * and gives the presenter the "all" device type; when showDevices delivers device lists they are
 * stored and handler message 2 starts the chain. Message 2 checks the storage permission (asking
 * through a dialog if needed) and posts message 1, which checks the network and then password
 * protection. The chain continues through the password screen (request 1), the one-time guide
 * (request 10) and country selection (request 3), with onActivityResult and EventBus events
 * routing each result onward, and ends in openMainPage, which passes the device lists on through
 * WeakDataHolder and finishes.
 */
package com.mm.android.base.devicemain;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import app.events.IntentEvent;
import app.provider3.ProviderHub;
import app.util.AppUtils;
import app.util.SettingsPrefs;

import com.mm.android.base.devicemain.contract.DeviceListView;
import com.mm.android.base.devicemain.contract.DeviceTypePresenter;
import com.mm.android.base.devicemain.mainpage.DevicePresenter;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceModel;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity<T extends DeviceTypePresenter> extends BaseMvpActivity<T> implements DeviceListView {
    /**
     * Set in onCreate and used to log elapsed time when devices arrive and when the activity is
     * destroyed; stays 0 if onCreate finished early.
     */
    private long startTime = 0;
    /**
     * Both lists stay null until showDevices stores them.
     */
    private List<Device> topDevices;
    private List<Device> originalDevices;

    /**
     * Built during field initialisation on the main thread, so messages run there; what 2 is the
     * permission step and what 1 the network/password step.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // When there is no network, isNetworkAvailable shows a dialog whose buttons
                // continue the chain, so nothing else happens here.
                if (isNetworkAvailable()) {
                    checkPasswordProtection();
                }
            } else if (msg.what == 2) {
                if (HiPermission.checkPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    handler.sendEmptyMessage(1);
                } else {
                    String appName = AppUtils.getAppName(SplashActivity.this);
                    String noteInfo = String.format(SplashActivity.this.getString(R.string.permission_storage_tips), new Object[]{appName});
                    new CommonAlertDialog.Builder(SplashActivity.this).setMessage(noteInfo).setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // All four callback outcomes post message 1, so a denied permission
                            // only shows a toast and does not stop startup.
                            HiPermission.create(SplashActivity.this).checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                @Override
                                public void onClose() {
                                    handler.sendEmptyMessage(1);
                                }

                                @Override
                                public void onFinish() {
                                    handler.sendEmptyMessage(1);
                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    Toast.makeText(SplashActivity.this, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                    handler.sendEmptyMessage(1);
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    handler.sendEmptyMessage(1);
                                }
                            });
                        }
                    }).show();
                }
            }
        }
    };

    /**
     * Three cases: no country chosen yet (empty string) opens country selection, whose result 3
     * enters the main page; a forced re-selection clears the flag, enters the main page first when
     * the app provider allows it, and also starts country selection; otherwise the main page opens
     * directly.
     */
    private void openNextPage() {
        if ("".equals(SettingsPrefs.getFirstSelectCountry(this))) {
            SettingsPrefs.setForceSelectCountry(this, false);
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
            SplashActivity.this.startActivityForResult(intent, 3);
        } else if (SettingsPrefs.isForceSelectCountry(this)) {
            SettingsPrefs.setForceSelectCountry(this, false);
            if (ProviderHub.getAppProvider().canEnterMainPage()) {
                enterMainPage();
            }
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SplashCountrySelectActivity.class);
            SplashActivity.this.startActivityForResult(intent, 3);
        } else {
            enterMainPage();
        }
    }

    /**
     * Mobile or Wi-Fi counts as available when CONNECTED or CONNECTING. Otherwise a non-cancelable
     * dialog appears and false is returned: Confirm opens wireless settings under request 2, whose
     * result re-runs checkPasswordProtection without testing the network again, and Cancel
     * continues to checkPasswordProtection, so a missing network never halts the flow.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State gprs = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null :
                cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        NetworkInfo.State wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null :
                cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        if (gprs != null && (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING)) {
            return true;
        }
        // A null Wi-Fi state simply fails both comparisons, so no separate null check is needed.
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return true;
        }
        new CommonAlertDialog.Builder(SplashActivity.this)
                .setMessage(R.string.common_msg_no_network)
                .setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 2);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                        checkPasswordProtection();
                    }
                })
                .show();
        return false;
    }

    /**
     * Only isOpen == 1 turns protection on; the stored password (null if none was saved) and the
     * isAes flag go to the password screen under request 1, and any other value goes straight to
     * the guide check.
     */
    private void checkPasswordProtection() {
        SharedPreferences sp = getSharedPreferences("dss_password", Context.MODE_PRIVATE);
        String passwd = sp.getString("password", null);
        boolean isAES = sp.getBoolean("isAes", false);
        int isOpen = sp.getInt("isOpen", 0);
        if (isOpen == 1) {
            Intent intent = new Intent();
            intent.putExtra("type", 1);
            intent.putExtra("password", passwd);
            intent.putExtra("isAes", isAES);
            intent.setClass(getApplicationContext(), PwdDialogActivity.class);
            startActivityForResult(intent, 1);
        } else {
            checkGuide();
        }
    }

    private void checkGuide() {
        if (!SettingsPrefs.isSplashGuideShown(this) && !ProviderHub.getDmssLocalDataProvider().isGuideDisabled()
                && !ProviderHub.getDmssLocalDataProvider().isGuideSkipped()) {
            // The flag is written before the guide is launched, so the guide is not shown again
            // even if it is left early.
            SettingsPrefs.setSplashGuideShown(this, true);
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SplashGuideActivity.class);
            SplashActivity.this.startActivityForResult(intent, 10);
        } else {
            openNextPage();
        }
    }

    /**
     * The remembered position defaults to "-1" when none has been stored and reaches the main
     * activity under the "Position" key.
     */
    private void enterMainPage() {
        SettingsPrefs.setLoggedIn(getApplicationContext(), true);
        SharedPreferences sp = getSharedPreferences("in_memory_position", Context.MODE_PRIVATE);
        String position = sp.getString("position", "-1");
        openMainPage(position);
    }

    private void openMainPage(String position) {
        Bundle bundle = new Bundle();
        bundle.putString("Position", position);
        // The lists are handed over through WeakDataHolder instead of the bundle; the casts need
        // the presenter to deliver ArrayList instances or a ClassCastException is thrown.
        WeakDataHolder.getInstance().saveData("topDevices", (ArrayList) topDevices);
        WeakDataHolder.getInstance().saveData("originalDevices", (ArrayList) originalDevices);
        ProviderHub.getAppProvider().startMainActivity(this, bundle);
        LogHelper.d("blue", "finish3", null);
        // Finishing removes the splash from the back stack, so Back on the main page does not
        // return here.
        finish();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is always a DevicePresenter bound to this view.
        mPresenter = (T) new DevicePresenter<DeviceListView, DeviceModel>(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            LogHelper.d("blue", "requestCode = 1", null);
            // On API levels below 21 the password screen's result is ignored here; otherwise
            // RESULT_OK leads to the guide check and any other result closes the app's splash.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (resultCode == Activity.RESULT_OK) {
                    checkGuide();
                } else {
                    LogHelper.d("blue", "finish4", null);
                    finish();
                }
            }
        } else if (requestCode == 2) {
            // Returning from wireless settings skips the network check and goes on to password
            // protection.
            checkPasswordProtection();
        } else if (requestCode == 3) {
            enterMainPage();
        } else if (requestCode == 4) {
            openNextPage();
        } else if (requestCode == 10) {
            // Returning from the guide skips straight to the country/main-page step.
            openNextPage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @PageLifeEvent(type = EventCollectionType.EventType.dm_config_firstActiveAPP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher brings an existing task to the front, this instance finishes at once
        // so the startup chain does not run a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogHelper.d("blue", "finish1", null);
            finish();
            return;
        }
        startTime = System.currentTimeMillis();
        setContentView(com.mm.android.FrontlineWatcher.R.layout.splash);
        ((T) mPresenter).setDeviceType(DeviceConstantHelper.DeviceType.all);
        ImageView splashWidthBottom = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.splash_width_bottom);
        ImageView splashWidth = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.splash_width);
        // The base-plus variant swaps in a different bottom image.
        if (ProviderHub.getDmssLocalDataProvider().isBasePlusVersion() == true) {
            splashWidthBottom.setBackgroundResource(R.drawable.splash_width_bottom_base_plus);
        }
        AppUtils.initStorage(this);
    }

    private void reportLoadTime(List<Device> topDevices, List<Device> originalDevices) {
        // Time from onCreate until the presenter delivered devices.
        long costTime = System.currentTimeMillis() - startTime;
        LogUtil.d("costTime: " + costTime);
        saveDevicesAndNotify(topDevices, originalDevices, costTime);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the EventBus subscriber declared by onMessageEvent below.
        EventBus.getDefault().unregister(this);
        long costTime = System.currentTimeMillis() - startTime;
        LogUtil.d("splash end time: " + costTime);
        super.onDestroy();
    }

    // The back key is swallowed while the splash screen is shown
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread; a correct password continues at openNextPage (skipping the
     * guide check), a cancelled one finishes, and any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof IntentEvent) {
            if ("pwd_protection_right".equals(event.getCode())) {
                openNextPage();
            } else if ("pwd_protection_cancel".equals(event.getCode())) {
                LogHelper.d("blue", "finish5", null);
                finish();
            }
        }
    }

    @Override
    public void showDevices(List<Device> topDevices, List<Device> originalDevices) {
        reportLoadTime(topDevices, originalDevices);
    }


    private void saveDevicesAndNotify(List<Device> topDevices, List<Device> originalDevices, long costTime) {
        this.topDevices = topDevices;
        this.originalDevices = originalDevices;
        // Posting message 2 starts the permission step, so the whole chain waits until devices
        // have been delivered.
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
