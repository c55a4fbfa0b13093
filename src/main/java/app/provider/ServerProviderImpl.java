/*
 * Supplies the P2P server list from the "ServerConfig" preference entry. When that entry is empty,
 * it builds a default list from OEMMoudle settings and hands it to the P2P provider. setServerList
 * writes a list back under the same key. getBackupServerList collects log-report servers from the
 * P2P provider's list and adds an OEM default for each report type it lacks.
 */
package app.provider;

import android.content.Context;

import app.provider3.ProviderHub;
import app.provider.module.ServerListProvider;

import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.nosaas.oem.P2PInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class ServerProviderImpl implements ServerListProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public List<ServerInfo> getServerList() {

        String KEY = "ServerConfig";
        PreferencesHelper preferences = PreferencesHelper.getInstance(ProviderHub.getAppProvider().getAppContext());
        List<ServerInfo> serverList = null;
        if (preferences != null) {
            // Stored data is read back as an ArrayList, with an empty list as the default.
            serverList = (ArrayList<ServerInfo>) preferences.getData(KEY,
                    new ArrayList<ServerInfo>());
        }
        // The default list has the OEM p2p server with its port and key, then a pss entry with an
        // empty ip and port 0, then the iOS and Android alarm push servers.
        if (serverList == null || serverList.isEmpty()) {
            P2PInfo p2PInfo = OEMMoudle.instance().getP2pInfo();
            serverList = new ArrayList<>();
            ServerInfo serverInfo = new ServerInfo();
            serverInfo.setIp(p2PInfo.getP2PServer());
            serverInfo.setPort(p2PInfo.getPort());
            serverInfo.setType("p2p");
            serverInfo.setP2pKey(p2PInfo.getPassword());
            serverList.add(serverInfo);

            serverInfo = new ServerInfo();
            serverInfo.setIp("");
            serverInfo.setPort(0);
            serverInfo.setType("pss");
            serverInfo.setP2pKey(p2PInfo.getPassword());
            serverList.add(serverInfo);

            // Integer.valueOf throws when a push port is not an integer. The catch keeps the p2p
            // and pss entries and any push entry added before the failure, for example the iOS one
            // when only the Android port is bad.
            try {
                serverInfo = new ServerInfo();
                serverInfo.setIp(OEMMoudle.instance().getIOSPushServer());
                serverInfo.setPort(Integer.valueOf(OEMMoudle.instance().getIOSPushPort()));
                serverInfo.setType("p2p-ios-alarm");
                serverInfo.setP2pKey(p2PInfo.getPassword());
                serverList.add(serverInfo);
                serverInfo = new ServerInfo();
                serverInfo.setIp(OEMMoudle.instance().getAndroidPushServer());
                serverInfo.setPort(Integer.valueOf(OEMMoudle.instance().getAndroidPushPort()));
                serverInfo.setType("p2p-android-alarm");
                serverInfo.setP2pKey(p2PInfo.getPassword());
                serverList.add(serverInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The default list goes to the P2P provider's setServerList rather than to the
            // preferences directly.
            ProviderHub.getP2PProvider().setServerList(serverList);
        }
        return serverList;
    }

    @Override
    public void setServerList(List<ServerInfo> serverList) {
        String KEY = "ServerConfig";
        PreferencesHelper preferences = PreferencesHelper.getInstance(ProviderHub.getAppProvider().getAppContext());
        if (preferences != null) {
            preferences.setData(KEY, serverList);
        }
    }

    @Override
    public List<ServerInfo> getBackupServerList() {
        List<ServerInfo> backupServerList = new ArrayList<>();
        List<ServerInfo> serverList = ProviderHub.getP2PProvider().getServerList();
        boolean isContainLogReport = false;
        boolean isContainTraceLogReport = false;
        if (serverList != null) {
            for (ServerInfo serverInfo : serverList) {
                if (null == serverInfo || null == serverInfo.getType()) {
                    continue;
                }

                // contains keeps every type that includes "logreport"; only the exact "logreport"
                // and "tracelogreport" types set the flags.
                if (serverInfo.getType().contains("logreport")) {
                    backupServerList.add(serverInfo);
                    if (serverInfo.getType().equals("logreport")) {
                        isContainLogReport = true;
                    } else if (serverInfo.getType().equals("tracelogreport")) {
                        isContainTraceLogReport = true;
                    }
                }
            }
        }
        // For example, a list holding only "logreport" gets one "tracelogreport" entry added from
        // OEM settings.
        if (!isContainLogReport) {
            ServerInfo logServer = new ServerInfo();
            logServer.setType("logreport");
            logServer.setIp(OEMMoudle.instance().getReportServerAddr());
            logServer.setPort(OEMMoudle.instance().getReportServerPort());
            backupServerList.add(logServer);
        }
        if (!isContainTraceLogReport) {
            ServerInfo logServer = new ServerInfo();
            logServer.setType("tracelogreport");
            logServer.setIp(OEMMoudle.instance().getTraceReportServerAddr());
            logServer.setPort(OEMMoudle.instance().getTraceReportServerPort());
            backupServerList.add(logServer);
        }

        return backupServerList;
    }
}
