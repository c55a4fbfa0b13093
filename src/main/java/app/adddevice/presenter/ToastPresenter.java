/*
 * Shows the bundle's "toastStr" text as the view's message, and nothing when the bundle is null.
 */
package app.adddevice.presenter;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import device.setup.contract.EmptyPresenter;
import device.setup.contract.TitleView;

public class ToastPresenter<T extends TitleView> extends BasePresenter<T> implements EmptyPresenter {

    public ToastPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            mView.get().showMessage(bundle.getString("toastStr"));
        }
    }
}
