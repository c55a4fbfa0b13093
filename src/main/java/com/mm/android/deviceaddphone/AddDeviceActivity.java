/*
 * Runs the whole add-device flow in one activity, swapping step fragments inside
 * adddevice_framelayout through DeviceAddNavigator. initData resets the shared device info in
 * DeviceAddHelper, reads addWay from the intent and opens the first step, delegating addWay 104 to
 * AddDeviceEntryPresenter. showIndex and showCount, from CountView, choose a guide or a return
 * point from a category constant. Back presses go through handleBackPressed, which looks at the
 * current fragment and either consumes the press (finish, dialog, navigator jump or posted event)
 * or leaves it to the default back stack. ActionEvents from the event bus switch the config mode
 * and keep the shared category in step with it.
 */
package com.mm.android.deviceaddphone;

import androidx.fragment.app.Fragment;

import device.setup.contract.CountView;
import device.setup.contract.IntentPresenter;
import app.event.ActionEvent;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.AddDeviceEntryPresenter;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.dispatcher.BindWifiDispatcher;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

public class AddDeviceActivity<T extends IntentPresenter> extends BaseMvpFragmentActivity<T> implements CountView {
    /**
     * Created and registered in initData, and unregistered in onDestroy, which dereferences it and
     * so relies on initData having run.
     */
    private BindWifiDispatcher bindWifiDispatcher;

    /**
     * The value is compared against category constants. NVR returns to wired config, ALARM_BOX
     * returns to SoftAP config, -1 returns to smart config, and any other value does nothing.
     */
    @Override
    public void showCount(int category) {
        if (category == DeviceAddHelper.CATEGORY_NVR) {
            DeviceAddNavigator.backToWiredConfig(getSupportFragmentManager());
        } else if (category == DeviceAddHelper.CATEGORY_ALARM_BOX) {
            DeviceAddNavigator.backToSoftApConfig(getSupportFragmentManager());
        } else if (category == -1) {
            DeviceAddNavigator.backToSmartConfig(getSupportFragmentManager());
        }
    }

