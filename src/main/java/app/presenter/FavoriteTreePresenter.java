/*
 * Shows the device tree for favorites. On intent data it asks a FavoriteTreeModel for its devices
 * and hands them to the view. The model is built from the context passed to the constructor, not
 * from the view's context.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;

import app.contract.ListElementView;
import app.contract.ListPresenter;

import com.mm.android.base.mvp.model.FavoriteTree;
import com.mm.android.base.mvp.model.FavoriteTreeModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class FavoriteTreePresenter <T extends ListElementView, F extends FavoriteTree> extends BasePresenter<T> implements ListPresenter {

    protected F model;

    public FavoriteTreePresenter(T v, Context context){
        super(v);
        initModel(context);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Runs after the base class handles the intent; the intent itself is not read here.
        mView.get().showList(model.loadDevices());
    }

    protected void initModel(Context context){
        model = (F)new FavoriteTreeModel(context);
    }
}
