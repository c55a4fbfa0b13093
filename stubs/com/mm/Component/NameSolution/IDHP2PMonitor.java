// Stand-in for the P2P name layer (outside code): the listener of P2P connection events.
package com.mm.Component.NameSolution;

public interface IDHP2PMonitor {
    void onP2PFinish(String deviceId, String info, int loginId, String localIp, int localPort, int handler,
                     int progress, long transTotal, long useTime);

    void onGetPolicy(String deviceId, int policyId);
}
