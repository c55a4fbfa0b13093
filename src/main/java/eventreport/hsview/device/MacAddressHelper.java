package eventreport.hsview.device;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The hardware address of the phone's Wi-Fi interface (wlan0), as "aa:bb:cc:dd:ee:ff".
 */
public class MacAddressHelper {

    /** "" when there is no wlan0 or it has no address. */
    public static String getMacAddress() throws SocketException {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                continue;
            }
            byte[] mac = ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        }
        return "";
    }
}
