/*
 * Declares the two PIR-area operations as RxJava Observables: one reads area info for a device and
 * channel number, and one writes area flags and emits an Integer status.
 */
package com.mm.buss.door.pir;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import rx.Observable;

public interface PirAreaService {
    Observable<PIRAreaInfo> getPirAreaInfo(DeviceEntity deviceEntity, int channelNo);

    Observable<Integer> setPirArea(DeviceEntity deviceEntity, int result, SparseBooleanArray stringSparseArray, int channelNo);
}
