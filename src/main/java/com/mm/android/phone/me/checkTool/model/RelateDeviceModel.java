/*
 * Runs three device requests through the SaaS provider inside background tasks and reports each
 * one through a caller-supplied Handler. The requests are a status query by serial, a command sent
 * to a serial, and a paged list of related devices. Each method builds a BaseRxOnSubscribe whose
 * doTask makes the call and posts message code 1. Only the status query can post code 2, which it
 * does when the result string is null or empty. A null handler makes any of the tasks return
 * without calling the provider.
 */
package com.mm.android.phone.me.checkTool.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.List;

import app.provider3.ProviderHub;

public class RelateDeviceModel implements DeviceModel{

    /**
     * On success the message carries the raw result string in obj, which the presenters cast back
     * to String.
     */
    @Override
    public void queryDeviceStatus(Handler queryResultHandler, final String sn) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(queryResultHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (queryResultHandler == null) return;
                ProviderHub hub = null;
                String result = hub.getSaasProvider().queryDeviceStatus(sn, 15000);
                if (StringUtils.notNullNorEmpty(result)){
                    queryResultHandler.obtainMessage(1, result).sendToTarget();
                }else{
                    queryResultHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        new RxThread().createThread(onSubscribe);
    }

    /**
     * The parameter order differs from the other two methods: the serial comes first and the
     * handler second. Code 1 is posted once the provider call returns, and this task posts no
     * other code.
     */
    @Override
    public void sendDeviceCommand(String sn, Handler commandHandler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(commandHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (commandHandler == null) return;
                ProviderHub hub = null;
                hub.getSaasProvider().sendDeviceCommand(sn, 15000);
                commandHandler.obtainMessage(1).sendToTarget();
            }
        };
        new RxThread().createThread(onSubscribe);
    }

    /**
     * startIndex and count are passed straight to the provider. The returned list is posted as obj
     * with code 1, with no null or empty check.
     */
    @Override
    public void loadRelateDevices(Handler resultHandler, final int startIndex, final int count) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (resultHandler == null) return;
                ProviderHub hub = null;
                List<RelateDeviceInfo> devices = hub.getSaasProvider().getRelateDevices(startIndex, count, 15000);
                resultHandler.obtainMessage(1, devices).sendToTarget();
            }
        };
        new RxThread().createThread(onSubscribe);
    }
}
