package app.cloud.api;

import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.client.RestApiClient;
import com.mm.android.mobilecommon.login.LoginModule;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The open-platform transport: posts request beans through a RestApiClient made for the app's
 * open-platform host, app id and secret. Requests that can't be sent or answered give null.
 */
public class RequestSender {
    private static RestApiClient client;
    private static boolean configured;

    private RequestSender() {
    }

    /**
     * hostPort is "host:port"; an empty host leaves the address to the cloud.server setting.
     */
    public static synchronized void configure(String hostPort, String appId, String appSecret) {
        client = new RestApiClient(hostPort, appId, appSecret);
        configured = true;
    }

    public static BaseResponse send(BaseRequest request, int timeout) {
        RestApiClient current;
        synchronized (RequestSender.class) {
            if (client == null) {
                client = new RestApiClient("", "", "");
            }
            current = client;
        }
        try {
            return current.request(request, timeout);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Device credentials travel encrypted for the device sn under the open-platform secret, as
     * Base64 text.
     */
    public static String encrypt(String text, String sn) throws UnsupportedEncodingException {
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
