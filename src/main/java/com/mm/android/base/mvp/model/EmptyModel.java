/*
 * Placeholder model class with no fields or methods, usable where a model type is needed but no
 * data is held.
 */
package com.mm.android.base.mvp.model;

public class EmptyModel {
}
