/*
 * Builds the list of devices handed to a LoadingView. When bundle or intent data arrives, it walks
 * every device from DeviceListSource and keeps those whose platform value is above 1. It pairs
 * each kept device with its channels, looked up by serial number, and appends the pair to dl
 * unless an equal bean is already there. getDeviceList returns that same list object, so callers
 * see later additions.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;

import app.contract.DevicePresenter;
import app.contract.LoadingView;

import com.mm.android.base.mvp.model.DeviceListSource;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenter <T extends LoadingView, F extends DeviceListSource>extends BasePresenter<T> implements DevicePresenter {
    protected F mModel;
    /**
     * Grows across dispatch calls and is not cleared here; duplicates are kept out only through
     * DeviceListBean equality.
     */
    private List<DeviceListBean> dl = new ArrayList<>();
    public DeviceListPresenter(T v) {
        super(v);
        initModel();
    }

    @Override
    public List<DeviceListBean> getDeviceList() {
        return dl;
    }

    protected void initModel(){
        mModel = (F) new DeviceListSource();
    }

    @Override
    public void dispatchBundleData(Bundle bundleData) {
        super.dispatchBundleData(bundleData);
        // The module value is read only when data is present; the device scan below runs even for
        // a null bundle.
        if (bundleData != null){
            bundleData.getString("module");
        }
        DeviceListBean deviceListBean;
        List<DeviceEntity> list = mModel.getDevices();
        for (int i = 0; i < list.size(); i++) {
            // Platform values 0 and 1 are skipped; for example, a device reporting 2 is listed.
            if (list.get(i).getDevPlatform() > 1) {
                deviceListBean = new DeviceListBean();
                deviceListBean.setDeviceEntity(list.get(i));
                deviceListBean.setChannelEntities(mModel.getChannelsBySn(list.get(i).getSN()));
                // A second dispatch adds nothing for beans equal to ones already in dl; each check
                // is a linear scan of dl.
                if (!dl.contains(deviceListBean)) {
                    dl.add(deviceListBean);
                }
            }

        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Same scan as dispatchBundleData; a null intent still triggers it.
        if (intent != null){
            intent.getStringExtra("module");
        }
        DeviceListBean deviceListBean;
        List<DeviceEntity> list = mModel.getDevices();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDevPlatform() > 1) {
                deviceListBean = new DeviceListBean();
                deviceListBean.setDeviceEntity(list.get(i));
                deviceListBean.setChannelEntities(mModel.getChannelsBySn(list.get(i).getSN()));
                if (!dl.contains(deviceListBean)) {
                    dl.add(deviceListBean);
                }
            }

        }
    }
}
