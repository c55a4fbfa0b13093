package eventreport.hsview;

import static org.junit.Assert.assertEquals;

import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.server.CloudServer;

/**
 * Collected events wait in the event database until maxCacheCount of them are there; then they
 * go to the trace server together and are deleted once it has taken them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {

    @After
    public void stopServer() {
        CloudServer.stop();
    }

    @Test
    public void eventsWaitUntilBatchIsFullThenAreSent() throws Exception {
        new EventConfig.Builder2(RuntimeEnvironment.getApplication()).setMaxCacheCount(2).build();
        EventReport.setServerHosts("", CloudServer.start(0));
        // an account that an earlier test logged in signs the reports for a server that no longer knows it
        EventReport.setAuthInfo(null, null);
        // events that the app collected in earlier tests are not this batch's
        EventBeanManager.getInstance().deleteEvents(EventBeanManager.getInstance().queryEvents(1000, ReportTask.GROUP_TRACE));

        new ReportTask("PlayStart", "first").run();
        assertEquals(1, EventBeanManager.getInstance().queryEvents(10, ReportTask.GROUP_TRACE).size());

        new ReportTask("PlayStreamBegin", "second").run();
        assertEquals(0, EventBeanManager.getInstance().queryEvents(10, ReportTask.GROUP_TRACE).size());
    }
}
