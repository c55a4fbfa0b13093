/*
 * Reads the device configuration named "VTOCallInfo" through a login handle and reports a status
 * code and the caller's output object to a listener. It runs as a BaseTask: doTask makes the
 * request, then onPostExecute passes the result on.
 */
package com.mm.buss.door;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class VtoCallInfoTask extends BaseTask {
    private ResultListener listener;
    private Object outData;

    public VtoCallInfoTask(Device device, ResultListener listener, Object out) {
        mLoginDevice = device;
        this.listener = listener;
        // This same object is later set as out.outData for getNewDevConfig and then handed to the
        // listener, so the caller reads the result from the object it supplied.
        outData = out;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nChannelID = -1;
        in.nStrCommand = "VTOCallInfo";
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = outData;
        boolean ret = CommonConfigServer.instance().getNewDevConfig(handle.handle, in, out);
        // The result is 0 only when getNewDevConfig returned true; otherwise it is whatever error
        // code was left in out.nErrorCode.
        return ret ? 0 : out.nErrorCode;
    }

    @Override
    protected void onPostExecute(final Integer code) {
        if (listener != null) {
            listener.onResult(code, outData);
        }
    }

    public interface ResultListener {
        /**
         * 结果回调
         *
         * @param code  错误码：操作成功0，操作失败其他
         * @param valid 结果数据
         */
        void onResult(int code, Object valid);
    }

}
