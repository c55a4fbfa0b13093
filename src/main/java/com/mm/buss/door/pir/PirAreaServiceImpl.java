/*
 * Implements PirAreaService by wrapping blocking provider calls in Observables that run when
 * subscribed and emit one value each. A BusinessException is caught and turned into a status in
 * the emitted value rather than an error event.
 */
package com.mm.buss.door.pir;

import android.util.SparseBooleanArray;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

import rx.Observable;
import rx.Subscriber;

public class PirAreaServiceImpl implements PirAreaService {

    @Override
    public Observable<PIRAreaInfo> getPirAreaInfo(final DeviceEntity deviceEntity, final int channelNo) {
        return Observable.create(new Observable.OnSubscribe<PIRAreaInfo>() {

            @Override
            public void call(Subscriber<? super PIRAreaInfo> subscriber) {
                // If the query throws BusinessException, this object stays the emitted value. The
                // subscriber then gets an empty info whose result was never set to 20000.
                PIRAreaInfo pirAreaInfo = new PIRAreaInfo();

                try {
                    pirAreaInfo = ((ProviderHub) null).getSaasProvider().queryPirAreaInfo(deviceEntity.getSN(), 15 * 1000);
                    pirAreaInfo.setResult(20000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(pirAreaInfo);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<Integer> setPirArea(final DeviceEntity deviceEntity, final int result, final SparseBooleanArray stringSparseArray, final int channelNo) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // -1 is emitted when modifyPirArea returns false or throws BusinessException.
                // 20000 is emitted only when it returns true, the same success value the read path
                // sets.
                int ret = -1;
                try {
                    if (((ProviderHub) null).getSaasProvider().modifyPirArea(deviceEntity.getSN(), channelNo, stringSparseArray, 15 * 1000)) {
                        ret = 20000;
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                }

                subscriber.onNext(ret);
                subscriber.onCompleted();
            }
        });
    }
}
