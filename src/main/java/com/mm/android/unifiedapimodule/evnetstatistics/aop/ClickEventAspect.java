/*
 * Collects analytics events and SDK log text around intercepted method calls, and separately times
 * other calls. aroundClickEvent inspects the called method's annotations, hands the first argument
 * (or all arguments) to one of three private handlers, and only then lets the call proceed. The
 * handlers log under the "robin" tag and forward to the event-collection provider obtained from
 * ProviderHub. One shared instance is created in the static initializer and returned by aspectOf,
 * and the static inlineAccess methods let callers that hold an instance reach the private
 * handlers. aroundTimeTrack shares no state with the rest and only logs elapsed milliseconds.
 */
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

public class ClickEventAspect {

    /**
     * Set only if instance creation in the static initializer throws; aspectOf passes it as the
     * cause, so that failure is still visible later.
     */
    private static Throwable initFailureCause;

    static {
        // Catching Throwable keeps class loading from failing; the problem surfaces instead on the
        // first aspectOf call.
        try {
            createInstance();
        } catch (Throwable throwable) {
            initFailureCause = throwable;
        }
    }

    /**
     * Static bridges that give code outside this class access to the private handlers through a
     * supplied instance; each forwards its arguments unchanged.
     */
    public static void inlineAccessHandleClickEvent(final ClickEventAspect clickEventAspect, final Method method, final Object firstArg) {
        clickEventAspect.handleClickEvent(method, firstArg);
    }

    public static void inlineAccessHandlePageLifeEvent(final ClickEventAspect clickEventAspect, final Method method, final Object firstArg) {
        clickEventAspect.handlePageLifeEvent(method, firstArg);
    }

    public static void inlineAccessHandleSdkLog(final ClickEventAspect clickEventAspect, final Method method, final Object[] args, final String methodName) {
        clickEventAspect.handleSdkLog(method, args, methodName);
    }

    /**
     * Aspect of data collection
     *
     * @return ClickEventAspect instance
     * @throws NoAspectBoundException
     */
    public static ClickEventAspect aspectOf(){
        // Returns the shared instance set by createInstance; when it is null, the call throws
        // rather than returning null.
        ClickEventAspect instance = ClickEventAspect.aspectInstance;
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect", initFailureCause);
    }

    private static void createInstance(){
        ClickEventAspect.aspectInstance = new ClickEventAspect();
    }

    /**
     * Public and non-final, so anything that reassigns it changes what aspectOf returns for every
     * later call.
     */
    public static ClickEventAspect aspectInstance;

