/*
 * Declares an empty marker interface that has no methods.
 */
package com.mm.android.messagemodule.common;

public interface DownloadTaskMarker {
}
