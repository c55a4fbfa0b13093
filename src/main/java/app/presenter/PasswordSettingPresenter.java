/*
 * Maps the ChannelPasswordPresenter interface onto password settings held by PasswordSettingModel.
 * The channel-count getter returns the auto-lock time and the stream-type getter returns the lock
 * mode. isRecording and setSecure read and write whether the password is enabled, and setChannel
 * stores the auto-lock time. encrypt does not use the model and relies on Aes256Utiles.
 */
package app.presenter;

import app.contract.ChannelPasswordPresenter;
import app.contract.DeviceView;

import com.mm.android.base.mvp.model.PasswordSettingModel;
import com.mm.android.base.mvp.model.PasswordSettings;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.Aes256Utiles;

public class PasswordSettingPresenter <T extends DeviceView, F extends PasswordSettings> extends BasePresenter<T> implements ChannelPasswordPresenter {

    protected F model;

    public PasswordSettingPresenter(T view) {
        super(view);
        initModel();
    }


    @Override
    public int getChannelCount() {
        return model.getAutoLockTime();
    }

    @Override
    public boolean isRecording() {
        return model.isPasswordEnabled();
    }

    protected void initModel(){
        model = (F) new PasswordSettingModel(mView.get().getContextInfo());
    }

    @Override
    public void setSecure(boolean isSecure) {
        model.setPasswordEnabled(isSecure);
    }

    @Override
    public String getPassword() {
        return model.getPassword();
    }

    @Override
    public void setPassword(String password) {
        model.setPassword(password);
    }

    @Override
    public void setChannel(int position) {
        // The position is stored as the auto-lock time exactly as given.
        model.setAutoLockTime(position);
    }

    @Override
    public String encrypt(String password) {
        // Starts as null and is returned unchanged if encryption throws, so callers get null on
        // failure after the stack trace is printed.
        String encryptPsw = null;
        try {
            encryptPsw = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptPsw;
    }

    @Override
    public int getStreamType() {
        return model.getLockMode();
    }
}
