// Stand-in for the device SDK (outside code): struct NET_IN_GET_CLOUD_UPGRADER_STATE, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_GET_CLOUD_UPGRADER_STATE implements Serializable {
}
