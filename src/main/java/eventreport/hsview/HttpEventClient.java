package eventreport.hsview;

import android.text.TextUtils;

import com.mm.android.eventcollectionmodule.JJEvent.exception.EventException;
import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.io.IOException;

/**
 * Client of the log report server (TelberenHttpClient is the one of the trace server).
 */
class HttpEventClient extends TelberenClient {
    private static volatile HttpEventClient sInstance;

    private HttpEventClient() {
    }

    public static HttpEventClient getInstance() {
        if (sInstance == null) {
            synchronized (HttpEventClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpEventClient();
                }
            }
        }
        return sInstance;
    }

    /** An empty host keeps the one set before; a host with ":443" is reached over https. */
    public void setHostAddress(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        super.setHost(host, host.contains(":443") ? 1 : 0);
    }

    /** Sends the request; a failure to reach the server is rethrown as EventException. */
    <T extends TelberenResponse> T sendRequest(TelberenRequest request) {
        try {
            return (T) super.request(request, 5000);
        } catch (IOException e) {
            throw new EventException(e);
        }
    }
}
