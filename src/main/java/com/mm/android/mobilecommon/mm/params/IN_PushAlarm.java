package com.mm.android.mobilecommon.mm.params;

import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A push subscription to register on a device: who receives the pushes (register id, app, push
 * servers), for how long, which events of which channels (mapPushList: event type -> channels),
 * in which time sections, and for face events which face libraries (per channel).
 */
public class IN_PushAlarm {
    public String strConfigName;
    public int nProtocolVersion;
    public String strRegisterId;
    public String strDeveloperEmail;
    public String strDeveloperPassword;
    public long nPeriodOfValidity;
    public String strDevID;
    public String strDevName;
    public String strAppID;
    public String strBindingUserName;
    public String strNoAnsweredNumbers;
    public String strPushServerAddress;
    public String strPushServerAddressMain;
    public NET_OUT_GET_MOBILE_PUSHER_CAPS RPCCaps;
    public HashMap<String, ArrayList<Integer>> mapPushList = new HashMap<>();
    public HashMap<Integer, ArrayList<FaceDBInfo>> mapFaceDBList;
    public SDK_TSECT[][] stuAllEventPushTime;
}
