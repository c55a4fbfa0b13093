package com.mm.android.mobilecommon.mm.base;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * A background operation on a device: logs in to mLoginDevice (set by the subclass), runs
 * {@link #doTask} with the login and hands its result code (0 for success) to onPostExecute on
 * the main thread. When the login fails the task is not run and the login's error code is the
 * result. P is the progress type. The parameters are Objects because most tasks extend the raw type,
 * whose execute(...) hands over an Object[]; they are read as the Strings that callers pass.
 */
public abstract class BaseTask<P> extends AsyncTask<Object, P, Integer> {
    protected Device mLoginDevice;

    protected abstract Integer doTask(LoginHandle loginHandle, String... params);

    @Override
    protected Integer doInBackground(Object... params) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
        if (loginHandle == null || loginHandle.handle == 0) {
            return loginHandle != null && loginHandle.errorCode != 0 ? loginHandle.errorCode : -1;
        }
        return doTask(loginHandle, java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Integer result) {
    }
}
