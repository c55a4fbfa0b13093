package app.presenter;

import android.content.Intent;
import android.os.Message;

import app.contract.PlaybackPresenter;
import app.contract.PlaybackView;

import com.mm.android.base.mvp.model.DialogModel;
import com.mm.android.base.mvp.model.PreferenceStore;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * Delegates key and range calls to the PreferenceStore model. View callbacks are posted on handler
 * with a 200 ms delay.
 */
public class DialogPresenter <T extends PlaybackView, F extends PreferenceStore> extends BasePresenter<T> implements PlaybackPresenter {
    protected F model;
    protected DHBaseHandler handler;

    public DialogPresenter(T view) {
        super(view);
        initModel();
        initHandler();
    }

    /**
     * Runs after initModel in the constructor. handleBussiness is empty, so only posted runnables
     * have any effect.
     */
    protected void initHandler(){
        handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {

            }
        };
    }

    protected void initModel(){
        model = (F) new DialogModel(mView.get().getContextInfo());
    }

    @Override
    public void onStart() {
        // mView.get() is read when the runnable runs, 200 ms later, not when it is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().finishWithOk();
            }
        }, 200);
    }

    @Override
    public boolean isValidName(String name) {
        return model.hasKey(name);
    }

    @Override
    public void refresh() {
        // refresh closes the view with cancel, not a reload.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().finishWithCancel();
            }
        }, 200);
    }

    @Override
    public String getEncryptedPassword(String password) {
        return model.readString(password);
    }

    @Override
    public boolean isEnabled(String key) {
        return model.isEnabled(key);
    }

    @Override
    public boolean isSupported(String key) {
        return model.isSet(key);
    }

    @Override
    public boolean checkPermission(int permission, String key) {
        return model.matches(permission, key);
    }

    @Override
    public void saveCredentials(String key, String value) {
        model.saveString(key, value);
    }

    /**
     * stopPlayback and startPlayback differ only in calling updateRange rather than saveRange.
     */
    @Override
    public void stopPlayback(String start, int stop, int entries) {
        model.updateRange(start, stop, entries);
    }

    @Override
    public void startPlayback(String start, int stop, int entries) {
        model.saveRange(start, stop, entries);
    }

    @Override
    public void handleIntent(Intent intent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().handleIntent(intent);
            }
        }, 200);
    }
}
