/*
 * Reacts to Firebase token refreshes by starting a SendPushIdTask, then records in AppPreferences
 * whether its result was 1. onTokenRefresh runs through ClickEventAspect's around advice, passing
 * a closure that holds this service and a join point; sendRegistrationId takes that same pair of
 * arguments. The task is started only when Firebase returns a token and a user token exists, and
 * this service receives the result as the task's listener.
 */
package com.mm.android.direct.commonmodule.c2dm;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cloud.buss.task.SendPushIdTask;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.PushRegistrar;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import client.shared.app.common.util.AppPreferences;
import app.provider3.ProviderHub;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReceivePhoneIDService extends FirebaseInstanceIdService implements SendPushIdTask.SendPushIdListener {

    private static void ajc$preClinit() {
		Factory factory = new Factory("ReceivePhoneIDService.java", ReceivePhoneIDService.class);
		// Describes onTokenRefresh as a public, no-argument, void method execution; every join
		// point built in onTokenRefresh reuses this static part.
		joinPoint = factory.makeSJP("method-execution",factory.makeMethodSig("1","onTokenRefresh","com.mm.android.direct.commonmodule.c2dm.ReceivePhoneIDService","","","","void"),30);
	}

	static final void sendRegistrationId(final ReceivePhoneIDService receivePhoneIDService, JoinPoint thisJoinPoint){
        String registrationId = FirebaseInstanceId.getInstance().getToken();
        LogHelper.i("info", "registrationId=" + (registrationId == null ? null : "******"), null);
        String account = ProviderHub.getUserProvider().getUserToken();
        // The Firebase token only gates the call: the task receives PushRegistrar's register ID,
        // not the token read here.
        if (registrationId == null
                || "".equals(registrationId)
                ||TextUtils.isEmpty(account)) {
            return;
        }
        SendPushIdTask sendPushIdTask = new SendPushIdTask(OEMMoudle.instance().getSenderID(), PushRegistrar.getInstance().getRegisterId(receivePhoneIDService),ProviderHub.getAppProvider().getAppKey(), TimeUtils.getTimeOffset(), receivePhoneIDService);
        sendPushIdTask.execute("");
    }

    @Override
    public void onSendPushIdResult(int result) {
        // Only result 1 marks the ID as sent; any other value clears the flag.
        if (result == 1) {
            AppPreferences.setPhoneIdSent(true);
        } else {
            AppPreferences.setPhoneIdSent(false);
        }
    }

    @Override
    @PageLifeEvent(type = EventCollectionType.EventType.dm_config_getdeviceToken)
    @SuppressLint("WrongThread")
    public void onTokenRefresh() {
        // Execution goes through the event collection aspect
        try {
            JoinPoint thisJoinPoint = Factory.makeJP(joinPoint, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] closureArgs = {this, thisJoinPoint};
            aspect.aroundClickEvent(new ReceivePhoneIdClosure(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
	}
	
	/**
	 * Has no initializer, so the value set by the static block below is kept; it must be set
	 * before onTokenRefresh runs.
	 */
	private static JoinPoint.StaticPart joinPoint;

    static {
		ajc$preClinit();
	}

    /**
     * Because of erasure the cast is unchecked, so the original throwable, checked or not, is
     * rethrown unchanged without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
