/*
 * Serves a naming dialog. Validation and group or alarm-channel edits go straight to the model,
 * while the three calls that close or hand work to the view are deferred on a DHBaseHandler. The
 * constructor creates the model before the handler, and subclasses can replace either by
 * overriding initModel or initHandler.
 */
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
 * Delegates name checks and saves to the PreferenceStore model. View callbacks are posted on handler
 * with a 200 ms delay.
 */
public class DialogPresenter <T extends PlaybackView, F extends PreferenceStore> extends BasePresenter<T> implements PlaybackPresenter {
    protected F model;
    /**
     * Built over the view reference; handleBussiness ignores messages, so in this code the handler
     * is used only for posted runnables.
     */
    protected DHBaseHandler handler;

    public DialogPresenter(T view) {
        super(view);
        initModel();
        initHandler();
    }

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
    public void finishWithOk() {
        // mView.get() is evaluated when the runnable runs, 200 ms after this call, so it reads the
        // view as it is at that moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().finishWithOk();
            }
        }, 200);
    }

    @Override
    public boolean isValidName(String name) {
        return model.isValidName(name);
    }

    @Override
    public void finishWithCancel() {
        // finishWithCancel closes the view with cancel, not a reload.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().finishWithCancel();
            }
        }, 200);
    }

    @Override
    public String stripSpecialChars(String name) {
        return model.stripSpecialChars(name);
    }

    @Override
    public boolean isEmapNameFree(String name) {
        // Whether the name is free is decided entirely by the model; nothing is cached here.
        return model.isEmapNameFree(name);
    }

    @Override
    public boolean isGroupNameFree(String name) {
        return model.isGroupNameFree(name);
    }

    @Override
    public boolean isAlarmChannelNameFree(int deviceId, String name) {
        return model.isAlarmChannelNameFree(deviceId, name);
    }

    @Override
    public void renameGroup(String oldName, String newName) {
        // Arguments pass to the model in the order received; the view is not refreshed here.
        model.renameGroup(oldName, newName);
    }

    /**
     * addGroup and updateAlarmChannelName take the same argument types.
     */
    @Override
    public void addGroup(String groupName, int channelId, int devType) {
        model.addGroup(groupName, channelId, devType);
    }

    @Override
    public void updateAlarmChannelName(String name, int deviceId, int channelNum) {
        model.updateAlarmChannelName(name, deviceId, channelNum);
    }

    @Override
    public void handleIntent(Intent intent) {
        // The runnable captures the intent, so the view receives the same Intent object after the
        // delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.get().handleIntent(intent);
            }
        }, 200);
    }
}
