/*
 * Lists the Wi-Fi networks found through the device so the user can pick one during soft AP setup.
 * A WlanListPresenter drives the screen. initData calls disconnectWlan, and the presenter answers
 * through setSwitch with a list to show, showFailed when there is none, and showSaving or
 * showFinish to move to the next step. Tapping a row passes its position to connectWlan, and the
 * refresh icon calls refreshWlan. Every path out through the back button logs out any soft AP
 * login handle kept in DeviceAddHelper's device info and resets it to -1 before leaving.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import device.setup.contract.WlanPresenter;
import device.setup.contract.SaveView;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.WlanListPresenter;
import lib.mobile.common.res.R;

import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.adapter.SSIDSAdapter;
import com.mm.android.deviceaddphone.adapter.WlanInfosAdapter;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.UIUtils;

public class SoftAPStep5ShowWifiListFragment<T extends WlanPresenter> extends SoftAPBaseFragment<T> implements SaveView, View.OnClickListener, AdapterView.OnItemClickListener {

    public static Fragment newInstance() {
        return new SoftAPStep5ShowWifiListFragment();
    }

    /**
     * The list and noneView take turns: setSwitch shows the list and showFailed shows the empty
     * state.
     */
    private ListView wifiListView;

    private View noneView;
    /**
     * Only one of these two adapters is on the list at a time, chosen by setSwitch's flag; the
     * other field keeps whatever instance it had before.
     */
    private SSIDSAdapter ssidsAdapter;
    private WlanInfosAdapter wlanInfosAdapter;

    /**
     * Called by the presenter when a network has been chosen, and moves on to the step where its
     * password is entered.
     */
    @Override
    public void showSaving() {
        DeviceAddNavigator.goToEditSsidStep(this);
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        // Inflates a new view on every call, with no caching, unlike the step 4 and step 6
        // fragments.
        return pInflater.inflate(R.layout.device_soft_ap_step5_show_wifi_list, pContainer, false);
    }

    @Override
    protected void initView(View pV) {
        View view = pV.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_title);
        ((TextView)view.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ((ImageView)view.findViewById(R.id.title_left_image)).setBackgroundResource(R.drawable.title_manage_back_btn);
        ((ImageView)view.findViewById(R.id.title_left_image)).setOnClickListener(this);
        ((ImageView)view.findViewById(R.id.title_right_image)).setBackgroundResource(R.drawable.common_nav_more_selector);
        ((ImageView)view.findViewById(R.id.title_right_image)).setVisibility(View.VISIBLE);
        ((ImageView)view.findViewById(R.id.title_right_image)).setOnClickListener(this);
        ((ImageView)view.findViewById(R.id.title_right_image2)).setVisibility(View.VISIBLE);
        ((ImageView)view.findViewById(R.id.title_right_image2)).setBackgroundResource(R.drawable.common_nav_refresh_n);
        ((ImageView)view.findViewById(R.id.title_right_image2)).setOnClickListener(this);

        // The list and the empty-state view are bound here so setSwitch and showFailed can switch
        // between them.
        wifiListView = pV.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        noneView = pV.findViewById(R.id.device_soft_ap_step5_show_wifi_list_none);

        ((TextView)pV.findViewById(R.id.device_soft_ap_step5_show_wifi_list_none_text)).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Logs whether the fragment is visible at the time initData runs.
        LogHelper.d("blue", "isVisible = " + isVisible(), null);
        mPresenter.disconnectWlan();
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; the presenter reports back through this fragment as its
        // SaveView.
        mPresenter = (T) new WlanListPresenter(this);
    }

    @Override
    public void setSwitch(boolean wlanSupport) {
        // The list is shown before the activity check, so with no activity it becomes visible with
        // whatever adapter it already had.
        wifiListView.setVisibility(View.VISIBLE);
        noneView.setVisibility(View.GONE);
        // Skips building an adapter when the fragment is not attached, since there is no activity
        // to give it.
        if(getActivity() != null){
            // false shows the access points from getAccessPoint with SSIDSAdapter, true shows
            // getWlanList with WlanInfosAdapter. Every call builds a new adapter, so a refresh
            // replaces the list instead of updating it.
            if (!wlanSupport) {
                ssidsAdapter = new SSIDSAdapter(getActivity());
                ssidsAdapter.setAccessPoints(mPresenter.getAccessPoint());
                wifiListView.setAdapter(ssidsAdapter);
            }else {
                wlanInfosAdapter = new WlanInfosAdapter(getContext());
                wlanInfosAdapter.setWlanInfos(mPresenter.getWlanList());
                wifiListView.setAdapter(wlanInfosAdapter);
            }
            // One listener serves both adapters, so connectWlan gets a row index in whichever list
            // is shown.
            wifiListView.setOnItemClickListener(this);
        }
    }

    /**
     * Hides the list and shows the empty-state view; tapping its text goes back one step.
     */
    @Override
    public void showFailed() {
        wifiListView.setVisibility(View.GONE);
        noneView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFinish() {
        // Called by the presenter to go to the network-error confirmation step.
        DeviceAddNavigator.goToConfirmNetErrorStep(this);
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if(v.getId() == R.id.title_left_image) {
            // When isConnected is true the user must confirm leaving in a dialog; otherwise the
            // handle is released at once and the fragment goes back without asking.
            if (mPresenter.isConnected()) {
                // mode 104 closes the whole activity, other modes return to the start of the add flow
                if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
                    CommonAlertDialog.Builder tIBuilder = new CommonAlertDialog.Builder(getActivity());
                    tIBuilder.setMessage(R.string.device_add_exit_net_config);
                    tIBuilder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // -1 means no login is held. Logout runs only for a real handle, and
                            // the reset afterwards keeps a later exit from logging out the same
                            // handle again.
                            long Softap5_loginhandle = DeviceAddHelper.getDeviceInfo().getSoftApLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + Softap5_loginhandle , null);
                            if (Softap5_loginhandle != -1L) {
                                INetSDK.Logout(Softap5_loginhandle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1" , null);
                                DeviceAddHelper.getDeviceInfo().setSoftApLoginHandle(-1L);
                            }

                            // Closes the whole activity only after the login handle has been
                            // released.
                            getActivity().finish();
                        }
                    });
                    tIBuilder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog pO, int which) {
                        }
                    });
                    tIBuilder.show();
                } else {
                    CommonAlertDialog.Builder tIBuilder = new CommonAlertDialog.Builder(getActivity());
                    tIBuilder.setMessage(R.string.device_add_exit_tips);
                    tIBuilder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            long Softap5_loginhandle = DeviceAddHelper.getDeviceInfo().getSoftApLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + Softap5_loginhandle , null);
                            if (Softap5_loginhandle != -1L) {
                                INetSDK.Logout(Softap5_loginhandle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1" , null);
                                DeviceAddHelper.getDeviceInfo().setSoftApLoginHandle(-1L);
                            }
                            // Leaves the add flow after releasing the handle, the same cleanup as
                            // the other branch.
                            DeviceAddNavigator.exitDeviceAdd(getFragmentManager());
                        }
                    });
                    tIBuilder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog pO, int which) {
                        }
                    });
                    tIBuilder.show();
                }
            } else {
                // The same release happens with no dialog, so stepping back never leaves a soft AP
                // login open.
                long Softap5_loginhandle = DeviceAddHelper.getDeviceInfo().getSoftApLoginHandle();
                LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + Softap5_loginhandle , null);
                if (Softap5_loginhandle != -1L) {
                    INetSDK.Logout(Softap5_loginhandle);
                    LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1" , null);
                    DeviceAddHelper.getDeviceInfo().setSoftApLoginHandle(-1L);
                }
                // Goes back through the navigator's own route, not a plain popBackStack.
                DeviceAddNavigator.backFromWifiList(getFragmentManager());
            }
        } else if (v.getId() == R.id.title_right_image) {
            new PopWindowFactory().showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (v.getId() == R.id.device_soft_ap_step5_show_wifi_list_none_text) {
            // The empty-state text goes back one step, for example to check the earlier setup
            // before trying again.
            getFragmentManager().popBackStack();
        } else if (v.getId() == R.id.title_right_image2) {
            // Asks for a new scan; nothing on screen changes here until the presenter calls back.
            mPresenter.refreshWlan();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index in the adapter set by setSwitch, because this list has no
        // header rows.
        mPresenter.connectWlan(position);
    }

}
