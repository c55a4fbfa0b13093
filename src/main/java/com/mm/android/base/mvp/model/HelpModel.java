/*
 * Marker interface with no methods, implemented by HelpListModel.
 */
package com.mm.android.base.mvp.model;

public interface HelpModel {
}
