/*
 * Marker interface that declares no methods, so implementers take on no obligations through it.
 */
package com.mm.android.base.mvp.model;

public interface SelectableModel {
}
