/*
 * Adapts a country selection model to the AddDevicePresenter interface; each method forwards to a
 * CountrySelectModel created from the view's context. setName removes the key with that name, and
 * reset shows the model's entries on the view. encryptPassword returns the model's string for the
 * given argument.
 */
package app.presenter;

import android.content.Intent;

import app.contract.AddDevicePresenter;
import app.contract.DeviceDetailView;

import com.mm.android.base.mvp.model.ConfigStore;
import com.mm.android.base.mvp.model.CountrySelectModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CountrySelectPresenter <T extends DeviceDetailView, F extends ConfigStore> extends BasePresenter<T> implements AddDevicePresenter {

    protected F model;

    public CountrySelectPresenter(T v){
        super(v);
        initModel();
    }

    protected void initModel(){
        // Called from the constructor, so the view must already be reachable through mView at that
        // point.
        model = (F) new CountrySelectModel(mView.get().getContextInfo());
    }

    @Override
    public void setName(String name) {
        model.removeKey(name);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        intent.getStringExtra("type");
    }

    @Override
    public void reset() {
        mView.get().showDetails(model.getEntries());
    }

    @Override
    public String encryptPassword(String password) {
        // The argument serves as a lookup key into the model, and the string stored under it is
        // returned.
        return model.getString(password);
    }
}
