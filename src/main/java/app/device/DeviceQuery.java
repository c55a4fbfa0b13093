/*
 * Declares provider lookups over the user's devices: filtered lists of UniDeviceInfo, two checks
 * on a single device, and a serial-number lookup. The lookup's result type T is set by extending
 * types, and only it declares BusinessException.
 */
package app.device;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public interface DeviceQuery<T> extends IBaseProvider {
    List<UniDeviceInfo> getAllDevices(boolean isDomainDevice,boolean isLocalDevice);

    List<UniDeviceInfo> getBoxDevices(boolean isShareDevice,boolean isNeedSqlRefresh);

    List<UniDeviceInfo> getCCTVDevices(boolean isLocalDevice, boolean isShareDevice);

    List<UniDeviceInfo> getDBDevices(boolean isLocalDevice, boolean isSavePwd);

    boolean isChildExist(String deviceId);

    boolean isCanLinkAp(UniDeviceInfo deviceInfo);

    T getDeviceInfoBySnCode(String snCode) throws BusinessException;
}
