/*
 * Implements SystemManager by turning its callbacks into event reports and settings for the
 * eventreport package. reset picks server addresses from the provider's list and they reach
 * EventReport.setServerHosts as "host:port" strings through logEvent. The auth callbacks forward
 * credentials, and the play and talk callbacks fill event beans and report their toString under an
 * event type code. Several string callbacks pass their text through Base64Utils.encrypt when the
 * main provider is not secure. Debug mode is stored in preferences as a start timestamp and lapses
 * after EventSettings.debugModeDuration. init must come first, because getToken and
 * startCollection read the stored context.
 */
package eventreport.hsview.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.provider3.ProviderHub;
import app.system.SystemManager;
import eventreport.hsview.EventConfig;
import eventreport.hsview.EventReport;
import eventreport.hsview.EventSettings;
import eventreport.hsview.device.MacAddressHelper;

import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayResult;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayStart;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayStreamBegin;
import com.mm.android.eventcollectionmodule.JJEvent.bean.TalkResult;
import com.mm.android.eventcollectionmodule.JJEvent.bean.TalkStart;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.HexUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.List;

public class EventCollector implements SystemManager {
    /**
     * Set only by init and null before it; hasSavedPassword and startCollection use it.
     */
    Context context;
    /**
     * Static, so it is shared by all instances; it is bumped for each token so two tokens made in
     * the same millisecond still differ.
     */
    public static int sequence = 0;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void reset() {

        // Pick the log and trace report servers out of the server list
        List<ServerInfo> servers = ProviderHub.getP2PProvider().getServerInfoList();

        // If no entry has a matching type these defaults stay, and logEvent then builds the host
        // string ":0".
        String logIp = "";
        String traceIp = "";
        int logPort = 0;
        int tracePort = 0;

        // If several entries share a type, the last one wins. An entry whose type is null throws a
        // NullPointerException.
        for (ServerInfo serverInfo : servers) {
            if (serverInfo.getType().equals("logreport")) {
                logIp = serverInfo.getIp();
                logPort = serverInfo.getPort();
            } else if (serverInfo.getType().equals("tracelogreport")) {
                traceIp = serverInfo.getIp();
                tracePort = serverInfo.getPort();
            }
        }


        ProviderHub.getEventCollectionProvider().logEvent(logIp, logPort, traceIp, tracePort);

    }

    @Override
    public String getToken() {
        sequence++;
        String macAddress="";
        // A failure to read the MAC leaves it empty and the token is still built.
        try{
            macAddress = MacAddressHelper.getMacAddress();
        }catch (Exception e){
            LogUtil.e("jdoe","macAddress get fail");
        }
        // For example, user id "42", MAC "aa", time 1000 and sequence 3 give
        // "public-cloud-request42aa10003". Without a saved password the user id part is left out.
        String tokenOrig = "public-cloud-request"
                + (hasSavedPassword(context) ? ProviderHub.getUserProvider().getUserId() : "")
                + macAddress
                + System.currentTimeMillis() + sequence;

        String result = "";

        // If the digest comes back null the token is an empty string.
        byte[] resultBuf = StringUtils.encryptMD5(tokenOrig.getBytes());
        if (resultBuf != null) {
            result = HexUtil.bytesToHexString(resultBuf);
        }
        return result;
    }

    @Override
    public void setServer(String serverUrl) {
        // A null serverUrl would throw here when the provider is not secure.
        if (!ProviderHub.getDmssMainProvider().isSecure()) {
            serverUrl = Base64Utils.encrypt(serverUrl.getBytes());
        }
        reportEvent(EventCollectionType.EventType.P2PLogInfo.type, serverUrl);

    }

    public void reportEvent(String type, String content) {
        EventReport.reportEvent(type, content);
    }


    @Override
    public void logEvent(String logServerHost, int logServerPort, String traceServerHost, int traceServerPort) {
        EventReport.setServerHosts(
                new StringBuffer().append(logServerHost).append(":").append(logServerPort).toString(),
                new StringBuffer().append(traceServerHost).append(":").append(traceServerPort).toString());
    }


    @Override
    public void setDebugMode(boolean enable) {
        // The preference holds the start time, or 0 for off; isInitialized reads it back.
        PreferencesHelper.getInstance(ProviderHub.getAppProvider().getContext()).set("user_debug_mode", enable ? System.currentTimeMillis() : 0l);
        EventSettings.debugMode = enable;
        EventSettings.debugModeStartTime = enable ? System.currentTimeMillis() : 0;
    }


    @Override
    public void putPreference(String logName, String secret) {
        // putPreference uses the MD5 auth setter, while saveString uses the plain one.
        EventReport.setAuthInfoMd5(logName, secret);
    }

    @Override
    public void removePreference(String serialNo) {
        if (!ProviderHub.getDmssMainProvider().isSecure()) {
            serialNo = Base64Utils.encrypt(serialNo.getBytes());
        }
        reportEvent(EventCollectionType.EventType.OpenSdkLogInfo.type, serialNo);

    }

    @Override
    public void setAccount(String type) {
        if (!ProviderHub.getDmssMainProvider().isSecure()) {
            type = Base64Utils.encrypt(type.getBytes());
        }
        reportEvent(EventCollectionType.EventType.StreamLogInfo.type, type);
    }


