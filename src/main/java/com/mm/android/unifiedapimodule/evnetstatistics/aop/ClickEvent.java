/*
 * Runtime-retained marker whose type() names the event ClickEventAspect collects when an annotated
 * method is intercepted; the aspect reads it only from methods, although fields and parameters may
 * also carry it.
 */
package com.mm.android.unifiedapimodule.evnetstatistics.aop;

import com.mm.android.mobilecommon.eventCollection.EventCollectionType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
public @interface ClickEvent {
    EventCollectionType.EventType type();
}
