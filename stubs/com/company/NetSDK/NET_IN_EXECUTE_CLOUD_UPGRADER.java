// Stand-in for the device SDK (outside code): struct NET_IN_EXECUTE_CLOUD_UPGRADER, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_EXECUTE_CLOUD_UPGRADER implements Serializable {
}
