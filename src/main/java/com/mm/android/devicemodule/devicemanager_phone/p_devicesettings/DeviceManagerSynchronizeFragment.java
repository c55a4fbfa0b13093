/*
 * Uploads each locally stored device not yet marked as synced to the user's cloud account, one
 * device at a time on a worker thread, inside a full-screen dialog that shows a percentage.
 * initData builds the device list once when the fragment is created, and onViewCreated starts the
 * SynchronizeThread. That thread walks the list and bumps the shared success and failure counts.
 * The stop button pauses the worker and shows an alert that either resumes it or closes the
 * dialog. After the last device the worker asks for a result alert with both counts, and either
 * closing path posts a SynchronizeDeviceEvent before dismissing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.core.base.device.LayoutIds;
import app.core.base.device.StringIds;
import app.core.base.device.ViewIds;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.SynchronizeDeviceEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DeviceManagerSynchronizeFragment extends DialogFragment implements View.OnClickListener{

    private View syncRootLayout;
    private TextView progressText;

    /**
     * Filled once by initData and read by the worker by index, so its order is the upload order
     * and its size is the progress denominator.
     */
    private List<Device> devices;
    /**
     * Written by the worker after each upload and read on the UI thread for the alert texts; an
     * upload that throws is counted as a failure.
     */
    private int successCount;
    private int failCount;

    /**
     * Set by startSync; onClick, the continue button and onDestroyView all reach the running
     * worker through this field.
     */
    private SynchronizeThread syncThread;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must come before the dialog's content is set, which the super call does,
        // so this line has to stay above it.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent background with MATCH_PARENT in both directions lets the inflated layout
        // fill the whole window.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The worker starts only once the views exist, since it writes progress into progressText.
        startSync();
    }

    @Override
    public void onDestroyView() {
        // The worker ends with the views it reports to, so a stopped or recreated dialog leaves no
        // worker behind.
        syncThread.interrupt();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taps outside the dialog do not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(LayoutIds.device_module_device_manager_synchronize_layout, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        syncRootLayout = view.findViewById(ViewIds.synchronize_root_layout);
        view.findViewById(ViewIds.stop_synchronize_btn).setOnClickListener(this);
        progressText = (TextView) view.findViewById(ViewIds.import_progress);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.stop_synchronize_btn){
            // Pausing first means the worker finishes at most its current device and then waits,
            // while the alert reports the counts as they stand now.
            syncThread.pause();
            showSyncDialog(true);
        }
    }

    private void startSync(){
        syncThread = new SynchronizeThread();
        syncThread.start();
    }

    private void showSyncDialog(final boolean isStop){
        // Posted to the UI thread because the worker calls this for the result alert; the progress
        // layout stays hidden while either alert shows.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                syncRootLayout.setVisibility(View.GONE);
                if (isStop){
                    // The first number is devices done and the second those left: with 10 devices,
                    // 3 successes and 1 failure the message gets 4 and 6.
                    String content = String.format(Locale.US, getString(StringIds.device_manager_confirm_stop_synchronize),
                            successCount + failCount, devices.size() - successCount - failCount);
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(content)
                            .setPositiveButton(StringIds.device_manager_continue_synchronize, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                    syncRootLayout.setVisibility(View.VISIBLE);
                                    // Clearing the pause flag lets the worker leave its wait loop
                                    // and go on to the next device.
                                    syncThread.resumeSync();
                                }
                            })
                            .setNegativeButton(StringIds.device_manager_stop_synchronize, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    // Both ways of ending post this event before dismissing, so
                                    // listeners hear of the end whether the run was stopped or
                                    // finished.
                                    EventBus.getDefault().post(new SynchronizeDeviceEvent(""));
                                    dialog.dismiss();
                                    dismiss();
                                }
                            }).show();
                }else{
                    String content = String.format(Locale.US, getString(StringIds.device_manager_synchronize_result), successCount, failCount);
                    new CommonAlertDialog.Builder(getActivity())
                            .setMessage(content)
                            .setPositiveButton(StringIds.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    EventBus.getDefault().post(new SynchronizeDeviceEvent(""));
                                    dialog.dismiss();
                                    dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    private void initData(){
        successCount = 0;
        failCount = 0;
        devices = new ArrayList<>();
        // Three lists, fetched with arguments 0, 1 and 2, are merged in that order. Only devices
        // whose flag is 0 are kept, and a successful upload sets the flag to 1, so synced devices
        // are left out of later runs.
        List<Device> tempDevices = DeviceManager.instance().getAllDevice(0);
        for (Device device : tempDevices){
            if (device.getFromCloudLocal() == 0)
                devices.add(device);
        }
        tempDevices = DeviceManager.instance().getAllDevice(1);
        for (Device device : tempDevices){
            if (device.getFromCloudLocal() == 0)
                devices.add(device);
        }
        tempDevices = DeviceManager.instance().getAllDevice(2);
        for (Device device : tempDevices){
            if (device.getFromCloudLocal() == 0)
                devices.add(device);
        }
    }

    private class SynchronizeThread extends Thread{
        private volatile boolean paused = false;

        public void pause(){
            paused = true;
        }

        public void resumeSync(){
            paused = false;
        }

        @Override
        public void run() {
            super.run();
            // Without a login token the worker exits at once, leaving the dialog open with no
            // result alert.
            if (TextUtils.isEmpty(ProviderHub.getUserProvider().getLoginToken())){
                return;
            }
            if (devices == null || devices.size() <= 0){
                LogHelper.d("blue", "no device", null);
                // With nothing to upload the dialog closes without any result alert.
                dismiss();
                return;
            }
            for (int i = 0; i < devices.size(); i++){
                LocalDeviceToCloudEntity entity = new LocalDeviceToCloudEntity(
                        ProviderHub.getUserProvider().getUserId(), devices.get(i).getDeviceType(), devices.get(i).getType(),
                        devices.get(i).getIp(), devices.get(i).getPort(), devices.get(i).getUserName(), devices.get(i).getPassWord(),
                        devices.get(i).getDeviceName(), devices.get(i).getChannelCount(), devices.get(i).getPreviewType(),
                        devices.get(i).getPlaybackType(), 0, "", "");
                // Only DoorDevice objects of type 1 get the extra fields; a sound-only value of 0
                // is sent as "false" and any other value as "true".
                if (devices.get(i).getType() == 1 && devices.get(i) instanceof DoorDevice){
                    entity.setSoundOnly(((DoorDevice)devices.get(i)).getSoundOnly() == 0 ? "false" : "true");
                    entity.setRoomName(((DoorDevice)devices.get(i)).getmRoomNo());
                    entity.setShowRoomName(((DoorDevice)devices.get(i)).getmShowRoomNo());
                }
                try {
                    boolean result = ProviderHub.getSaasProvider().syncLocalDeviceToCloud(entity, 15000);
                    LogHelper.d("blue", "device i = " + i + "result = " + result, null);
                    // A success marks the device with flag 1 in the local store, so initData skips
                    // it next time.
                    if (result){
                        successCount++;
                        Device device = devices.get(i);
                        device.setFromCloudLocal(1);
                        DeviceManager.instance().updateDevice(device);
                    }else
                        failCount++;
                    // Integer percent of devices handled: with 3 devices the text reads 33, 66,
                    // then 100.
                    final int percent = (i + 1) * 100 / devices.size();
                    // A run stopped during this upload ends here, as its views are gone.
                    if (isInterrupted()){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(getString(StringIds.device_manager_synchronize_progress) + percent + "%...");
                        }
                    });
                } catch (BusinessException e) {
                    // When the upload throws, the device counts as failed, but the progress text
                    // is not updated for it.
                    e.printStackTrace();
                    failCount++;
                }
                // Wait here while the stop confirmation dialog is shown
                while (paused && !isInterrupted()){
                    idle();
                }
                // An interrupt that arrives during the wait ends the run here, before the next
                // upload starts.
                if (isInterrupted()){
                    return;
                }
            }
            // Reached after the last device whatever the failures, unless no token, no devices or
            // a stop ended the run early.
            showSyncDialog(false);
        }

        void idle() {}
    }
}
