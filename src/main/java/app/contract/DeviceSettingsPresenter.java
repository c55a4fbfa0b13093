/*
 * Presenter contract holding one integer selection with a getter and setter.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface DeviceSettingsPresenter extends IBasePresenter {
    public int getSelection();

    public void setSelection(int selection);
}
