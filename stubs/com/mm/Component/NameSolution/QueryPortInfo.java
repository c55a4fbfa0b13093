// Stand-in for the P2P name layer (outside code): the query that NameSolution.getDeviceInfo resolves.
package com.mm.Component.NameSolution;

public class QueryPortInfo {
    public String deviceSequence;
    public String deviceID;
    public String domain;
    public int iP2PMode;
    public int isNetSDKOpt;
    public int LoginDeviceType;
    public String[] p2pServer;
    public int port;
    public int iLocalPort;
}
