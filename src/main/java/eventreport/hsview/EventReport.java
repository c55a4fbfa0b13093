/*
 * Passes credentials and server hosts to two HTTP client singletons, and queues report tasks on a
 * shared executor so callers never wait for sending. The two auth setters give the same name and
 * secret to both clients, one plain and one through the clients' MD5 variant. The report methods
 * wrap a ReportTask in a FutureTask and hand it to ExecutorProvider's executor. flush asks
 * EventBeanManager to delete expired entries.
 */
package eventreport.hsview;

import app.lib.core.event.common.EventLog;
import eventreport.hsview.executor.ExecutorProvider;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;

import java.util.concurrent.FutureTask;

public final class EventReport {

    public static void setAuthInfo(String logName, String secret) {
        HttpEventClient.getInstance().setAuth(logName, secret);
        TelberenHttpClient.getInstance().setAuth(logName, secret);
    }

    public static void setAuthInfoMd5(String logName, String secret) {
        HttpEventClient.getInstance().setAuthWithMd5(logName, secret);
        TelberenHttpClient.getInstance().setAuthWithMd5(logName, secret);
    }

    /**
     * The log host goes to HttpEventClient and the trace host to TelberenHttpClient.
     */
    public static void setServerHosts(String logHost, String traceHost) {
        HttpEventClient.getInstance().setHostAddress(logHost);
        TelberenHttpClient.getInstance().setHostAddress(traceHost);
    }

    public static void reportEvent(String className, String methodName) {
        try {
            ReportTask reportTask = new ReportTask(className, methodName);
            // FutureTask keeps any exception thrown by the task, and nothing here calls get, so
            // failures during sending never reach this method.
            FutureTask<String> event = new FutureTask<String>(reportTask, null);
            ExecutorProvider.getExecutor().execute(event);
        } catch (Exception e) {
            e.printStackTrace();
            EventLog.error("JJEvent-->", "event error " + e.getMessage());
        }
    }

    public static void reportEventWithValue(String type, String country, String server) {
        try {
            // Both time arguments are read separately, so they are equal or differ by a
            // millisecond or so.
            ReportTask reportTask = new ReportTask(type, country, server, System.currentTimeMillis(), System.currentTimeMillis(), "");
            FutureTask<String> event = new FutureTask<String>(reportTask, null);
            ExecutorProvider.getExecutor().execute(event);
        } catch (Exception e) {
            e.printStackTrace();
            EventLog.error("JJEvent-->", "event error " + e.getMessage());
        }
    }

    public static void flush() {
        EventBeanManager.getInstance().deleteExpired();
    }

}