    /**
     * Returns true when the press was consumed here and false when onBackPressed should fall
     * through to the default handling.
     */
    protected boolean handleBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout);
        //Fragment 相关的back事件拦截处理
        if (fragment instanceof AddScanFragment || fragment instanceof OnlineSearchFragment || fragment instanceof AddDeviceTypeSelectFragment && DeviceAddHelper.getDeviceInfo().getAddWay() == 101
                || fragment instanceof OnlineSearchNoWifiFragment || fragment instanceof CloudDeviceImportFragment) {
            finish();
            return true;
        } else if (fragment instanceof AddEditFragment) {
            // This branch and the next return nothing themselves, so the method ends with false
            // and default back handling still pops the step after the reset.
            DeviceAddHelper.clearDeviceInfo();
        } else if (fragment instanceof AddDeviceTypeSelectFragment) {
            DeviceAddHelper.getDeviceInfo().setDeviceType("");
        } else if (fragment instanceof SoftAPStep5ShowWifiListFragment) {
            // On the SoftAP Wi-Fi list, leaving after SoftAP init needs confirmation, and a
            // confirmed exit logs out the SDK handle first. addWay 104 finishes the activity,
            // while every other addWay restarts the add flow.
            if (DeviceAddHelper.getDeviceInfo().isSoftApInit()) {
                if (DeviceAddHelper.getDeviceInfo().getAddWay() != 104) {
                    CommonAlertDialog.Builder dialogBuilder = new CommonAlertDialog.Builder(this);
                    dialogBuilder.setMessage(StringRes.device_add_exit_tips);
                    dialogBuilder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // A handle of -1 means no open login, so the handle is logged out once
                            // and reset to -1. This stops a later exit from logging out the same
                            // handle twice.
                            long loginId = DeviceAddHelper.getDeviceInfo().getSoftApLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + loginId, null);
                            if (loginId != -1) {
                                INetSDK.Logout(loginId);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                DeviceAddHelper.getDeviceInfo().setSoftApLoginHandle(-1);
                            }
                            DeviceAddNavigator.restartAdd(getSupportFragmentManager());
                        }
                    });
                    dialogBuilder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {

                        }
                    });
                    dialogBuilder.show();
                } else {
                    CommonAlertDialog.Builder dialogBuilder = new CommonAlertDialog.Builder(this);
                    dialogBuilder.setMessage(StringRes.device_add_exit_net_config);
                    dialogBuilder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            long loginId = DeviceAddHelper.getDeviceInfo().getSoftApLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + loginId, null);
                            if (loginId != -1) {
                                INetSDK.Logout(loginId);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                DeviceAddHelper.getDeviceInfo().setSoftApLoginHandle(-1);
                            }
                            finish();
                        }
                    });
                    dialogBuilder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {

                        }
                    });
                    dialogBuilder.show();

                }
            } else {
                // Without SoftAP init there is no prompt: any open handle is logged out and the
                // navigator steps back from the Wi-Fi list directly.
                long loginId = DeviceAddHelper.getDeviceInfo().getSoftApLoginHandle();
                LogHelper.d("blue", "AddDeviceActivity getSoftap_loginhandle = " + loginId, null);
                if (loginId != -1) {
                    INetSDK.Logout(loginId);
                    LogHelper.d("blue", "AddDeviceActivity setSoftap_loginhandle = -1", null);
                    DeviceAddHelper.getDeviceInfo().setSoftApLoginHandle(-1);
                }
                DeviceAddNavigator.backFromSoftApWifiList(getSupportFragmentManager());
            }
            // The press is consumed in all three cases, even when only a dialog is shown. Cancel
            // does nothing, so the user stays on the list.
            return true;
        } else if (fragment instanceof SmartConfigStep1Fragment) {
            DeviceAddNavigator.backToSmartConfig(getSupportFragmentManager());
            return true;
        } else if (fragment instanceof InitPwdFragment
                || fragment instanceof SoftAPStep3EditInfoFragment
                || fragment instanceof SoftAPStep7ConfirmNetFragment
                || (fragment instanceof SoftAPStep4WifiConfigFragment && DeviceAddHelper.getDeviceInfo().isSoftApInit())
                || fragment instanceof SmartConfigStep3Fragment) {
            // Uses the same confirm pattern as the Wi-Fi list but without an SDK logout.
            // SoftAPStep4 only gets here once SoftAP init is set, and otherwise it falls to the
            // default back handling.
            if (DeviceAddHelper.getDeviceInfo().getAddWay() != 104) {
                CommonAlertDialog.Builder dialogBuilder = new CommonAlertDialog.Builder(this);
                dialogBuilder.setMessage(StringRes.device_add_exit_tips);
                dialogBuilder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        DeviceAddNavigator.restartAdd(getSupportFragmentManager());
                    }
                });
                dialogBuilder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                    }
                });
                dialogBuilder.show();
            } else {
                CommonAlertDialog.Builder dialogBuilder = new CommonAlertDialog.Builder(this);
                dialogBuilder.setMessage(StringRes.device_add_exit_net_config);
                dialogBuilder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        finish();
                    }
                });
                dialogBuilder.setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                    }
                });
                dialogBuilder.show();

            }
            return true;
        } else if (fragment instanceof InitCloudAccessFragment) {
            // Back is swallowed completely, so this step cannot be left with the back key.
            return true;
        } else if (fragment instanceof SmartConfigStep2Fragment) {
            // These two steps post an ActionEvent and leave the reaction to subscribers of the
            // event bus. The activity itself only consumes the press.
            new ActionEvent(ActionEvent.SMARTCONFIG_STEP2_BACK).notifyEvent();
            return true;
        } else if (fragment instanceof DeviceDetailFragment) {
            new ActionEvent(ActionEvent.DEVICE_DETAIL_BACK).notifyEvent();
            return true;
        } else if (fragment instanceof SoftAPStep2AutoWifiErrorFragment || fragment instanceof SoftAPStep2ManualWifiErrorFragment) {
            // Both Wi-Fi error screens jump back to the SoftAP config step instead of popping to
            // the previous fragment.
            DeviceAddNavigator.backToSoftApConfig(getSupportFragmentManager());
            return true;
        } else if ((fragment instanceof SoftAPStep1GuideFragment
                || fragment instanceof SmartConfigStep0Fragment
                || fragment instanceof WiredStep1PowerTipFragment)) {
            // The process network binding is undone in both branches, including the one
            // SoftAPBaseFragment makes. addWay 104 then closes the activity, while other addWays
            // return to type selection.
            if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                WifiHelper.unbindProcessNetwork(this);
                finish();
            } else {
                WifiHelper.unbindProcessNetwork(this);
                DeviceAddNavigator.backToTypeSelect(getSupportFragmentManager());
            }
            return true;
        } else {
            // Any fragment not listed, or no fragment at all, gives false, so super.onBackPressed
            // runs.
            return false;
        }
        return false;
    }

    @Override
    public void showIndex(int category) {
        // CATEGORY_CAMERA and every unrecognised category both open the wireless guide.
        if (category == DeviceAddHelper.CATEGORY_NVR) {
            DeviceAddNavigator.gotoWiredGuide(getSupportFragmentManager());
        } else if (category == DeviceAddHelper.CATEGORY_ALARM_BOX) {
            DeviceAddNavigator.gotoSoftApGuide(getSupportFragmentManager());
        } else if (category == DeviceAddHelper.CATEGORY_CAMERA) {
            DeviceAddNavigator.gotoWirelessGuide(getSupportFragmentManager());
        } else {
            DeviceAddNavigator.gotoWirelessGuide(getSupportFragmentManager());
        }
    }

    @Override
    protected void initData() {
        // Shared device info is cleared before addWay is read, so state from an earlier session
        // does not carry over. Branches 103 and 104 do not store addWay themselves. A missing
        // extra gives -1, which matches no branch and opens no first step.
        DeviceAddHelper.clearDeviceInfo();
        int addWay = getIntent().getIntExtra("addWay", -1);
        if (addWay == 100) {
            DeviceAddHelper.getDeviceInfo().setAddWay(100);
            DeviceAddNavigator.gotoScan(getSupportFragmentManager());
        } else if (addWay == 101) {
            DeviceAddHelper.getDeviceInfo().setAddWay(101);
            DeviceAddNavigator.gotoTypeSelect(getSupportFragmentManager());
        } else if (addWay == 102) {
            DeviceAddHelper.getDeviceInfo().setAddWay(102);
            // The presenter's connection check picks between the online search step and its
            // no-Wi-Fi variant.
            boolean isWifi = mPresenter.checkConnection(this);
            if (isWifi) {
                DeviceAddNavigator.gotoOnlineSearch(getSupportFragmentManager());
            } else {
                DeviceAddNavigator.gotoOnlineSearchNoWifi(getSupportFragmentManager());
            }
        } else if (addWay == 103) {
            DeviceAddNavigator.gotoCloudImport(getSupportFragmentManager());
        } else if (addWay == 104) {
            // addWay 104 hands the whole intent to the presenter instead of opening a step here.
            // The same value makes back and restart finish or reset rather than restart the
            // navigator.
            mPresenter.handleResult(getIntent());
        }
        // The receiver is registered after the first step is chosen, and it is registered for
        // every addWay, including unknown ones.
        bindWifiDispatcher = new BindWifiDispatcher(this);
        bindWifiDispatcher.registerReceiver();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.adddevicelayout);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T, with this activity passed in as the presenter's view.
        mPresenter = (T) new AddDeviceEntryPresenter<>(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onBackPressed() {
        if (!handleBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy to pair with the registration in initData.
        bindWifiDispatcher.unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof ActionEvent) {
            if (ActionEvent.CHANGE_TO_RESTART_ACTION.equals(event.getCode())) {
                // A restart under addWay 104 resets the presenter rather than restarting the
                // navigator. This matches the back handling, which finishes the activity instead
                // of restarting the flow for that addWay.
                if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                    mPresenter.reset();
                } else {
                    DeviceAddNavigator.restartAdd(getSupportFragmentManager());
                }
            } else if (ActionEvent.CHANGE_TO_WIRELESS_ACTION.equals(event.getCode())) {
                // Each mode switch also stores the matching category constant that showIndex and
                // showCount branch on: wireless sets CAMERA, wired sets NVR and AP sets ALARM_BOX.
                DeviceAddNavigator.changeToWireless(getSupportFragmentManager());
                DeviceAddHelper.getDeviceInfo().setCategory(DeviceAddHelper.CATEGORY_CAMERA);
            } else if (ActionEvent.CHANGE_TO_WIRED_ACTION.equals(event.getCode())) {
                DeviceAddNavigator.changeToWired(getSupportFragmentManager());
                DeviceAddHelper.getDeviceInfo().setCategory(DeviceAddHelper.CATEGORY_NVR);
            } else if (ActionEvent.CHANGE_TO_AP_ACTION.equals(event.getCode())) {
                DeviceAddNavigator.changeToSoftAp(getSupportFragmentManager());
                DeviceAddHelper.getDeviceInfo().setCategory(DeviceAddHelper.CATEGORY_ALARM_BOX);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

}