    /**
     * All event handling runs before proceed(), so an event is collected even if the advised
     * method then throws, and an exception from a handler stops the advised method from running at
     * all; the advised method's own result or exception passes through unchanged.
     */
    public Object aroundClickEvent(ProceedingJoinPoint joinPoint) throws Throwable {
        final MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        String name = signature.getName();
        LogHelper.i("robin", name + "  " + signature.getDeclaringType().getSimpleName(), (StackTraceElement) null);
        final Object[] args = joinPoint.getArgs();
        Object firstArg = null;
        // A call with no arguments gives a null first argument, which the click handler treats as
        // no selector, keeping the annotated type.
        if (args != null && args.length > 0) {
            firstArg = args[0];
        }
        final Method method = signature.getMethod();
        // The checks run in the order ClickEvent, PageLifeEvent, SdkLog, so a method carrying
        // several of these annotations is reported once, by the first match; a method carrying
        // none simply proceeds.
        if (method.isAnnotationPresent(ClickEvent.class)) {
            handleClickEvent(signature.getMethod(), firstArg);
        }
        else if (method.isAnnotationPresent(PageLifeEvent.class)) {
            handlePageLifeEvent(method, firstArg);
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
        // Wall-clock milliseconds; if proceed() throws, the exception propagates and no timing
        // line is written.
        final long currentTimeMillis = System.currentTimeMillis();
        final Object result = joinPoint.proceed();
        // A 42 ms call to bar on class Foo logs "Foo/bar:42".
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
    private void handleClickEvent(final Method method, final Object firstArg) {
        EventCollectionType.EventType eventType;
        // The method must carry ClickEvent, since getAnnotation returns null otherwise;
        // aroundClickEvent checks this before calling, but the inlineAccess bridge does not.
        final EventCollectionType.EventType type = method.getAnnotation(ClickEvent.class).type();
        // Only the listed types are refined; any other type, including the variant types
        // themselves such as dm_home_preview_pause, is reported unchanged through the default
        // branch.
        switch (type) {
            default: {
                eventType = type;
                break;
            }
            // The selector is the split name, matched case-insensitively: "Nine" gives
            // dm_home_preview_9splitScreen, while a non-String argument or an unknown name keeps
            // the 4-split type.
            case dm_home_preview_4splitScreen: {
                eventType = type;
                if (firstArg instanceof String) {
                    final String splitName = (String)firstArg;
                    if (splitName.equalsIgnoreCase("four")) {
                        eventType = EventCollectionType.EventType.dm_home_preview_4splitScreen;
                    }
                    else if (splitName.equalsIgnoreCase("nine")) {
                        eventType = EventCollectionType.EventType.dm_home_preview_9splitScreen;
                    }
                    else if (splitName.equalsIgnoreCase("sixteen")) {
                        eventType = EventCollectionType.EventType.dm_home_preview_16splitScreen;
                    }
                }
                break;
            }
            // For recording and play, true selects the stop variant (closeRecording, pause) and
            // false the start one; a null or non-Boolean argument keeps the annotated type.
            case dm_home_preview_recording: {
                eventType = type;
                if (firstArg instanceof Boolean) {
                    if ((boolean)firstArg) {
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
                if (firstArg instanceof Boolean) {
                    if ((boolean)firstArg) {
                        eventType = EventCollectionType.EventType.dm_home_preview_pause;
                    }
                    else {
                        eventType = EventCollectionType.EventType.dm_home_preview_play;
                    }
                }
                break;
            }
            // The mapping flips for voice, light and siren: true selects the open variant and
            // false selects mute or the close variant.
            case dm_home_preview_openVoice: {
                eventType = type;
                if (firstArg instanceof Boolean) {
                    if ((boolean)firstArg) {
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
                if (firstArg instanceof Boolean) {
                    if ((boolean)firstArg) {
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
                if (firstArg instanceof Boolean) {
                    if ((boolean)firstArg) {
                        eventType = EventCollectionType.EventType.dm_home_preview_openSiren;
                    }
                    else {
                        eventType = EventCollectionType.EventType.dm_home_preview_closeSiren;
                    }
                }
                break;
            }
            // Playback and door recording follow the preview recording rule, so true gives the
            // closeRecording variant.
            case dm_home_playback_recording: {
                eventType = type;
                if (firstArg instanceof Boolean) {
                    if ((boolean)firstArg) {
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
                if (firstArg instanceof Boolean) {
                    if ((boolean)firstArg) {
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
                if (firstArg instanceof Boolean) {
                    if ((boolean)firstArg) {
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
        // Every branch assigns eventType, so it is set here; its type, object and name fields go
        // straight to the provider.
        sb.append(eventType.name);
        LogHelper.i("robin", sb.toString(), (StackTraceElement)null);
        ProviderHub.getEventCollectionProvider().collectEvent(eventType.type, eventType.object, eventType.name);
    }

    private void handlePageLifeEvent(final Method method, final Object firstArg) {
        // No argument-based refinement here: the annotated type is reported as is and firstArg is
        // ignored.
        final EventCollectionType.EventType type = method.getAnnotation(PageLifeEvent.class).type();
        final StringBuilder sb = new StringBuilder();
        sb.append("pageLifeEvent:");
        sb.append(type.name);
        LogHelper.i("robin", sb.toString(), (StackTraceElement)null);
        ProviderHub.getEventCollectionProvider().collectEvent(type.type, type.object, type.name);
    }

    /**
     * methodName is the advised method's name. The text to collect comes from the first argument for
     * TalkDispatcher and LoginModule, and from the second for PlayDispatcher. Anything else yields
     * an empty string.
     */
    private void handleSdkLog(final Method method, final Object[] args, final String methodName) {
        Object firstArg;
        Object secondArg;
        // Missing arguments become null, so a one-argument PlayDispatcher call yields empty text
        // rather than an index error.
        if (args != null && args.length > 0) {
            firstArg = args[0];
            if (args.length > 1) {
                secondArg = args[1];
            }
            else {
                secondArg = null;
            }
        }
        else {
            firstArg = null;
            secondArg = null;
        }
        final String className = method.getAnnotation(SdkLog.class).className();
        String logText;
        // Class names match case-insensitively; a non-String first argument for TalkDispatcher or
        // LoginModule gives empty text.
        if ("TalkDispatcher".equalsIgnoreCase(className) || "LoginModule".equalsIgnoreCase(className)) {
            if (firstArg instanceof String) {
                logText = (String)firstArg;
            }
            else {
                logText = "";
            }
        }
        else if ("PlayDispatcher".equalsIgnoreCase(className) && secondArg instanceof String) {
            logText = (String)secondArg;
        }
        else {
            logText = "";
        }
        // Method names also match case-insensitively, and a name outside these three produces
        // neither a log line nor a collection. Empty text is still logged but not sent:
        // onP2PLogInfo on PlayDispatcher with a null second argument logs only the header.
        if ("onProgressStatus".equalsIgnoreCase(methodName)) {
            final StringBuilder sb = new StringBuilder();
            sb.append("ProgressStatus:\n");
            sb.append(logText);
            LogHelper.i("robin", sb.toString(), (StackTraceElement)null);
            if (!TextUtils.isEmpty(logText)) {
                ProviderHub.getEventCollectionProvider().collectProgressStatus(logText);
            }
        }
        else if ("onStreamLogInfo".equalsIgnoreCase(methodName)) {
            final StringBuilder sb = new StringBuilder();
            sb.append("StreamLogInfo:\n");
            sb.append(logText);
            LogHelper.i("robin", sb.toString(), (StackTraceElement)null);
            if (!TextUtils.isEmpty(logText)) {
                ProviderHub.getEventCollectionProvider().collectStreamLogInfo(logText);
            }
        }
        else if ("onP2PLogInfo".equalsIgnoreCase(methodName)) {
            final StringBuilder sb = new StringBuilder();
            sb.append("P2PlogInfo:\n");
            sb.append(logText);
            LogHelper.i("robin", sb.toString(), (StackTraceElement)null);
            if (!TextUtils.isEmpty(logText)) {
                ProviderHub.getEventCollectionProvider().collectP2PLogInfo(logText);
            }
        }
    }
}
