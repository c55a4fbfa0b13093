/*
 * Robolectric test of the shared MessageCenterManager, with rows that mix cloud channel summaries
 * and local push holders. The tab's red point is checked after a refresh, after the cloud row is
 * marked read, and with the personal flag set. Sorting is checked by the rows' time strings.
 */
package app.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.db.PushMsgHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The message tab's red point follows the unread rows of both kinds and the new personal
 * messages; the rows of both kinds sort newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterManagerTest {

    /**
     * A cloud row for one fixed device and channel; its unread count is what drives the red point.
     */
    private static UniChannelLatestMessageInfo cloudRow(String time, int unread) {
        UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
        info.setDeviceId("SN1");
        info.setChildId("0");
        info.setTimeStr(time);
        info.setUnReadCount(unread);
        return info;
    }

    /**
     * A local row whose read count equals its count (2 of 2) is expected to add nothing to the red
     * point.
     */
    private static PushMsgHolder localRow(String time, int count, int read) {
        PushMsgHolder holder = new PushMsgHolder();
        holder.mStrDateTime = time;
        holder.mChannelCount = count;
        holder.mChannelReadCount = read;
        return holder;
    }

    @Test
    public void redPointFollowsUnreadRowsAndPersonalMessages() {
        MessageCenterManager manager = MessageCenterManager.getInstance();
        UniChannelLatestMessageInfo cloud = cloudRow("2024-05-01 10:00:00", 3);
        List<Object> rows = new ArrayList<>();
        rows.add(cloud);
        rows.add(localRow("2024-05-01 09:00:00", 2, 2));
        manager.setMessageList(rows);
        manager.refreshRedPoints(rows);
        assertTrue(manager.getTabPointEnabled());

        // Once the cloud row is read, no unread row is left, since the local row has read all of
        // its messages.
        manager.markChannelRead(cloud);
        assertFalse(manager.getTabPointEnabled());

        manager.updatePersonalPoint(true);
        assertTrue(manager.getTabPointEnabled());
        // Turns the flag back off because the manager is a singleton shared with the other test.
        manager.updatePersonalPoint(false);
    }

    @Test
    public void cloudAndLocalRowsSortNewestFirst() {
        Object older = localRow("2024-05-01 09:00:00", 1, 0);
        Object newest = cloudRow("2024-05-01 11:00:00", 0);
        Object middle = localRow("2024-05-01 10:00:00", 1, 0);
        List<Object> rows = new ArrayList<>();
        rows.add(older);
        rows.add(newest);
        rows.add(middle);

        // Sorts in place by the time strings of both row kinds, so the 11:00 cloud row goes ahead
        // of both local rows.
        MessageCenterManager.getInstance().sortMessages(rows);

        assertSame(newest, rows.get(0));
        assertSame(middle, rows.get(1));
        assertEquals(older, rows.get(2));
    }
}
