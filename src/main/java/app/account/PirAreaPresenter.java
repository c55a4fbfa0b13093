/*
 * Loads and saves a device's PIR detection area through DeviceInterfaceManager and shows the
 * outcome on a SeekBarView. loadPirArea and savePirArea each show a progress dialog and then start
 * the device call for the stored device. Each hands the result to a subscriber field, which hides
 * the dialog and either updates the view or shows a toast. SeekBar listener events are passed
 * straight through to the view.
 */
package app.account;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;

import app.contract.SeekBarView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.door.DeviceInterfaceManager;

import rx.Subscriber;
import rx.observers.Subscribers;

public class PirAreaPresenter implements SeekBar.OnSeekBarChangeListener {

    private SeekBarView mView;
    private DeviceEntity mDevice;
    private DeviceInterfaceManager mDeviceManager;

    /**
     * Receives the fetched area. On result 20000 the view gets the cell selection and the radius;
     * on any other result the code is shown with the failure toast. An error reports -1 as the
     * code.
     */
    Subscriber<PIRAreaInfo> mPirAreaSubscriber = new Subscriber<PIRAreaInfo>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            mView.hideProgressDialog();
            mView.showToast(R.string.common_msg_get_cfg_failed, -1);
        }

        @Override
        public void onNext(PIRAreaInfo info) {
            mView.hideProgressDialog();
            int ret = info.getResult();
            // 20000 is the success result code
            if(ret == 20000){
                mView.updateSelection(info.getBoolArray(), info.getRadius());
            }else{
                mView.showToast(R.string.common_msg_get_cfg_failed, ret);
            }
        }
    };

    /**
     * Receives the save result. Success shows the success toast and then asks the view to reload;
     * any other code is shown with the failure toast.
     */
    Subscriber<Integer> mSaveSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            mView.hideProgressDialog();
            mView.showToast(R.string.common_msg_save_cfg_failed, -1);
        }

        @Override
        public void onNext(Integer ret) {
            mView.hideProgressDialog();
            if(ret == 20000){
                mView.showToast(R.string.common_msg_save_cfg_success, ret);
                mView.reload();
            } else {
                mView.showToast(R.string.common_msg_save_cfg_failed, ret);
            }
        }
    };

    public PirAreaPresenter(Context context, SeekBarView view, DeviceEntity device) {
        mView = view;
        mDevice = device;
        mDeviceManager = new DeviceInterfaceManager();
    }

    /**
     * The three SeekBar callbacks forward unchanged, so the presenter can be the bar's listener
     * while the view keeps the handling.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mView.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mView.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mView.onStopTrackingTouch(seekBar);
    }

    public void savePirArea(SparseBooleanArray boolArray, int radius){
        mView.showProgressDialog();
        // Subscribers.from wraps the field in a new Subscriber on each call, while the callbacks
        // themselves stay in the field across repeated saves.
        mDeviceManager.setPirArea(mDevice, 0, boolArray, radius, Subscribers.from(mSaveSubscriber));
    }

    public void loadPirArea(){
        mView.showProgressDialog();
        mDeviceManager.fetchPirAreaInfo(mDevice, 0, Subscribers.from(mPirAreaSubscriber));
    }
}
