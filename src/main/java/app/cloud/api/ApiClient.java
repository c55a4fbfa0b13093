package app.cloud.api;

import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.io.IOException;

/**
 * The app's one SaaS transport: a TelberenClient whose host comes from setHost (the app provider's
 * server address) and whose auth comes from setAuth (the logged-in user's token). Requests that
 * can't be sent or answered give null.
 */
public class ApiClient extends TelberenClient {
    private static final ApiClient INSTANCE = new ApiClient();

    private String clientUa = "";

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Describes this client to the server: every later request carries the values, joined by
     * "/", as its client description.
     */
    public void configure(String clientId, String clientType, String clientMac, String clientOs,
                          String clientOsVersion, String appVersion, int clientProtocol) {
        StringBuilder sb = new StringBuilder();
        for (String value : new String[]{clientType, appVersion, clientOs, clientOsVersion, clientMac, clientId}) {
            if (value != null && !value.isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "/").append(value);
            }
        }
        clientUa = sb.append(sb.length() == 0 ? "" : "/").append(clientProtocol).toString();
    }

    /**
     * The server's reply, or null when the request couldn't be sent or answered.
     */
    public TelberenResponse send(TelberenRequest request, int timeout) {
        request.setClientUa(clientUa);
        try {
            return request(request, timeout);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
