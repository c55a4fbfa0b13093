// Stand-in for the cloud component's (outside code) upgrade listener interface.
package com.mm.easy4IpApi;

/** Progress of a device upgrade started through Easy4IpComponentApi.startUpgrade. */
public interface IAppListener {
    void onPrgress(int type, int percent);

    void onUpgradeFinshed();

    void onError(int requestId, int errorId);
}
