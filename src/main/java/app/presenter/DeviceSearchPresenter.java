/*
 * Produces a new list of device beans for a filter screen from every device in CloudDeviceSource.
 * A device qualifies when its platform value is above 1 and it has a non-empty name. Its bean is
 * added only if a channel list was found and no equal bean is already in the list.
 */
package app.presenter;

import com.mm.android.base.mvp.model.CloudDeviceSource;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.DeviceFilterView;
import app.contract.DeviceFilterPresenter;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchPresenter <T extends DeviceFilterView, F extends CloudDeviceSource> extends BasePresenter<T> implements DeviceFilterPresenter {

    protected F mModel;

    public DeviceSearchPresenter(T v){
        super(v);
        initModel();
    }

    private void initModel(){
        mModel = (F)new CloudDeviceSource();
    }

    @Override
    public ArrayList<DeviceListBean> filterDevices(String keyword) {
        DeviceListBean bean;
        List<DeviceEntity> deviceEntities = mModel.getAllDevices();
        // A new list is built on each call, so results do not carry over between calls.
        ArrayList<DeviceListBean> beanList = new ArrayList<DeviceListBean>();
        for (int i = 0; i < deviceEntities.size(); i++) {
            // The null test comes before equals, so a device without a name is skipped instead of
            // throwing.
            if ((deviceEntities.get(i).getDevPlatform() > 1)
                    && (deviceEntities.get(i).getDeviceName() != null)
                    && !deviceEntities.get(i).getDeviceName().equals("")
                    ) {
                bean = new DeviceListBean();
                bean.setDeviceEntity(deviceEntities.get(i));
                bean.setChannelEntities(mModel.getChannelsBySn(deviceEntities.get(i).getSN()));
                // A device whose channel lookup returns null is dropped even though it passed the
                // checks above.
                if ((!beanList.contains(bean) && null != bean.getChannelEntities())) {
                    beanList.add(bean);
                }
            }
        }
        LogHelper.d("blue", "getDeviceListBeans = " + String.valueOf(beanList.size()), null);

        return beanList;
    }
}
