/*
 * A single TelberenClient subclass sets its host and sends requests with a fixed timeout, logging
 * request and response details. An IOException from the base request is rethrown as an
 * EventException built from that exception's cause.
 */
package eventreport.hsview;

import android.text.TextUtils;

import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;
import com.mm.android.eventcollectionmodule.JJEvent.exception.EventException;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.io.IOException;

class TelberenHttpClient extends TelberenClient {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TelberenHttpClient sInstance;

    private TelberenHttpClient() {
    }

    public static TelberenHttpClient getInstance() {
        if (sInstance == null) {
            synchronized (TelberenHttpClient.class) {
                if (sInstance == null) {
                    sInstance = new TelberenHttpClient();
                }
            }
        }
        return sInstance;
    }

    public void setHostAddress(String host) {
        // A null or empty host is ignored and the host set earlier is kept.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        super.setHost(host, host.contains(":443") ? 1 : 0);
    }

    <T extends TelberenResponse> T sendRequest(TelberenRequest request) {
        return executeRequest(request, 5000);
    }

    private <T extends TelberenResponse> T executeRequest(TelberenRequest telberenRequest, int timeOut) {
        TelberenResponse response = null;

        // A null request skips sending and makes the method return null.
        if (telberenRequest != null) {
            try {
                LogUtil.d("JJEvent-->", "TelberenResponse REQUEST Start =" + telberenRequest.getClass().getSimpleName());
                response = super.request(telberenRequest, timeOut);
                LogUtil.d("JJEvent-->", "TelberenResponse REQUEST End ContentType=" + telberenRequest.getContentType() + " body= " + telberenRequest.getBody() + "-----Method=" + telberenRequest.getMethod() + "-----Uri=" + telberenRequest.getUri());
            } catch (IOException e) {
                LogUtil.d("JJEvent-->", e.getMessage());
                // The wrapped value is e.getCause(), not e, so an IOException with no cause yields
                // an EventException with a null cause. The method declares no throws, so
                // EventException must be unchecked.
                EventException eventException = new EventException(e.getCause());
                throw eventException;
            }
        }

        if (response != null) {
            LogUtil.d("JJEvent-->", "TelberenResponse RESPONSE NAME =" + response.getClass().getName() + "-----body=" + response.getBody() + "-----code=" + response.getCode() + "-----desc=" + response.getDesc());
        }

        // The cast is unchecked, so a caller expecting the wrong response type gets a
        // ClassCastException where it assigns the result.
        return (T) response;
    }


}
