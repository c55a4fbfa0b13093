/*
 * Drives a settings screen where the user picks a list of rings (request 9) and a single ring
 * index (request 99) for a device, then saves them through the repository. onActivityResult stores
 * each choice, updates the view's text or title, and enables the save control when either choice
 * is set. loadData saves the ring list first; when that succeeds and an index is also set, it
 * chains into saving the index. With only an index, it saves the index alone. Results arrive
 * through Handlers, where what 20000 means success, and every save reads the serial set by
 * dispatchIntentData.
 */
package app.adddevice.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import device.setup.contract.ActivityPresenter;
import device.setup.contract.InputView;
import app.deviceadd.DeviceAddHelper;
import app.deviceadd.DeviceAddRepository;
import app.ids.main.StringRes;

import java.util.ArrayList;

public class RingSettingPresenter<T extends InputView, F extends DeviceAddRepository> extends BasePresenter<T> implements ActivityPresenter {
    /**
     * Starts empty and is replaced as a whole by the list from a request 9 result, which may be
     * null.
     */
    private ArrayList<String> selectedRings;

    private DeviceEntity device;
    private Context context;
    /**
     * Assigned from a new DeviceAddHelper in the constructor, so every repository call goes to
     * that class.
     */
    protected F model;

    public RingSettingPresenter(T view, Context context) {
        super(view);
        this.context = context;
        model = (F) new DeviceAddHelper();
        selectedRings = new ArrayList();
    }

    @Override
    public void loadData() {
        // A save starts only when at least one entry or a ring index is chosen. Otherwise a
        // prompt shows instead.
        if (selectedRings != null && selectedRings.size() > 0) {
            saveRings();
            return;
        }
        // Reached only when no rings are selected, so this saves the index without touching the
        // ring list.
        if (ringIndex != -1) {
            saveRingIndex();
            return;
        }
        mView.get().showToastInfo(StringRes.add_device_about_ds_please_select, 0);
    }

    /**
     * 参数保存
     */

    public void saveRings() {

        // On success with ringIndex set, this chains into saveRingIndex, which shows its own
        // progress dialog; otherwise it reports success directly.
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 20000) {
                    if (ringIndex != -1) {
                        saveRingIndex();
                    } else {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                        mView.get().hideKeyboard();
                    }
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                }

            }
        };
        // For example, with rings [a, b] and ringIndex 1, this save runs first, and on 20000 the
        // handler calls saveRingIndex for index 1.
        model.saveDeviceList(device.getSN(), selectedRings, handler);
    }

    /**
     * -1 means no ring index is chosen; a request 99 result sets it and also falls back to -1 when
     * the extra is absent.
     */
    private int ringIndex = -1;

    public void saveRingIndex() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 20000) {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                    mView.get().hideKeyboard();
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, 0);
                }

            }
        };
        // Sends the chosen index through setKeepTime with the device serial, with the same success
        // and failure toasts as saveRings.
        model.setKeepTime(device.getSN(), ringIndex, handler);
    }

    @Override
    public void selectPosition(int position) {

    }

    @Override
    public void refreshList() {
        // Exit confirmation: the confirm button only hides the keyboard, and the cancel button
        // dismisses the dialog.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(StringRes.add_device_ds_exit);
        builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                mView.get().hideKeyboard();
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }

        }).show();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
    }

    @Override
    public void removeAt(int index) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                // The dialog is hidden before the active check, so a view that is no longer active
                // gets no toast.
                if (!mView.get().isViewActive()) {
                    return;
                }
                switch (msg.what) {
                    // what 1 is success with a Boolean in obj, and only true shows the success
                    // toast; any other what maps arg1 to an error message.
                    case 1:
                        if ((boolean) msg.obj) {
                            mView.get().showToastInfo(StringRes.common_msg_save_cfg_success);
                        }
                        break;
                    default:
                        mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };
        // Passes the index to setBindTime together with the device serial.
        model.setBindTime(device.getSN(), index, handler);
    }

    @Override
    public ArrayList<String> getSelectedList() {
        // Returns the field itself, which may be null after a request 9 result that lacked the
        // extra.
        return selectedRings;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            // A result without the extra leaves selectedRings null, which the checks below and
            // loadData treat like an empty list.
            selectedRings = (ArrayList<String>) data.getSerializableExtra("selectedRings");
            if (selectedRings != null && selectedRings.size() > 0) {
                // Shows the count as text; for example, three selected entries show "3".
                mView.get().showText(selectedRings.size() + "");
            } else {
                mView.get().showText(context.getString(StringRes.add_device_please_select));
            }

            // && binds tighter than ||, so the control is enabled when the list is non-empty or an
            // index is set.
            if (null != selectedRings && selectedRings.size() > 0 || -1 != ringIndex) {
                mView.get().setEnabled(true);
            } else {
                mView.get().setEnabled(false);
            }
        }
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            // A missing extra defaults to -1, which counts as no index.
            ringIndex = data.getIntExtra("index", -1);
            if (-1 != ringIndex) {
                // Indexes 0 to 2 get fixed titles; any other value besides -1 leaves the title as
                // it was.
                switch (ringIndex) {
                    case 0:
                        mView.get().showTitle("Ringtone 1");
                        break;

                    case 1:
                        mView.get().showTitle("Ringtone 2");
                        break;

                    case 2:
                        mView.get().showTitle("Ringtone 3");
                        break;
                }

            } else {
                mView.get().showTitle(context.getString(StringRes.add_device_please_select));
            }
            if (null != selectedRings && selectedRings.size() > 0 || -1 != ringIndex) {
                mView.get().setEnabled(true);
            } else {
                mView.get().setEnabled(false);
            }
        }
    }

    @Override
    public DeviceEntity getDevice() {
        return device;
    }
}
