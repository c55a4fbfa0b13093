/*
 * Runs as an RxJava OnSubscribe that looks up the device shown in a window and fetches its login
 * handle from LoginModule. The subscriber passed to call is not used. Results go either to a
 * Handler as a message with what 2, or to the subclass through onLoginResult. The Handler is held
 * weakly. When it is gone, failures are passed to onLoginResult instead of being dropped, and
 * exceptions are then only printed or ignored.
 */
package com.mm.android.playmodule.base;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.lang.ref.WeakReference;

import rx.Observable;

public abstract class LoginTask implements Observable.OnSubscribe{
    /**
     * Weak so that a pending task does not keep a Handler, and through it its owner, alive;
     * getHandler may therefore return null.
     */
    private WeakReference<Handler> handler;
    WindowInfo windowInfo;

    public LoginTask(Handler handler,WindowInfo windowInfo) {
        this.handler = new WeakReference<>(handler);
        this.windowInfo = windowInfo;
    }

    public Handler getHandler() {
        return handler.get();
    }

    @Override
    public void call(Object o) {

        // 5001 means no device was found and 5002 means a nonzero handle was obtained. A zero
        // handle carries the error code reported by LoginModule instead.
        int errorCode = 0;
        long loginHandle = 0;
        try {
            Device device = PlayHelper.getWindowDevice(windowInfo);
            if (device != null) {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                loginHandle = handle.handle;
                if (loginHandle == 0) {
                    errorCode = handle.errorCode;
                } else {
                    errorCode = 5002;
                }
            } else {
                errorCode = 5001;
            }
            // Any result other than a valid login handle is reported to the handler, if still alive
            if (errorCode != 5002) {
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(2, errorCode).sendToTarget();
                    return;
                }
            }

            onLoginResult(errorCode, loginHandle);
        }catch (BusinessException e){
            Handler handler = getHandler();
            if(handler != null){
                // The business error code goes in arg1 and the expand code in arg2, with the
                // exception itself as obj, so the receiver can read both codes.
                handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }
        }catch (Exception e){
            e.printStackTrace();
            Handler handler = getHandler();
            if(handler != null){
                // Unexpected exceptions are reported as code 1 with expand code 1 and a fresh
                // BusinessException, so the receiver always finds a BusinessException in obj.
                handler.obtainMessage(2, 1, 1, new BusinessException()).sendToTarget();
            }
        }
    }

    /**
     * Called with 5002 and the nonzero handle on success, and also with a failure code when the
     * handler was no longer available. A BusinessException thrown here is caught by call and
     * reported through the handler.
     */
    public abstract void onLoginResult(int errorCode, long loginHandle)throws BusinessException;
}
