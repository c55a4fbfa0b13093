/*
 * Runtime-retained method annotation naming the event ClickEventAspect reports unchanged when an
 * intercepted method carries it but has no ClickEvent.
 */
package com.mm.android.unifiedapimodule.evnetstatistics.aop;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PageLifeEvent {
    EventCollectionType.EventType type();
}
