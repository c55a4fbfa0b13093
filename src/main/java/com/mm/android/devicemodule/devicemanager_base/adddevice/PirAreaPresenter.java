/*
 * Loads and saves a PIR detection area, a boolean grid plus a radius, for channel 0 of one device
 * through DeviceInterfaceManager. Each request shows a progress dialog, which the matching
 * subscriber hides when it gets a value or an error. Seek bar events go straight to the view.
 * Every request wraps a long-lived subscriber field in a fresh delegate.
 */
package com.mm.android.devicemodule.devicemanager_base.adddevice;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;

import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.contract.PirAreaView;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.door.DeviceInterfaceManager;

import rx.Subscriber;

public class PirAreaPresenter implements SeekBar.OnSeekBarChangeListener{

    private PirAreaView view;

    private DeviceEntity device;

    private DeviceInterfaceManager deviceInterfaceManager;

    public PirAreaPresenter(Context context, PirAreaView view, DeviceEntity device){
        this.view = view;
        this.device = device;
        deviceInterfaceManager = new DeviceInterfaceManager();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        view.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        view.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        view.onStopTrackingTouch(seekBar);
    }

    /**
     * The channel is fixed at 0. The dialog shown here is hidden by saveConfigSubscriber.
     */
    public void saveConfig(SparseBooleanArray array, int radius) {
        view.showProgressDialog();
        int channelId = 0;
        deviceInterfaceManager.setPirArea(device, channelId, array, radius, delegate(saveConfigSubscriber));
    }

    /**
     * An RxJava Subscriber stays unsubscribed once it has been unsubscribed. Wrapping the field in
     * a new forwarding Subscriber gives each request a fresh subscription, so the same handlers
     * can serve repeated saves and loads.
     */
    private static <T> Subscriber<T> delegate(final Subscriber<T> target) {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
                target.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                target.onError(e);
            }

            @Override
            public void onNext(T t) {
                target.onNext(t);
            }
        };
    }

    /**
     * A result of 20000 shows success and closes the area editor. Any other code shows the failure
     * message with that code. onError uses -1 because it has no result code. onCompleted does
     * nothing, since onNext already hid the dialog.
     */
    Subscriber<Integer> saveConfigSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            view.hideProgressDialog();
            view.showToast(StringRes.common_msg_save_cfg_failed, -1);
        }

        @Override
        public void onNext(Integer result) {
            view.hideProgressDialog();
            if(result == 20000){
                view.showToast(StringRes.common_msg_save_cfg_success, result);
                view.onAreaClose();
            } else {
                view.showToast(StringRes.common_msg_save_cfg_failed, result);
            }
        }
    };

    /**
     * Shows the area only when the returned info carries result 20000. Otherwise it shows the
     * failure message with that code, or with -1 on an error.
     */
    Subscriber<PIRAreaInfo> pirAreaSubscriber = new Subscriber<PIRAreaInfo>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            view.hideProgressDialog();
            view.showToast(StringRes.common_msg_get_cfg_failed, -1);
        }

        @Override
        public void onNext(PIRAreaInfo pirAreaInfo) {
            view.hideProgressDialog();
            int result = pirAreaInfo.getResult();
            if (result == 20000) {
                view.showPirArea(pirAreaInfo.getBoolArray(), pirAreaInfo.getRadius());
            } else {
                view.showToast(StringRes.common_msg_get_cfg_failed, result);
            }
        }
    };

    public void loadPirArea() {
        view.showProgressDialog();

        int channelId = 0;
        deviceInterfaceManager.fetchPirAreaInfo(device, channelId, delegate(pirAreaSubscriber));
    }
}
