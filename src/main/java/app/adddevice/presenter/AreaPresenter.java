/*
 * Holds an area index taken from the launching intent's "AreaIndex" extra and returns it through
 * getState. The value stays 0 until dispatchIntentData receives a non-null intent, and a missing
 * extra also gives 0.
 */
package app.adddevice.presenter;

import android.content.Intent;

import device.setup.contract.EmptyStateView;
import device.setup.contract.StatePresenter;

import com.mm.android.mobilecommon.mvp.BasePresenter;

public class AreaPresenter<T extends EmptyStateView> extends BasePresenter<T> implements StatePresenter {

    private int areaIndex;

    public AreaPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            areaIndex = intent.getIntExtra("AreaIndex", 0);
        }
    }



    @Override
    public int getState() {
        return areaIndex;
    }


}
