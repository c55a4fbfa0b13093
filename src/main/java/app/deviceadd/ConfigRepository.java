/*
 * Lazily created singleton that fetches a configuration string through the SaaS provider.
 * loadDeviceConfig runs the fetch on a thread made by RxThread and reports the string to the
 * supplied handler as a message whose what is 1.
 */
package app.deviceadd;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.provider3.ProviderHub;

public class ConfigRepository implements DeviceConfigSource {

    /**
     * Milliseconds passed to getConfig, 10000 by default.
     */
    int timeoutMs = 10000;

    private ConfigRepository() {
    }

    /**
     * The holder class is initialised only on the first getInstance call. JVM class initialisation
     * makes that creation happen once, even across threads.
     */
    private static class InstanceHolder {
        private static ConfigRepository INSTANCE = new ConfigRepository();
    }

    public static ConfigRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }


    @Override
    public void loadDeviceConfig(final Handler handler) {
        BaseRxOnSubscribe role = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String config = ProviderHub.getSaasProvider().getConfig(timeoutMs);
                Handler hander = getHander();
                // If no handler is available, the fetched config is dropped without a message.
                if (hander != null) {
                    hander.obtainMessage(1, config).sendToTarget();
                }
            }
        };
        new RxThread().createThread(role);
    }
}
