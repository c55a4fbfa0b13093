package com.mm.android.unifiedapimodule.evnetstatistics.aop;

import android.text.TextUtils;

import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Aspect that turns annotated method calls into event-collection records and log lines. Its single
 * instance is built once, in the static initializer.
 */
public class ClickEventAspect {

    /**
     * Keeps whatever construction threw so aspectOf can attach it as the cause. It stays null when
     * construction succeeded.
     */
    private static Throwable initFailureCause;

    static {
        // Errors are caught here so loading the class never fails; aspectOf reports them on first
        // use instead.
        try {
            createInstance();
        } catch (Throwable throwable) {
            initFailureCause = throwable;
        }
    }

    /**
     * These static bridges only forward to the private handlers so code outside the class can
     * reach them.
     */
    public static void inlineAccessHandleClickEvent(final ClickEventAspect clickEventAspect, final Method method, final Object object) {
        clickEventAspect.handleClickEvent(method, object);
    }

    public static void inlineAccessHandlePageLifeEvent(final ClickEventAspect clickEventAspect, final Method method, final Object object) {
        clickEventAspect.handlePageLifeEvent(method, object);
    }

    public static void inlineAccessHandleSdkLog(final ClickEventAspect clickEventAspect, final Method method, final Object[] array, final String str) {
        clickEventAspect.handleSdkLog(method, array, str);
    }

    /**
     * Aspect of data collection
     *
     * @return ClickEventAspect instance
     * @throws NoAspectBoundException
     */
    public static ClickEventAspect aspectOf(){
        // Returns the shared instance. If construction failed it throws NoAspectBoundException,
        // carrying initFailureCause.
        ClickEventAspect aspectOf = ClickEventAspect.aspectInstance;
        if (aspectOf != null) {
            return aspectOf;
        }
        throw new NoAspectBoundException("com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect", initFailureCause);
    }

    private static void createInstance(){
        ClickEventAspect.aspectInstance = new ClickEventAspect();
    }

    public static ClickEventAspect aspectInstance;

    /**
     * Only the first matching annotation is handled, in the order ClickEvent, PageLifeEvent,
     * SdkLog. The advised method runs after the event is recorded, so the record exists even if
     * the method then throws.
     */
    public Object aroundClickEvent(ProceedingJoinPoint joinPoint) throws Throwable {
        final MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        String name = signature.getName();
        LogHelper.i("robin", name + "  " + signature.getDeclaringType().getSimpleName(), (StackTraceElement) null);
        final Object[] args = joinPoint.getArgs();
        Object o = null;
        // The first argument, or null when there are no arguments. The handlers treat null as "no
        // variant" and keep the declared type.
        if (args != null && args.length > 0) {
            o = args[0];
        }
        final Method method = signature.getMethod();
        if (method.isAnnotationPresent(ClickEvent.class)) {
            handleClickEvent(signature.getMethod(), o);
        }
        else if (method.isAnnotationPresent(PageLifeEvent.class)) {
            handlePageLifeEvent(method, o);
        }
        else if (method.isAnnotationPresent(SdkLog.class)) {
            handleSdkLog(method, args, name);
        }
        return joinPoint.proceed();
    }

    // Logs how long the advised call took
    public Object aroundTimeTrack(final ProceedingJoinPoint joinPoint) throws Throwable {
        final Signature signature = (MethodSignature) joinPoint.getSignature();
        final String simpleName = signature.getDeclaringType().getSimpleName();
        final String name = signature.getName();
        // This is wall-clock time. For example, a start at 1000 ms and an end at 1250 ms logs
        // "Foo/bar:250".
        final long currentTimeMillis = System.currentTimeMillis();
        final Object result = joinPoint.proceed();
        final StringBuilder sb = new StringBuilder();
        sb.append(simpleName);
        sb.append("/");
        sb.append(name);
        sb.append(":");
        sb.append(System.currentTimeMillis() - currentTimeMillis);
        LogHelper.i("robin_opt_timetake", sb.toString(), (StackTraceElement)null);
        return result;
    }

