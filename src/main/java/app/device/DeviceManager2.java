package app.device;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * The type parameter T is bounded by UniDeviceInfo, so an implementation can only be bound to that
 * class or a subclass of it.
 */
public interface DeviceManager2<T extends UniDeviceInfo> extends DeviceQuery<T> {
   //-------------------------查询类接口----------------------------------
   //根据deviceId判断该设备是否是分享给本账号的设备
   boolean isSharedDevice(String deviceId);

   /** The messages of a shared device can't be deleted. */
   default boolean isDeleteForbidden(String deviceId) {
      return isSharedDevice(deviceId);
   }

   default boolean isProtectedDevice(String deviceId) {
      return isSharedDevice(deviceId);
   }

   /** Redeclared so that callers of the raw type get a UniDeviceInfo. */
   @Override
   T getDeviceInfoBySnCode(String snCode) throws BusinessException;

   //------------------------更新类接口-------------------------------------
   /** Posts the device as what 1 (obj null when unknown); fromServer asks the cloud first. */
   void queryDeviceInfo(String snCode, boolean fromServer, Handler handler);
   /** Switches the alarm sound (siren) of the device on or off; what 1 on success. */
   void setAlarmAudio(String snCode, boolean enabled, Handler handler);
   /**
    * This takes a plain UniDeviceInfo rather than T, so any device info object can be passed
    * whatever T is bound to.
    */
   boolean isIgnoreSupported(UniDeviceInfo childDevice);

   //-------------------------属性操作类接口--------------------------
   //设置设备在线状态
   void syncOnlineState(String deviceId, String online);
   void updateOnlineState(String deviceId, String online);

//获取设备实体类
   DeviceEntity getDevice(String deviceId);
   //获取设备类型
   int getDeviceType2(String deviceId);

   boolean isDoorLock(String deviceId);

   /**
    * BusinessException is checked, so every caller has to catch it or declare it.
    */
   boolean isLoggedIn() throws BusinessException;
   String getDevicePassword(String deviceId);

   String getDeviceName(String deviceId);

   /** The app's device features, e.g. "PTZ,FishEye,...". */
   String getDeviceAbility();

   /** The string id of the text for a device error code. */
   int getErrorStringRes(Context context, int errorCode, String type);

   /** Leaves the device page. */
   void goBack(Fragment fragment);

   /** Opens the device list to pick a device of the type. */
   void openDeviceList(Fragment fragment, int deviceId, String type);

   /** The account mode where devices are shared (DCloud accounts). */
   boolean isShareMode();

   /** Sends the edited local device to the cloud copy. */
   boolean modifyDevice(LocalDeviceToCloudEntity entity, int timeout) throws BusinessException;

   /** Marks a device of the app's id space (cloud ids from 1000000) online (1) or offline (0). */
   void updateDeviceStatus(int deviceId, int status);
}
