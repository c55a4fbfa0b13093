/*
 * Sends SaaS requests through TelberenClient to a CloudServer on a free local port, and checks the
 * replies that the client parses back. Each test gets a new server, because start stops any
 * running one and begins with empty state. As a result the feedback counts restart at 1 and no
 * account exists until a test registers one.
 */
package com.telberen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telberen.client.api.dclouduser.help.AddFeedback;
import com.telberen.client.api.dclouduser.msgmanager.SubscriptionOperation;
import com.telberen.client.api.dclouduser.msgmanager.SubscriptionQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import cloud.server.CloudServer;

/**
 * First-commit SaaS requests go through TelberenClient to the cloud server stand-in and back.
 */
@RunWith(RobolectricTestRunner.class)
public class TelberenClientTest {
    /**
     * Made anew for each test and pointed at that test's server.
     */
    private TelberenClient client;

    @Before
    public void setUp() throws IOException {
        client = new TelberenClient();
        // Port 0 lets the server pick a free port; start returns the base URL the client is
        // pointed at.
        client.setHost(CloudServer.start(0), 0);
        client.setAuth("alice", "secret");
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void feedbackIsStoredAndCounted() throws IOException {
        AddFeedback first = new AddFeedback();
        first.data.content = "the picture freezes";
        AddFeedback.Response reply = (AddFeedback.Response) client.request(first, 5000);
        assertEquals("0", reply.getApiRetCode());
        // The server answers AddFeedback with how many feedbacks it holds, so the first is 1 and
        // the next one is 2.
        assertEquals(1, reply.data.result);

        AddFeedback second = new AddFeedback();
        second.data.content = "no sound";
        assertEquals(2, ((AddFeedback.Response) client.request(second, 5000)).data.result);
    }

    @Test
    public void subscriptionSetIsReadBack() throws IOException {
        SubscriptionOperation set = new SubscriptionOperation();
        set.data.deviceId = "SN1";
        set.data.userId = "alice";
        set.data.messageSwitch = "on";
        SubscriptionOperation.RequestData.EventsElement event = new SubscriptionOperation.RequestData.EventsElement();
        event.type = "videoMotion";
        SubscriptionOperation.RequestData.EventsElement.CidsElement cid = new SubscriptionOperation.RequestData.EventsElement.CidsElement();
        cid.cid = 2;
        cid.groups.add("family");
        event.cids.add(cid);
        set.data.events.add(event);
        // The server keeps a record per resource and ids (deviceId, userId), so the query must
        // carry the same ids as the set to read it back.
        client.request(set, 5000);

        SubscriptionQuery query = new SubscriptionQuery();
        query.data.deviceId = "SN1";
        query.data.userId = "alice";
        // The nested events, cids and groups come back as they were merged in, so the reply parses
        // into the same structure.
        SubscriptionQuery.ResponseData read = ((SubscriptionQuery.Response) client.request(query, 5000)).data;
        assertEquals("on", read.messageSwitch);
        assertEquals("videoMotion", read.events.get(0).type);
        assertEquals(2, read.events.get(0).cids.get(0).cid);
        assertEquals("family", read.events.get(0).cids.get(0).groups.get(0));
    }

    @Test
    public void requestSignedWithAnotherSecretIsRefused() throws IOException {
        // Once a password is registered for the name, the server checks each request's signature
        // with it; this one is signed with the same secret and passes.
        CloudServer.putAccount("alice", "secret");
        assertEquals("0", ((SaasApiResponse) client.request(new AddFeedback(), 5000)).getApiRetCode());

        client.setAuth("alice", "guess");
        AddFeedback.Response reply = (AddFeedback.Response) client.request(new AddFeedback(), 5000);
        // A signature with the wrong secret is refused with code SN1001, and the error reply holds
        // no data.
        assertEquals("SN1001", reply.getApiRetCode());
        assertNull(reply.data);
    }

    @Test(expected = IOException.class)
    public void unreachableServerThrows() throws IOException {
        // Stopping the server first leaves nothing listening, so the request fails with an
        // IOException within the 2000 ms given.
        CloudServer.stop();
        client.request(new AddFeedback(), 2000);
    }
}
