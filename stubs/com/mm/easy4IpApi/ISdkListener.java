// Stand-in for the cloud component's (outside code) session listener interface.
package com.mm.easy4IpApi;

/** Session state of the cloud component (40004/40005: the account logged in elsewhere). */
public interface ISdkListener {
    void onStatus(int status);
}
