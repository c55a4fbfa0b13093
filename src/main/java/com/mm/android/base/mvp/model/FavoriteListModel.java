/*
 * An empty SelectableModel whose constructor ignores its context.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

public class FavoriteListModel implements SelectableModel {

	public FavoriteListModel(Context context) {
	}

}
