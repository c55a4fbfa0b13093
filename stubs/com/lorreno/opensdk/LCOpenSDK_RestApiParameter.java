// Stand-in for the open-platform SDK's shared REST settings (outside code).
package com.lorreno.opensdk;

import com.lorreno.opensdk.api.RestApiConfig;

public class LCOpenSDK_RestApiParameter {
    private static RestApiConfig config = new RestApiConfig();

    public static RestApiConfig getConfig() {
        return config;
    }

    public static void setConfig(RestApiConfig newConfig) {
        config = newConfig;
    }
}
