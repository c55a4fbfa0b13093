package app.cloud.api;

import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.client.RestApiClient;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

/**
 * The open-platform transport: posts request beans through a RestApiClient made for the app's
 * open-platform host, app id and secret. Requests that can't be sent or answered give null; a
 * reply whose code is not success throws, as ApiClient's do.
 */
public class RequestSender {
    /** Codes that tell a device's bind state (by this account, by another): their callers read them. */
    private static final List<String> BIND_STATES = Arrays.asList("DV1003", "DV1001");
    private static RestApiClient client;
    private static boolean configured;

    private RequestSender() {
    }

    /**
     * hostPort is "host:port"; the cloud.server setting, when set, names the server instead.
     */
    public static synchronized void configure(String hostPort, String appId, String appSecret) {
        client = new RestApiClient(hostPort, appId, appSecret);
        configured = true;
    }

    public static BaseResponse send(BaseRequest request, int timeout) throws BusinessException {
        RestApiClient current;
        synchronized (RequestSender.class) {
            if (client == null) {
                client = new RestApiClient("", "", "");
            }
            current = client;
        }
        BaseResponse response;
        try {
            response = current.request(request, timeout);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (!"0".equals(response.getApiRetCode()) && !BIND_STATES.contains(response.getApiRetCode())) {
            throw ApiClient.error(response.getApiRetCode(), response.getApiRetMsg());
        }
        return response;
    }

    /**
     * Device credentials travel encrypted for the device sn under the open-platform secret, as
     * Base64 text; a credential that the phone does not keep (a device bound elsewhere) stays unset.
     */
    public static String encrypt(String text, String sn) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        byte[] plain = text.getBytes("UTF-8");
        byte[] out = new byte[plain.length * 2 + 64];
        int[] outLen = new int[1];
        if (LCOpenSDK_Crypter.encryptDeviceInfo(plain, plain.length, sn, LoginModule.OPENAPI_APPSECRET, out, outLen)
                != LCOpenSDK_Crypter.DECRYPT_SUCCESS) {
            throw new UnsupportedEncodingException("can't encrypt for " + sn);
        }
        return new String(out, 0, outLen[0], "UTF-8");
    }

    /**
     * Whether data of the given time (ms, -1 for "now") is served by the open platform: that is
     * so once the open platform has been configured, for any time; until then the SaaS transport
     * serves it.
     */
    public static synchronized boolean useOpenApi(long time) {
        return configured;
    }
}
