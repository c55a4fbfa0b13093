// Stand-in for the P2P name layer (outside code): where a device resolved by NameSolution stands.
package com.mm.Component.NameSolution;

public class DevicePortInfo {
    public String ip;
    public int port;

    public DevicePortInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
