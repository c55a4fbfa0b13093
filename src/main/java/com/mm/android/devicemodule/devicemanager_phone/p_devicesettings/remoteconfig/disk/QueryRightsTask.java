/*
 * Asks a logged-in device, off the main thread, whether the device's user holds a given right, and
 * passes the answer to a callback on the UI thread. doInBackground fills an IN_QueryRights, runs
 * CommonConfigServer.queryRights on the login handle and records the outcome in an
 * OUT_QueryRights, which onPostExecute delivers.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;

public class QueryRightsTask extends AsyncTask<String, String, Integer> {
    private QueryRightsCallback callback;
    protected Device device;
    private OUT_QueryRights rightsResult;

    public QueryRightsTask(Device device, QueryRightsCallback callback) {
        this.callback = callback;
        this.device = device;
    }

    /**
     * execute must be given at least one string: the first is the right asked for, and an optional
     * second becomes the rights array.
     */
    protected Integer doInBackground(String... strings) {
        IN_QueryRights inQueryRights = new IN_QueryRights();
        inQueryRights.nUserName = this.device.getUserName();
        inQueryRights.right = strings[0];
        if (strings.length > 1) {
            inQueryRights.rights = new String[]{strings[1]};
        }

        OUT_QueryRights outQueryRights = new OUT_QueryRights();
        // The result is stored before the login is checked, so the callback gets this same object
        // on both the error path and the query path.
        this.rightsResult = outQueryRights;
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(this.device);
        // A zero handle skips the query: nHasRight is left unset, and nErrorCode carries the login
        // error that is also returned.
        if (loginHandle.handle == 0L) {
            outQueryRights.nErrorCode = loginHandle.errorCode;
            return loginHandle.errorCode;
        } else {
            boolean result = CommonConfigServer.instance().queryRights(loginHandle.handle, inQueryRights, outQueryRights);
            outQueryRights.nHasRight = result;
            return 0;
        }
    }

    protected void onPostExecute(Integer code) {
        if (this.callback != null) {
            if (this.rightsResult == null) {
                this.rightsResult = new OUT_QueryRights();
                this.rightsResult.nErrorCode = code;
            }

            this.callback.onRightsQueried(this.rightsResult);
        }

    }

    public interface QueryRightsCallback {
        void onRightsQueried(OUT_QueryRights rights);
    }
}
