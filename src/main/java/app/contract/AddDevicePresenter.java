/*
 * Declares presenter calls for setting a name, resetting, and turning a password into an encrypted
 * string.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface AddDevicePresenter extends IBasePresenter {
    public void setName(String name);

    public void reset();

    public String encryptPassword(String password);
}
