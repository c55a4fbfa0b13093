package app.cloud.api;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenClient;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.io.IOException;

/**
 * The app's one SaaS transport: a TelberenClient whose host comes from setHost (the app provider's
 * server address) and whose auth comes from setAuth (the logged-in user's token). Requests that
 * can't be sent or answered give null; a reply whose code is not success throws (see error).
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
     * The server's reply, or null when the request couldn't be sent or answered. A reply whose
     * code is not "0" throws the error that the code maps to.
     */
    public TelberenResponse send(TelberenRequest request, int timeout) throws BusinessException {
        request.setClientUa(clientUa);
        TelberenResponse response;
        try {
            response = request(request, timeout);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (response instanceof SaasApiResponse && !"0".equals(((SaasApiResponse) response).getApiRetCode())) {
            throw error(((SaasApiResponse) response).getApiRetCode(), ((SaasApiResponse) response).getApiRetMsg());
        }
        return response;
    }

    /**
     * The app's error for a server code: a numeric code is the app's error code (its text in
     * UniBusinessErrorTip), with the server's message as the description; a text code, such as
     * "OP1009", is kept as the error's code string.
     */
    static BusinessException error(String code, String msg) {
        BusinessException e;
        try {
            e = new BusinessException(Integer.parseInt(code));
        } catch (NumberFormatException notNumeric) {
            e = new BusinessException(code);
        }
        e.errorDescription = msg == null ? "" : msg;
        return e;
    }
}