    @Override
    public boolean isInitialized() {
        boolean enable = false;
        long time = PreferencesHelper.getInstance(ProviderHub.getAppProvider().getContext()).getLong("user_debug_mode");
        if (time != 0) {
            // The restored start time is reset to 0 below if the window has lapsed.
            EventSettings.debugModeStartTime = time;
        }
        // For example, with a duration of 3600000 and a start 1000 earlier, debug mode stays on.
        // An old or zero start clears the preference and the flags through setDebugMode(false).
        if (time != 0 && ((System.currentTimeMillis() - time) <= EventSettings.debugModeDuration)) {
            enable = true;
        } else {
            setDebugMode(false);
        }
        return enable;
    }


    @Override
    public void saveString(String logName, String secret) {
        EventReport.setAuthInfo(logName, secret);
    }

    private boolean hasSavedPassword(Context context) {
        // Whether this preference is non-empty decides if the user id goes into the token.
        return !TextUtils.isEmpty(PreferencesHelper.getInstance(context).getString("USER_PSW_HELP"));
    }

    @Override
    public String encodeValue(String requestId, Object channel, String protocal, long cost) {
        PlayStart playStart = new PlayStart();
        playStart.requestid = requestId;
        playStart.playProtocolOnStart = protocal;
        playStart.time = cost;
        playStart.channelInfo = channel;
        // Any state without WiFi, including no network at all, is reported as "4G".
        playStart.networkType = NetWorkHelper.isWifiNetworkAvailable(ProviderHub.getAppProvider().getContext()) ? "WIFI" : "4G";

        reportEvent(EventCollectionType.EventType.PlayStart.type, playStart.toString());
        return requestId;
    }

    @Override
    public void putCache(String requestId, Object channel, long cost) {
        // The cost parameter is treated as a start timestamp. With cost 1000 and a current time of
        // 1500, the reported cost is 500.
        long time = System.currentTimeMillis() - cost;
        PlayStreamBegin playStreamBegin = new PlayStreamBegin();
        playStreamBegin.requestid = requestId;
        playStreamBegin.channelInfo = channel;
        playStreamBegin.cost = time;
        reportEvent(EventCollectionType.EventType.PlayStreamBegin.type, playStreamBegin.toString());
    }

    @Override
    public void putCacheWithTag(String requestId, Object channel, long cost, String type, int cacheCount) {
        long time = System.currentTimeMillis() - cost;
        PlayResult playResult = new PlayResult();
        playResult.requestid = requestId;
        playResult.channelInfo = channel;
        playResult.cost = time;
        playResult.type = type;
        // cacheCount is sent as the result code string.
        playResult.code = String.valueOf(cacheCount);
        reportEvent(EventCollectionType.EventType.PlayResult.type, playResult.toString());
    }

    @Override
    public String encodeValueExtended(String requestId, Object channel, String talkBackStrartProtocol, long startTime, boolean talkBackTo, String talkBackCurrentTalk, String talkBackCurrentTalkTo, boolean isTalkBackSource) {
        TalkStart talkStart = new TalkStart();
        talkStart.requestid = requestId;
        talkStart.channelInfo = channel;
        talkStart.networkType = NetWorkHelper.isWifiNetworkAvailable(ProviderHub.getAppProvider().getContext()) ? "WIFI" : "4G";
        talkStart.time = startTime;
        talkStart.talkProtocolOnStart = talkBackStrartProtocol;

        // Fields are filled by position: talkBackCurrentTalk goes to talkToChannel, talkBackTo to
        // isOptHandleOk, talkBackCurrentTalkTo to talkType, and isTalkBackSource to
        // isMultiChannel.
        talkStart.talkToChannel = talkBackCurrentTalk;

        talkStart.isOptHandleOk = talkBackTo;
        talkStart.talkType = talkBackCurrentTalkTo;
        talkStart.isMultiChannel = isTalkBackSource;
        reportEvent(EventCollectionType.EventType.TalkStart.type, talkStart.toString());
        return requestId;
    }

    @Override
    public void putCacheWithFlag(String requestId, Object channel, long startTime, int result, String error) {
        long endTime = System.currentTimeMillis();
        TalkResult talkResult = new TalkResult();
        talkResult.requestid = requestId;
        talkResult.channelInfo = channel;
        talkResult.time = endTime;
        // The int result becomes the type, and the error string becomes the code.
        talkResult.cost = endTime - startTime;
        talkResult.code = error;
        talkResult.type = result;

        reportEvent(EventCollectionType.EventType.TalkResult.type, talkResult.toString());
    }


    @Override
    public void init2(Application application) {
        // Reporting is enabled only when local data is not offline.
        EventSettings.enabled = !ProviderHub.getDmssLocalDataProvider().isOffline();
        final EventConfig.Builder2 builder = new EventConfig.Builder2(application);
        builder.setDebug(false);
        builder.setLogEnabled(EventSettings.logEnabled);
        builder.setMaxCacheCount(EventSettings.maxCacheCount);
        builder.setDebugDuration(EventSettings.debugModeDuration);
        // Asks the event-collection provider whether stored debug mode is still within its window.
        builder.setDebug(ProviderHub.getEventCollectionProvider().isInitialized());
        builder.setDebugLog(EventSettings.logEnabled);
        builder.build();
    }

    @Override
    public void startCollection() {
        // The context must have been set by init, and its application context must be an
        // Application for this cast.
        init2((Application) context.getApplicationContext());
    }

    @Override
    public void uninit() {

    }

    @Override
    public void saveSetting(String type, String key, String category) {

        // The three strings go on in order as type, country and server.
        EventReport.reportEventWithValue(type, key, category);
    }


}
