/*
 * Runtime-retained method annotation whose className() decides which argument ClickEventAspect
 * reads as SDK log text.
 */
package com.mm.android.unifiedapimodule.evnetstatistics.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SdkLog {
    String className();
}
