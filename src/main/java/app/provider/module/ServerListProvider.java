package app.provider.module;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.ServerInfo;

import java.util.List;

/**
 * ProviderHub exposes this through getP2PProvider, at "/apiModule/provider/P2PProvider".
 */
public interface ServerListProvider extends IBaseProvider {
    List<ServerInfo> getServerList();

    void setServerList(List<ServerInfo> servers);

    List<ServerInfo> getBackupServerList();

    /** The log and trace report servers, from the stored list or the OEM defaults. */
    default List<ServerInfo> getServerInfoList() {
        return getBackupServerList();
    }

    /** Same as setServerList. */
    default void saveServerList(List<ServerInfo> servers) {
        setServerList(servers);
    }
}
