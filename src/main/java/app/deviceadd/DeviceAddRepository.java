/*
 * Contract for device-add storage and commands: existence checks by serial or name for an add
 * type, calls that answer asynchronously through a Handler (bind time, saved device list, rings,
 * keep time), and methods that build, save, bind or add Device records. The presenters use it
 * through a DeviceAddHelper instance.
 */
package app.deviceadd;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

import java.util.ArrayList;
import java.util.List;

public interface DeviceAddRepository {

    /**
     * 查看设备是否存在
     * @param sn 根据sn
     * @return true:存在
     */
    boolean isDeviceExist(String sn, int addType);

    /**
     * DeviceSelectPresenter passes the chosen list index as bindTime. Its handler reads what 1 as
     * a Boolean result in obj, and any other what as an error code in arg1.
     */
    void setBindTime(String sn, int bindTime, Handler handler);

    /**
     * 保存设备列表
     */
    void saveDeviceList(String doorbell, List<String> devicelist, Handler handler);

    /**
     * Takes the same addType argument as isDeviceExist.
     */
    boolean isNameExist(String name, int addType);


    /**
     * DeviceInputPresenter looks up serials with addType 1 or 2 depending on the add mode.
     */
    ArrayList<Integer> getChannelList(int num);

    void queryRings(String sn, Handler handler);

    void setDeviceCredentials(String p2pid, String pwd);

    void setKeepTime(String sn, int keepTime, Handler handler);

    /**
     * 保存设备，其通道名为 "Channel 01"；返回设备 id
     */
    int addSingleChannelDevice(Device device);

    /**
     * 保存设备；返回设备 id
     */
    int addDevice(Device device);

    /**
     * 绑定设备
     */
    int bindDevice(Device device, Context activity, LoginHandle loginHandle);

    /**
     * 添加设备，带有登陆步骤操作
     */
    int addDeviceWithLogin(Device device, Context activity, LoginHandle loginHandle);

    /**
     * 构建设备对象
     */
    Device buildDevice(String sn,String loginname, String loginpsw, String name, String username, String pwd);
}
