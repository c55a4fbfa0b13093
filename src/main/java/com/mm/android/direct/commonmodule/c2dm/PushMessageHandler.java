/*
 * Empty marker interface implemented by the siren-light and upgrade push handlers.
 */
package com.mm.android.direct.commonmodule.c2dm;

public interface PushMessageHandler {

}
