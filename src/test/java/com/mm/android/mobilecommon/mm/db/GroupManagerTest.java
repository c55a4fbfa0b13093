/*
 * Robolectric tests of favorite groups saved in the phone database. A group is read for a named
 * account. Local channel ids appear for every account, while cloud channel ids appear only for the
 * account they were added under. Updating a group from one account's view must neither bring back
 * removed local channels nor drop another account's cloud channels or names.
 */
package com.mm.android.mobilecommon.mm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A favorite group shows the local channels and the cloud channels of the account it is loaded
 * for; saving it for one account keeps the other accounts' cloud channels.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {
    /**
     * The test application context, which is passed to every group lookup.
     */
    private Context context;

    @Before
    public void openDatabase() {
        context = RuntimeEnvironment.getApplication();
        DBHelper.instance().init(context);
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    @Test
    public void cloudChannelsBelongToTheirAccount() {
        Group group = new Group();
        group.setGroupName("Home");
        // addGroupBackId returns the new group's id, which all later lookups use.
        int id = GroupManager.instance().addGroupBackId(group);
        // volidateGroupName returns false while the name is taken, and true again once the group
        // is deleted.
        assertFalse(GroupManager.instance().volidateGroupName("Home"));

        // In this test, 5 behaves as a local channel shared by all accounts, while 1000007 and
        // 1000009 behave as cloud channels tied to the account passed in.
        GroupManager.instance().addChannelsToGroup(GroupManager.instance().getGroupById(id, context, "alice"),
                Arrays.asList(5, 1000007), context, 0, "alice");
        GroupManager.instance().addChannelsToGroup(GroupManager.instance().getGroupById(id, context, "bob"),
                Arrays.asList(1000009), context, 0, "bob");

        Group forAlice = GroupManager.instance().getGroupById(id, context, "alice");
        assertEquals(Arrays.asList(5, 1000007), forAlice.getChannelIds());
        Group forBob = GroupManager.instance().getGroupById(id, context, "bob");
        // Bob sees the local channel 5 that alice added, plus his own cloud channel, but not
        // alice's 1000007.
        assertEquals(Arrays.asList(5, 1000009), forBob.getChannelIds());

        // bob removes the local channel; alice's cloud channel stays
        forBob.getChannelMap().remove(5);
        GroupManager.instance().updateGroup(forBob);
        // Dropping 5 from bob's view removes it for alice too, while alice's cloud channel
        // survives bob's save.
        assertEquals(Arrays.asList(1000007), GroupManager.instance().getGroupById(id, context, "alice").getChannelIds());

        forAlice.getChannelMap().put(1000007, "Cam1-NVR");
        GroupManager.instance().updateGroup(forAlice);
        // The map value is the channel's name, and reading the group by name returns the same map
        // as reading it by id.
        assertEquals("Cam1-NVR", GroupManager.instance().getGroupByName("Home", context, "alice").getChannelMap().get(1000007));

        GroupManager.instance().delGroupById(id);
        assertTrue(GroupManager.instance().volidateGroupName("Home"));
    }

    @Test
    public void savingTheGroupForOneAccountKeepsTheOtherAccountsChannelNames() {
        Group group = new Group();
        group.setGroupName("Yard");
        int id = GroupManager.instance().addGroupBackId(group);
        Group forAlice = GroupManager.instance().getGroupById(id, context, "alice");
        forAlice.getChannelMap().put(1000007, "Cam1-NVR");
        GroupManager.instance().updateGroup(forAlice);

        // Saves bob's unchanged view, which holds none of alice's cloud channels, and then checks
        // that alice's name is still there.
        GroupManager.instance().updateGroup(GroupManager.instance().getGroupById(id, context, "bob"));
        assertEquals("Cam1-NVR", GroupManager.instance().getGroupById(id, context, "alice").getChannelMap().get(1000007));
    }
}
