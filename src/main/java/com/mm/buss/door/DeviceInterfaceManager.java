/*
 * Runs the PIR-area read and write operations of a PirAreaService off the main thread and hands
 * their results to a caller-supplied RxJava Subscriber on the Android main thread.
 */
package com.mm.buss.door;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.door.pir.PirAreaService;
import com.mm.buss.door.pir.PirAreaServiceImpl;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceInterfaceManager {

    private PirAreaService service;

    public DeviceInterfaceManager() {
        service = new PirAreaServiceImpl();
    }

    public void fetchPirAreaInfo(DeviceEntity deviceEntity, int channelNo, Subscriber<PIRAreaInfo> subscriber) {
        // subscribeOn starts a new thread for each call, so the provider request runs there.
        // observeOn moves onNext and onCompleted onto the main thread, so the subscriber may touch
        // views. setPirArea below uses the same threading.
        service.getPirAreaInfo(deviceEntity, channelNo).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void setPirArea(DeviceEntity deviceEntity, int result, SparseBooleanArray stringSparseArray, int channelNo, Subscriber<Integer> subscriber) {
        service.setPirArea(deviceEntity, result, stringSparseArray, channelNo).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public enum DeviceType {
        SDK_TYPE, PAAS_TYPE
    }

}
