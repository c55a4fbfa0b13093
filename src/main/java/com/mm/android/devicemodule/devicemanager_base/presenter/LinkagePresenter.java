/*
 * Reads and writes a device's disable-linkage time section through the advanced config model.
 * applyLinkageDevice loads the section and shows it; applyLinkageSection saves a section together
 * with an on/off state. Each call builds its own Handler that closes the progress dialog and maps
 * result codes 1 and 2 to view updates.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.os.Handler;
import android.os.Message;

import app.ids.alt.StringRes;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LinkageTimePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LinkageTimeView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AdvancedConfigModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AdvancedConfigModelImpl;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * 联动防区Presenter
 */

public class LinkagePresenter<T extends LinkageTimeView, M extends AdvancedConfigModel> extends BasePresenter<T> implements LinkageTimePresenter {
    private M model;
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION linkageSection;

    public LinkagePresenter(T mView) {
        super(mView);
        this.model = (M) new AdvancedConfigModelImpl();
    }

    @Override
    public void applyLinkageDevice(Device device) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The no-argument Handler binds to the calling thread's Looper, so these methods must be
        // called from a thread that has one.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mView.get() == null) {//防止Activity关闭导致报错
                    return;
                }
                mView.get().hideProgressDialog();
                // For a load, 1 carries the section in obj and 2 shows the saved notice; any other
                // code only closes the dialog.
                switch (msg.what) {
                    case 1:
                        // The last loaded section is kept in this field, but nothing else in this
                        // class reads it.
                        linkageSection = (NET_CFG_DISABLE_LINKAGE_TIME_SECTION) msg.obj;
                        mView.get().showLinkageSection(linkageSection);
                        break;

                    case 2:
                        mView.get().showLinkageSaved();
                        break;

                    default:
                        break;
                }
            }
        };
        model.loadAdvancedConfig(mHandler, device);
    }

    @Override
    public void applyLinkageSection(final NET_CFG_DISABLE_LINKAGE_TIME_SECTION section, Device device, final boolean state) {

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mView.get() == null) {//防止Activity关闭导致报错
                    return;
                }
                mView.get().hideProgressDialog();
                switch (msg.what) {
                    // For a save, 1 applies the requested state to the view switch and 2 shows the
                    // empty notice; any other code only closes the dialog.
                    case 1:
                        mView.get().setLinkageEnabled(state);
                        break;
                    case 2:
                        mView.get().showLinkageEmpty();
                        break;
                    default:
                        break;
                }
            }
        };
        model.saveLinkageTimeSection(mHandler, device, state, section);
    }
}
