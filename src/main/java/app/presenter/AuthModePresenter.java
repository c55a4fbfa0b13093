/*
 * Keeps the selected authentication mode for a settings screen. The starting value comes from the
 * intent's auth_mode extra, or 0 when the extra is absent. Later selections overwrite it and are
 * passed to a ChangeAuthModeModel built from the view's context.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;

import app.contract.DeviceSettingsPresenter;
import app.contract.SettingsView;

import com.mm.android.base.mvp.model.ChangeAuthModeModel;
import com.mm.android.base.mvp.model.IndexCallback;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class AuthModePresenter<T extends SettingsView, F extends IndexCallback> extends BasePresenter<T> implements DeviceSettingsPresenter {

    private int mAuthMode;

    protected F mModel;

    public AuthModePresenter(T v){
        super(v);
        // initModel is called from the constructor, so a subclass override runs before that
        // subclass's own field initialisers.
        initModel();
    }

    protected void initModel(){
        mModel = (F) new ChangeAuthModeModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        mAuthMode = intent.getIntExtra("auth_mode", 0);
    }

    @Override
    public void setSelection(int position) {
        // getSelection returns this stored value, not anything read back from the model.
        mAuthMode = position;
        mModel.onSelected(position);
    }

    @Override
    public int getSelection() {
        return mAuthMode;
    }

    @Override
    public void dispatchBundleData(Bundle bundleData) {

    }
}
