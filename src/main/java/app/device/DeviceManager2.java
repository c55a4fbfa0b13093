package app.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * The type parameter T is bounded by UniDeviceInfo, so an implementation can only be bound to that
 * class or a subclass of it.
 */
public interface DeviceManager2<T extends UniDeviceInfo> extends IBaseProvider {
   //-------------------------查询类接口----------------------------------
   //根据deviceId判断该UDID是否是UUID
   boolean isThirdDevice(String deviceId);
   //------------------------更新类接口-------------------------------------
   void refreshDevices(String cmd, boolean fromServerOnly, Handler handler);
   void syncDevice(String cmd, boolean fromServerOnly, Handler handler);
   /**
    * This takes a plain UniDeviceInfo rather than T, so any device info object can be passed
    * whatever T is bound to.
    */
   boolean checkDevice(UniDeviceInfo childDevice);

   //-------------------------属性操作类接口--------------------------
   //设置设备名称
   void setDeviceName(String deviceId, String modifyName);
   void updateDeviceAlias(String deviceId, String alias);

//获取设备实体类
   DeviceEntity getDeviceEntity(String deviceId);
   //获取设备类型
   int getDeviceType2(String deviceId);

   boolean isDeviceOnline(String deviceId);

   /**
    * BusinessException is checked, so every caller has to catch it or declare it.
    */
   boolean isReady() throws BusinessException;
   String getDeviceModel(String deviceId);
}
