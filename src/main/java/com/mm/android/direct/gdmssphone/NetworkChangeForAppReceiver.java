/*
 * Reacts to Android connectivity broadcasts by calling LoginModule's disConnectAllSync or
 * reConnectAllSync. onReceive picks disconnectAction, connectAction or both from two separate
 * connectivity checks. Each action builds a join point from a static part prepared at class load.
 * It then hands ClickEventAspect.aroundClickEvent a closure holding this receiver and that join
 * point. When the aspect runs the closure, it calls the static onNetworkDisconnected or
 * onNetworkConnected, which do the LoginModule work.
 */
package com.mm.android.direct.gdmssphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NetworkChangeForAppReceiver extends BroadcastReceiver {
    private static JoinPoint.StaticPart disconnectActionPart = null;
    private static JoinPoint.StaticPart connectActionPart = null;

    static {
        // Runs once at class load, so both static parts exist before any broadcast reaches an
        // action; otherwise makeJP would receive null.
        initJoinPoints();
    }

    // Static join points used by the event collection aspect
    private static void initJoinPoints() {
        Factory factory = new Factory("NetworkChangeForAppReceiver.java", NetworkChangeForAppReceiver.class);
        disconnectActionPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "disconnectAction", "com.mm.android.direct.gdmssphone.NetworkChangeForAppReceiver", "", "", "", "void"), 38);
        connectActionPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "connectAction", "com.mm.android.direct.gdmssphone.NetworkChangeForAppReceiver", "", "", "", "void"), 44);
    }

    /**
     * Body of disconnectAction, reached only through DisconnectActionInvoker; both arguments are
     * passed in but not used here.
     */
    static final void onNetworkDisconnected(NetworkChangeForAppReceiver receiver, JoinPoint joinPoint) {
        LogHelper.d("blue", "网络改变，断开了网络", null);
        LoginModule.instance().disConnectAllSync();
    }

    @PageLifeEvent(type = EventCollectionType.EventType.dm_config_network_disconnected)
    private void disconnectAction() {
        try {
            // The join point pairs the static part with this receiver as both the executing object
            // and the target.
            JoinPoint joinPoint = Factory.makeJP(disconnectActionPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = new Object[]{this, joinPoint};
            // The state array must stay ordered {receiver, join point}, because
            // DisconnectActionInvoker reads state[0] and state[1] by position.
            aspect.aroundClickEvent(new DisconnectActionInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the aspect, checked or not, leaves this method as is rather than
            // wrapped.
            throw rethrowUnchecked(throwable);
        }
    }

    static final void onNetworkConnected(NetworkChangeForAppReceiver receiver, JoinPoint joinPoint) {
        LogHelper.d("blue", "网络改变，连上了网络", null);
        LoginModule.instance().reConnectAllSync();
    }

    @PageLifeEvent(type = EventCollectionType.EventType.dm_config_network_connected)
    private void connectAction() {
        try {
            JoinPoint joinPoint = Factory.makeJP(connectActionPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] args = new Object[]{this, joinPoint};
            aspect.aroundClickEvent(new ConnectActionInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // The checks are independent: NetWorkHelper decides the disconnect and the active
            // NetworkInfo decides the connect, so one broadcast can run neither, one or both
            // actions.
            if (!NetWorkHelper.isConnected(context)) {
                disconnectAction();
            }
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, hence the null
            // test before isConnected.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connectAction();
            }
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked, so the throwable is thrown unchanged; the RuntimeException
        // return type only lets callers write throw rethrowUnchecked(...).
        throw (T) thrown;
    }
}
