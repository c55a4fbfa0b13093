/*
 * Each task saves its event through EventBeanManager, then queries up to maxCacheCount stored
 * events of the same group. When the threshold is met it wraps them in an EventsRequest, whose
 * build() turns them into a JSON array under the group name. The group picks the client:
 * HttpEventClient for "log", TelberenHttpClient otherwise. A sent batch is deleted only after a
 * reply code of "0"; otherwise it stays stored and is picked up again by a later task's query.
 */
package eventreport.hsview;

import app.lib.core.event.common.EventLog;

import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;
import com.mm.android.eventcollectionmodule.JJEvent.exception.EventException;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stores one collected event, then sends the stored events of its group once maxCacheCount of
 * them wait (at once in debug mode) and deletes them when the server took them. Events of
 * reportEvent go to the trace server, those of reportEventWithValue to the log server. While
 * reporting is off nothing is stored.
 */
class ReportTask implements Runnable {
    static final String GROUP_TRACE = "trace";
    static final String GROUP_LOG = "log";

    private final String groupType;
    private final String type;
    private final String content;

    ReportTask(String type, String content) {
        this.groupType = GROUP_TRACE;
        this.type = type;
        this.content = content;
    }

    /**
     * Packs the log fields into one JSON object held as content, with the keys country, server,
     * startTime, endTime and extra; a JSONException is rethrown as an IllegalArgumentException.
     */
    ReportTask(String type, String country, String server, long startTime, long endTime, String extra) {
        this.groupType = GROUP_LOG;
        this.type = type;
        JSONObject json = new JSONObject();
        try {
            json.put("country", country).put("server", server).put("startTime", startTime)
                    .put("endTime", endTime).put("extra", extra);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        this.content = json.toString();
    }

    @Override
    public void run() {
        if (!EventSettings.enabled) {
            return;
        }
        EventBeanManager manager = EventBeanManager.getInstance();
        // Saving before the query lets this event count toward the threshold.
        manager.saveEvent(new EventBean(groupType, type, content, System.currentTimeMillis()));
        List<EventBean> pending = manager.queryEvents(EventSettings.maxCacheCount, groupType);
        // With maxCacheCount 20, the 19th stored event returns here and the 20th sends all 20; in
        // debug mode even a single stored event is sent.
        if (!EventSettings.debugMode && pending.size() < EventSettings.maxCacheCount) {
            return;
        }
        try {
            EventsRequest request = new EventsRequest(groupType, pending);
            SaasApiResponse response = GROUP_LOG.equals(groupType)
                    ? HttpEventClient.getInstance().<SaasApiResponse>sendRequest(request)
                    : TelberenHttpClient.getInstance().<SaasApiResponse>sendRequest(request);
            // Any other code, or a null response, keeps the events stored so that a later task
            // sends them again.
            if (response != null && "0".equals(response.getApiRetCode())) {
                manager.deleteEvents(pending);
            }
        } catch (EventException e) {
            EventLog.error("JJEvent-->", "report failed, events kept: " + e.getMessage());
        }
    }

    /** The SaaS call "AddEventLog" with the events of one group. */
    static class EventsRequest extends SaasApiRequest {
        private final String groupType;
        private final List<EventBean> events;

        EventsRequest(String groupType, List<EventBean> events) {
            this.groupType = groupType;
            this.events = events;
        }

        @Override
        public boolean build() {
            try {
                JSONArray list = new JSONArray();
                for (EventBean bean : events) {
                    list.put(new JSONObject().put("type", bean.getType()).put("content", bean.getContent())
                            .put("time", bean.getTime()));
                }
                JSONObject data = new JSONObject().put("group", groupType).put("events", list);
                // The third argument is the current time in ms as a string, taken fresh at each
                // build.
                return buildSaasApi("AddEventLog", data.toString(), String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                return false;
            }
        }

        @Override
        public TelberenResponse createResponse() {
            // The reply data is not parsed; run reads only the return code through getApiRetCode.
            return new SaasApiResponse() {
                @Override
                public void parseData(JSONObject jsonObject) {
                }
            };
        }
    }
}
