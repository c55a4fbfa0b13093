/*
 * Sends alarm-region queries and commands through INetSDK to one logged-in device, identified by
 * the handle given to setLoginHandle, which must run first since every other method reads
 * loginHandle.handle. Each get method builds its input, creates a fresh output object, stores it
 * in a public static field and passes it to GetAlarmRegionInfo, so callers read the result from
 * that field after a true return. Set methods pass a caller-built input to SetAlarmRegionInfo and
 * return only whether it succeeded. Every call passes the same 5000 timeout argument and reports
 * failure by returning false, with GetLastError in its message, instead of throwing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.manager;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_ALARMMODE;
import com.company.NetSDK.NET_IN_GET_AREAS_STATUS;
import com.company.NetSDK.NET_IN_GET_AREAZONES;
import com.company.NetSDK.NET_IN_GET_BYPASSMODE;
import com.company.NetSDK.NET_IN_GET_OUTPUT_STATE;
import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.company.NetSDK.NET_OUT_GET_ALARMMODE;
import com.company.NetSDK.NET_OUT_GET_AREAS_STATUS;
import com.company.NetSDK.NET_OUT_GET_AREAZONES;
import com.company.NetSDK.NET_OUT_GET_BYPASSMODE;
import com.company.NetSDK.NET_OUT_GET_OUTPUT_STATE;
import com.company.NetSDK.NET_OUT_SET_ALARMMODE;
import com.company.NetSDK.NET_OUT_SET_BYPASSMODE;
import com.company.NetSDK.NET_OUT_SET_OUTPUT_STATE;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.utils.LogUtil;

public class WiredDeviceManager {

    /**
     * The static result fields are shared by all instances and replaced by the next call of the
     * matching get method even when that call fails, so after a false return the field holds a
     * new, unfilled object.
     */
    public static NET_OUT_GET_AREAS_STATUS areasStatusResult;
    private static WiredDeviceManager instance;
    public static NET_OUT_GET_ALARMMODE armModeResult;
    public static NET_OUT_GET_BYPASSMODE bypassModeResult;
    public static NET_OUT_GET_OUTPUT_STATE outputStateResult;
    //区域列表
    public static NET_OUT_GET_AREAZONES areaZonesResult;
    //第二输出
    public static NET_OUT_GET_OUTPUT_STATE secondOutputStateResult;

    /**
     * Null until setLoginHandle runs; any query or command before that throws NullPointerException
     * when reading handle.
     */
    private LoginHandle loginHandle;

    /**
     * Public, so instances besides the shared one can be made; they share the static result fields
     * but each keeps its own loginHandle.
     */
    public WiredDeviceManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static WiredDeviceManager getInstance() {
        if (instance == null) {
            instance = new WiredDeviceManager();
        }
        return instance;
    }

    public boolean setArmMode(NET_IN_SET_ALARMMODE net_in_get_armMode) {

        NET_OUT_SET_ALARMMODE net_out_set_armMode = new NET_OUT_SET_ALARMMODE();
        // Command 1; the output object is local and discarded, so only the boolean reaches the
        // caller.
        boolean isOK = INetSDK.SetAlarmRegionInfo(loginHandle.handle, 1, net_in_get_armMode, net_out_set_armMode, 5000);
        if(isOK){
            LogUtil.d("WiredDeviceManager","setArmMode success.");
            return true;
        }else{
            LogUtil.d("WiredDeviceManager","setArmMode failed."+ INetSDK.GetLastError());
            return false;
        }
    }

    /**
     * 查询区域状态
     *
     * @return
     */
    public boolean getAreasStatus() {
        NET_IN_GET_AREAS_STATUS areas_status = new NET_IN_GET_AREAS_STATUS();
        areas_status.emType = 2;
        // The result object is replaced before the call, so a reference a caller kept to the
        // previous areasStatusResult still shows the old data.
        areasStatusResult = new NET_OUT_GET_AREAS_STATUS();
        boolean isOK = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 8,
                areas_status, areasStatusResult, 5000);
        if(isOK){
            String result = "nAreaRet:" + areasStatusResult.nAreaRet + " net_area_statuses: " + areasStatusResult.stuAreaStatus;
            return true;
        }else{
            String result = "getAreasStatus failed."+ INetSDK.GetLastError();
            return false;
        }
    }

    /**
     * 获取布防模式
     *
     * @return
     */
    public boolean getArmMode() {
        //布防模式
        NET_IN_GET_ALARMMODE net_in_get_armMode = new NET_IN_GET_ALARMMODE();
        armModeResult = new NET_OUT_GET_ALARMMODE();
        // Command 2; on success the log shows nArmModeRet and stuArmMode from armModeResult.
        boolean isOK = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 2,
                net_in_get_armMode, armModeResult, 5000);
        if(isOK){
            LogUtil.d("WiredDeviceManager","getArmMode success.");
            LogUtil.d("WiredDeviceManager","nArmModeRet:"+armModeResult.nArmModeRet+" arrModes:"+armModeResult.stuArmMode);
            return true;
        }else{
            LogUtil.d("WiredDeviceManager","getArmMode failed."+ INetSDK.GetLastError());
            return false;
        }
    }

    /**
     * 查询防区的模式
     *
     * @return
     */
    public boolean getBypassMode() {
        NET_IN_GET_BYPASSMODE net_in_get_bypassMode = new NET_IN_GET_BYPASSMODE();
        // 72 slots hold {1, 2, ..., 72}.
        int[] arrZone = new int[72];
        // 72 项依次填入 1..72
        for(int i = 0;i < arrZone.length;i++){
            arrZone[i] = i + 1;
        }
        net_in_get_bypassMode.arrZones = arrZone;
        // nZoneNum counts all 72 slots.
        net_in_get_bypassMode.nZoneNum = arrZone.length;
        bypassModeResult = new NET_OUT_GET_BYPASSMODE();
        // Command 3 with the 72 zone numbers built above; on success arrModes is read only for its
        // length in the log.
        boolean isOK = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 3,
                net_in_get_bypassMode, bypassModeResult, 5000);
        if (isOK) {
            LogUtil.d("WiredDeviceManager", "getBypassMode success.");
            int[] arrModes = bypassModeResult.arrModes;
            LogUtil.d("WiredDeviceManager", "nZoneRet:" + bypassModeResult.nZoneRet + " arrModes:" + arrModes.length);
            return true;
        } else {
            LogUtil.d("WiredDeviceManager", "getBypassMode failed." + INetSDK.GetLastError());
            return false;
        }
    }

    public boolean getOutputState() {
        NET_IN_GET_OUTPUT_STATE net_in_get_output_state = new NET_IN_GET_OUTPUT_STATE();
        // Uses the same command 9 as getSecondOutputState; only emType (1 here, 2 there) and the
        // receiving static field differ, so the two results do not overwrite each other.
        net_in_get_output_state.emType = 1;
        outputStateResult = new NET_OUT_GET_OUTPUT_STATE();
        boolean isOK = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 9,
                net_in_get_output_state, outputStateResult, 5000);
        if(isOK){
            String result = "nStateRet:" + outputStateResult.nStateRet + " arrStates: " + outputStateResult.arrStates;
            return true;
        }else{
            String result = "getOutputState failed."+ INetSDK.GetLastError();
            return false;
        }
    }

    /**设置旁路模式**/
    public boolean setBypassMode(NET_IN_SET_BYPASSMODE bypassmode){
        NET_OUT_SET_BYPASSMODE net_out_set_bypassmode = new NET_OUT_SET_BYPASSMODE();
        // Command 2 of SetAlarmRegionInfo; this number is independent of the 2 that getArmMode
        // passes to GetAlarmRegionInfo, since get and set calls take separate command numbers.
        boolean isOK = INetSDK.SetAlarmRegionInfo(loginHandle.handle, 2, bypassmode, net_out_set_bypassmode, 5000);
        if(isOK){
            LogUtil.d("WiredDeviceManager","setBypassMode success.");
            return true;
        }else{
            LogUtil.d("WiredDeviceManager","setBypassMode failed."+ INetSDK.GetLastError());
            return false;
        }
    }

    /**获取区域信息列表**/
    public boolean getAreaZones(int[] arrArea,int nAreaNum){
        NET_IN_GET_AREAZONES net_in_get_areazones = new NET_IN_GET_AREAZONES();
        // arrArea and nAreaNum are passed exactly as given; unlike getBypassMode, the count is not
        // derived from the array length or checked against it.
        net_in_get_areazones.arrArea = arrArea;
        net_in_get_areazones.nAreaNum = nAreaNum;
        areaZonesResult = new NET_OUT_GET_AREAZONES();
        boolean isOK = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 4,
                net_in_get_areazones, areaZonesResult, 5000);
        if(isOK){
            String result = "nAreaRet:"+areaZonesResult.nAreaRet+" NET_AREA_INFO[]:"+areaZonesResult.stuAreaInfo.length;
            return true;
        }else{
            String result = "getAreaZones failed."+ INetSDK.GetLastError();
            return false;
        }
    }

    /**
     * 查询第二输出
     *
     * @return
     */
    public boolean getSecondOutputState() {
        NET_IN_GET_OUTPUT_STATE net_in_get_output_state = new NET_IN_GET_OUTPUT_STATE();
        net_in_get_output_state.emType = 2;
        secondOutputStateResult = new NET_OUT_GET_OUTPUT_STATE();
        boolean isOK = INetSDK.GetAlarmRegionInfo(loginHandle.handle, 9,
                net_in_get_output_state, secondOutputStateResult, 5000);
        if(isOK){
            String result = "nStateRet:" + secondOutputStateResult.nStateRet + " arrStates: " + secondOutputStateResult.arrStates;
            return true;
        }else{
            String result = "getOutputState failed."+ INetSDK.GetLastError();
            return false;
        }
    }

    /**
     * 控制本地输出
     **/
    public boolean setOutputState(NET_IN_SET_OUTPUT_STATE net_in_set_output_state) {
        NET_OUT_SET_OUTPUT_STATE net_out_set_output_state = new NET_OUT_SET_OUTPUT_STATE();
        // Command 3; unlike setArmMode and setBypassMode, neither success nor failure is logged.
        boolean isOK = INetSDK.SetAlarmRegionInfo(loginHandle.handle, 3,
                net_in_set_output_state, net_out_set_output_state, 5000);
        if (isOK) {
            return true;
        } else {
            String result = "setOutputState failed." + INetSDK.GetLastError();
            return false;
        }
    }

    /**
     * Must run before any query or command; calling it again points every later call at the new
     * login handle.
     */
    public void setLoginHandle(LoginHandle loginHandle) {
        this.loginHandle = loginHandle;
    }


}
