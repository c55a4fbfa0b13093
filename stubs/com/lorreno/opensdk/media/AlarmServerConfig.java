// Stand-in for the open-platform SDK's alarm push server entry (outside code): "auth" or a push
// server type, with its host and port.
package com.lorreno.opensdk.media;

public class AlarmServerConfig {
    public String type;
    public String host;
    public int port;
}
