// Stand-in for the P2P name layer (outside code). There are no P2P servers here, so the relay
// policies and options it is given are not used: it resolves a device's serial number to the
// simulated device (of the device SDK stand-in) that has it, which stands on this machine and is
// known to the P2P servers that the app gave (AddP2PInfo), and lists an account's devices as the
// simulated ones with that login. It opens no socket.
package com.mm.Component.NameSolution;

import com.company.NetSDK.SimDevices;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NameSolution {
    private static final NameSolution INSTANCE = new NameSolution();
    private volatile IDHP2PMonitor monitor;
    /** The P2P servers given, by name and address. */
    private final Set<String> servers = Collections.synchronizedSet(new HashSet<String>());

    public static NameSolution instance() {
        return INSTANCE;
    }

    /** Who hears of P2P events (a device's relay policy); null for no one. */
    public void setMonitor(IDHP2PMonitor monitor) {
        this.monitor = monitor;
    }

    public void AddP2PInfo(String name, String key, String address, int port) {
        servers.add(name);
        servers.add(address);
    }

    public void setEasy4ipCloud(String server) {
    }

    public void setAppService(String address, int port) {
    }

    public void setUseSSL(boolean useSSL) {
    }

    public void setTcpRelayInfo(String strategy, String country) {
    }

    public void resetAllPolicy() {
    }

    /**
     * The relay policy of each device, as {"policy":[...]}: 0 for every one, since the simulated
     * devices stand on this machine and need no relay.
     */
    public String getTcpRelayInfo(String[] devices) {
        StringBuilder s = new StringBuilder("{\"policy\":[");
        for (int i = 0; i < devices.length; i++) {
            s.append(i == 0 ? "0" : ",0");
        }
        return s.append("]}").toString();
    }

    /**
     * Where the device with query's serial number (deviceSequence) stands, or null if none; a
     * query through a server (domain) that was not given finds none.
     */
    public DevicePortInfo getDeviceInfo(QueryPortInfo query, Object reserved) {
        String[] address = SimDevices.address(query.deviceSequence);
        if (address == null || (query.domain != null && !query.domain.isEmpty() && !servers.contains(query.domain))) {
            return null;
        }
        IDHP2PMonitor listener = monitor;
        if (listener != null) {
            // the relay policy of the resolved device: 0, no relay (see getTcpRelayInfo)
            listener.onGetPolicy(query.deviceSequence, 0);
        }
        return new DevicePortInfo(address[0], Integer.parseInt(address[1]));
    }

    /**
     * The devices that a P2P server keeps for the account, one a line as
     * "serial,name,port,user,password,channels"
     * ("error" when it refuses the account): the simulated devices with that login, whatever the server.
     */
    public String GetDeviceList(String user, String password, String server) {
        return SimDevices.accountDevices(user, password);
    }
}
