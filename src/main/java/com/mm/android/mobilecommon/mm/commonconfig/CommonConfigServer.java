package com.mm.android.mobilecommon.mm.commonconfig;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_QueryIOControl;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes device settings through the device SDK on a logged-in handle. Settings travel
 * as JSON text: a read is fetched and parsed into the caller's struct, a write is packed from it.
 * <p>
 * A user's rights are read with the system info command "userManager.getUserRights", whose answer
 * lists them under "Rights". A device whose answer lists no rights does not restrict its users.
 */
public class CommonConfigServer {
    /** The error the rights checks report when the device cannot be asked at all. */
    public static final int RIGHTS_UNKNOWN = -7777;
    static final int WAIT_TIME = 5000;
    static final int BUFFER_SIZE = 64 * 1024;
    private static CommonConfigServer sInstance;

    public static synchronized CommonConfigServer instance() {
        if (sInstance == null) {
            sInstance = new CommonConfigServer();
        }
        return sInstance;
    }

    /** Reads setting in.nStrCommand of channel in.nChannelID into out.outData. */
    public boolean getNewDevConfig(long handle, IN_GetNewDevConfig in, OUT_GetNewDevConfig out) {
        char[] buf = new char[BUFFER_SIZE];
        Integer error = 0;
        if (INetSDK.GetNewDevConfig(handle, in.nStrCommand, in.nChannelID, buf, buf.length, error, WAIT_TIME)
                && INetSDK.ParseData(in.nStrCommand, buf, out.outData, null)) {
            return true;
        }
        out.nErrorCode = INetSDK.GetLastError();
        return false;
    }

    /** Writes in.nCommandObject as setting in.nCommand of channel in.nChannelID. */
    public boolean setNewDevConfig(long handle, IN_SetNewDevConfig in, OUT_SetNewDevConfig out) {
        char[] buf = new char[BUFFER_SIZE];
        Integer error = 0;
        Integer restart = 0;
        if (INetSDK.PacketData(in.nCommand, in.nCommandObject, buf, buf.length)
                && INetSDK.SetNewDevConfig(handle, in.nCommand, in.nChannelID, buf, buf.length, error, restart, WAIT_TIME)) {
            return true;
        }
        out.nErrorCode = INetSDK.GetLastError();
        return false;
    }

    /** Reads system information (capabilities) in.nStrCommand into out.outData. */
    public boolean queryNewSystemInfo(long handle, IN_GetNewDevConfig in, OUT_GetNewDevConfig out) {
        char[] buf = new char[BUFFER_SIZE];
        Integer error = 0;
        if (INetSDK.QueryNewSystemInfo(handle, in.nStrCommand, in.nChannelID, buf, error, WAIT_TIME)
                && INetSDK.ParseData(in.nStrCommand, buf, out.outData, null)) {
            return true;
        }
        out.nErrorCode = INetSDK.GetLastError();
        return false;
    }

    /**
     * Counts the device's alarm inputs (type 1) or outputs (type 2) into out.nIOCount. The SDK
     * writes the count into the Integer it is given, so that must be a box of its own.
     */
    @SuppressWarnings({"deprecation", "removal"})
    public boolean queryIOStatus(long handle, int type, OUT_QueryIOControl out) {
        Integer count = new Integer(0);
        Object[] none = null;
        if (!INetSDK.QueryIOControlState(handle, type, none, count, WAIT_TIME)) {
            return false;
        }
        out.nIOCount = count;
        return true;
    }

    /**
     * The logged-in user's rights, or null when the device cannot be asked. An empty array means
     * the device lists none.
     */
    JSONArray readRights(long handle) {
        char[] buf = new char[BUFFER_SIZE];
        Integer error = 0;
        if (!INetSDK.QueryNewSystemInfo(handle, "userManager.getUserRights", -1, buf, error, WAIT_TIME)) {
            return null;
        }
        String text = new String(buf).trim();
        try {
            JSONArray rights = new JSONObject(text.isEmpty() ? "{}" : text).optJSONArray("Rights");
            return rights == null ? new JSONArray() : rights;
        } catch (JSONException e) {
            return null;
        }
    }

    /** Whether the user may do any of the given rights; every right is granted by an empty list. */
    static boolean hasAny(JSONArray rights, String... wanted) {
        if (rights.length() == 0) {
            return true;
        }
        for (int i = 0; i < rights.length(); i++) {
            for (String right : wanted) {
                if (right != null && right.equalsIgnoreCase(rights.optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean check(long handle, OUT_QueryRights out, String... wanted) {
        JSONArray rights = readRights(handle);
        if (rights == null) {
            out.nErrorCode = RIGHTS_UNKNOWN;
            out.nHasRight = false;
            return false;
        }
        out.nErrorCode = 0;
        out.nHasRight = hasAny(rights, wanted);
        return out.nHasRight;
    }

    /** Whether the user has in.right (or, when it is null, one of in.rights). */
    public boolean queryRights(long handle, IN_QueryRights in, OUT_QueryRights out) {
        return in.right != null ? check(handle, out, in.right) : check(handle, out, in.rights);
    }

    /** Whether the user may control PTZ (in.right, normally "MPTZ"). */
    public boolean queryPTZRights(long handle, IN_QueryRights in, OUT_QueryRights out) {
        return check(handle, out, in.right);
    }

    /** Whether the user has any of in.rights. */
    public boolean queryRightList(long handle, IN_QueryRights in, OUT_QueryRights out) {
        return check(handle, out, in.rights == null ? new String[0] : in.rights);
    }

    /** 1 when the user has the right, 0 when not, the SDK's error when the device cannot be asked. */
    public int queryRightOpt(long handle, String right) {
        JSONArray rights = readRights(handle);
        if (rights == null) {
            return INetSDK.GetLastError();
        }
        return hasAny(rights, right) ? 1 : 0;
    }
}
