// Stand-in for the device SDK (outside code): struct NET_TIME, with the fields that the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_TIME implements Serializable {
    public long dwYear;
    public long dwMonth;
    public long dwDay;
    public long dwHour;
    public long dwMinute;
    public long dwSecond;

    /** The time as "yyyy-MM-dd HH:mm:ss". */
    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", dwYear, dwMonth, dwDay, dwHour, dwMinute, dwSecond);
    }
}
