package app.provider;

import android.content.Context;

import app.provider.module.FuncControlProvider;

import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

/**
 * Which of the app's functions this build offers, from the OEM settings.
 */
public class FuncControlProviderImpl implements FuncControlProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public void uninit() {
    }

    /**
     * The private cloud is a cloud storage function, so it is off when the OEM settings need no
     * cloud storage.
     */
    @Override
    public boolean isPrivateCloudDisabled() {
        return !OEMMoudle.instance().isNeedCloudStorage();
    }
}