    // Toggle events pick their on/off variant from the first argument
    private void handleClickEvent(final Method method, final Object o) {
        EventCollectionType.EventType eventType;
        final EventCollectionType.EventType type = method.getAnnotation(ClickEvent.class).type();
        // Only the types listed below are remapped; any other type is collected exactly as
        // declared.
        switch (type) {
            default: {
                eventType = type;
                break;
            }
            case dm_home_preview_4splitScreen: {
                eventType = type;
                // The strings "four", "nine" and "sixteen" (any case) pick the 4-, 9- or 16-split
                // variant. Any other string, or a non-string, keeps the declared type.
                if (o instanceof String) {
                    final String s = (String)o;
                    if (s.equalsIgnoreCase("four")) {
                        eventType = EventCollectionType.EventType.dm_home_preview_4splitScreen;
                    }
                    else if (s.equalsIgnoreCase("nine")) {
                        eventType = EventCollectionType.EventType.dm_home_preview_9splitScreen;
                    }
                    else if (s.equalsIgnoreCase("sixteen")) {
                        eventType = EventCollectionType.EventType.dm_home_preview_16splitScreen;
                    }
                }
                break;
            }
            case dm_home_preview_recording: {
                eventType = type;
                // For the recording and play toggles, true picks the close or pause variant and
                // false picks the start variant.
                if (o instanceof Boolean) {
                    if ((boolean)o) {
                        eventType = EventCollectionType.EventType.dm_home_preview_closeRecording;
                    }
                    else {
                        eventType = EventCollectionType.EventType.dm_home_preview_recording;
                    }
                }
                break;
            }
            case dm_home_preview_play: {
                eventType = type;
                if (o instanceof Boolean) {
                    if ((boolean)o) {
                        eventType = EventCollectionType.EventType.dm_home_preview_pause;
                    }
                    else {
                        eventType = EventCollectionType.EventType.dm_home_preview_play;
                    }
                }
                break;
            }
            // Here the polarity is reversed from recording and play: for voice, light and siren,
            // true picks the open variant.
            case dm_home_preview_openVoice: {
                eventType = type;
                if (o instanceof Boolean) {
                    if ((boolean)o) {
                        eventType = EventCollectionType.EventType.dm_home_preview_openVoice;
                    }
                    else {
                        eventType = EventCollectionType.EventType.dm_home_preview_mute;
                    }
                }
                break;
            }
            case dm_home_preview_openLight: {
                eventType = type;
                if (o instanceof Boolean) {
                    if ((boolean)o) {
                        eventType = EventCollectionType.EventType.dm_home_preview_openLight;
                    }
                    else {
                        eventType = EventCollectionType.EventType.dm_home_preview_closeLight;
                    }
                }
                break;
            }
            case dm_home_preview_openSiren: {
                eventType = type;
                if (o instanceof Boolean) {
                    if ((boolean)o) {
                        eventType = EventCollectionType.EventType.dm_home_preview_openSiren;
                    }
                    else {
                        eventType = EventCollectionType.EventType.dm_home_preview_closeSiren;
                    }
                }
                break;
            }
            case dm_home_playback_recording: {
                eventType = type;
                if (o instanceof Boolean) {
                    if ((boolean)o) {
                        eventType = EventCollectionType.EventType.dm_home_playback_closeRecording;
                    }
                    else {
                        eventType = EventCollectionType.EventType.dm_home_playback_recording;
                    }
                }
                break;
            }
            case dm_home_playback_openVoice: {
                eventType = type;
                if (o instanceof Boolean) {
                    if ((boolean)o) {
                        eventType = EventCollectionType.EventType.dm_home_playback_openVoice;
                    }
                    else {
                        eventType = EventCollectionType.EventType.dm_home_playback_mute;
                    }
                }
                break;
            }
            case dm_door_recording: {
                eventType = type;
                if (o instanceof Boolean) {
                    if ((boolean)o) {
                        eventType = EventCollectionType.EventType.dm_door_closeRecording;
                    }
                    else {
                        eventType = EventCollectionType.EventType.dm_door_recording;
                    }
                }
                break;
            }
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("clickevent:");
        sb.append(eventType.name);
        LogHelper.i("robin", sb.toString(), (StackTraceElement)null);
        // Collection uses the resolved type, so a toggle is recorded under its on or off variant.
        ProviderHub.getEventCollectionProvider().collectEvent(eventType.type, eventType.object, eventType.name);
    }

    private void handlePageLifeEvent(final Method method, final Object o) {
        final EventCollectionType.EventType type = method.getAnnotation(PageLifeEvent.class).type();
        final StringBuilder sb = new StringBuilder();
        sb.append("pageLifeEvent:");
        sb.append(type.name);
        LogHelper.i("robin", sb.toString(), (StackTraceElement)null);
        ProviderHub.getEventCollectionProvider().collectEvent(type.type, type.object, type.name);
    }

    /**
     * anObject is the advised method's name. The text to collect comes from the first argument for
     * TalkDispatcher and LoginModule, and from the second for PlayDispatcher. Anything else yields
     * an empty string.
     */
    private void handleSdkLog(final Method method, final Object[] array, final String anObject) {
        Object o;
        Object o2;
        // Missing arguments become null here and end up as the empty string below.
        if (array != null && array.length > 0) {
            o = array[0];
            if (array.length > 1) {
                o2 = array[1];
            }
            else {
                o2 = null;
            }
        }
        else {
            o = null;
            o2 = null;
        }
        final String className = method.getAnnotation(SdkLog.class).className();
        String s;
        // Class names are compared ignoring case, so the SdkLog value need not match exactly.
        if ("TalkDispatcher".equalsIgnoreCase(className) || "LoginModule".equalsIgnoreCase(className)) {
            if (o instanceof String) {
                s = (String)o;
            }
            else {
                s = "";
            }
        }
        else if ("PlayDispatcher".equalsIgnoreCase(className) && o2 instanceof String) {
            s = (String)o2;
        }
        else {
            s = "";
        }
        // Empty text is still logged but never handed to the collector.
        if ("onProgressStatus".equalsIgnoreCase(anObject)) {
            final StringBuilder sb = new StringBuilder();
            sb.append("ProgressStatus:\n");
            sb.append(s);
            LogHelper.i("robin", sb.toString(), (StackTraceElement)null);
            if (!TextUtils.isEmpty(s)) {
                ProviderHub.getEventCollectionProvider().collectProgressStatus(s);
            }
        }
        else if ("onStreamLogInfo".equalsIgnoreCase(anObject)) {
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("StreamLogInfo:\n");
            sb2.append(s);
            LogHelper.i("robin", sb2.toString(), (StackTraceElement)null);
            if (!TextUtils.isEmpty(s)) {
                ProviderHub.getEventCollectionProvider().collectStreamLogInfo(s);
            }
        }
        else if ("onP2PLogInfo".equalsIgnoreCase(anObject)) {
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("P2PlogInfo:\n");
            sb3.append(s);
            LogHelper.i("robin", sb3.toString(), (StackTraceElement)null);
            if (!TextUtils.isEmpty(s)) {
                ProviderHub.getEventCollectionProvider().collectP2PLogInfo(s);
            }
        }
    }
}
