/*
 * Covers how stored pushes are grouped, found and paged. push() builds and saves one holder whose
 * original text joins its fields. The queries group rows by channel for the message center, filter
 * them by tab, map a notification's text back to its id, and page through one day from a given
 * time.
 */
package com.mm.db;

import static org.junit.Assert.assertEquals;

import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Stored pushes: the message center shows one row per channel with its counts, a tab keeps only
 * its devices' rows, a notification's text finds its message, and a channel's day pages on from
 * the last time shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMsgDaoTest {

    @Before
    public void openDatabase() {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    private static PushMsgHolder push(String uid, String chn, int belongType, String time) {
        PushMsgHolder holder = new PushMsgHolder();
        holder.mStrUID = uid;
        holder.mStrChnNum = chn;
        holder.mBelongType = belongType;
        holder.mStrDateTime = time;
        holder.mStrAlarmType = "VideoMotion";
        // Mirrors the text that a notification carries; findIndex and getMessageId look a message
        // up by this exact string.
        holder.mOriginalMsg = "Cam::" + uid + "::" + chn + "::VideoMotion::" + time;
        PushMsgDao.getInstance().save(holder);
        return holder;
    }

    @Test
    public void messageCenterRowsAreOnePerChannelPerTab() {
        push("CAM1", "0", 0, "2024-05-01 10:00:00");
        push("CAM1", "0", 0, "2024-05-01 10:05:00");
        push("BOX1", "-10000", 2, "2024-05-01 09:00:00");

        // The two CAM1 pushes fold into one row holding the later time and a count of 2, with 0
        // read; BOX1 forms its own row.
        List<PushMsgHolder> all = PushMsgDao.getInstance().queryByType(0);
        assertEquals(2, all.size());
        assertEquals("2024-05-01 10:05:00", all.get(0).mChannelLatestTime);
        assertEquals(2, all.get(0).mChannelCount);
        assertEquals(0, all.get(0).mChannelReadCount);
        // Tab 3 keeps only the alarm box's row, whose belong type is 2.
        assertEquals("BOX1", PushMsgDao.getInstance().queryByType(3).get(0).mStrUID);

        PushMsgDao.getInstance().markRead("CAM1", "0");
        // markRead counts both pushes of that channel as read, as tab 1's row then shows.
        assertEquals(2, PushMsgDao.getInstance().queryByType(1).get(0).mChannelReadCount);
    }

    @Test
    public void notificationTextFindsItsMessage() {
        PushMsgHolder stored = push("CAM1", "1", 0, "2024-05-01 11:00:00");

        int id = PushMsgDao.getInstance().findIndex(stored.mOriginalMsg);
        assertEquals(stored.mMessageID, id);
        assertEquals("1", PushMsgDao.getInstance().getByIndex(id).mStrChnNum);
        // Text that matches no stored message gives -1.
        assertEquals(-1, PushMsgDao.getInstance().getMessageId("Cam::OTHER::0::VideoMotion::x"));
    }

    @Test
    public void channelDayPagesOnFromLastShownTime() {
        push("CAM1", "0", 0, "2024-05-01 08:00:00");
        push("CAM1", "0", 0, "2024-05-01 09:00:00");
        push("CAM1", "0", 0, "2024-05-01 10:00:00");
        push("CAM1", "0", 0, "2024-05-02 10:00:00");

        // Newest first, at most 2, only on the given day: the 05-02 push is left out, so 10:00
        // then 09:00 come back.
        List<PushMsgHolder> first = PushMsgDao.getInstance().queryMessages("CAM1", "0", null, 2, "2024-05-01");
        assertEquals("2024-05-01 10:00:00", first.get(0).mStrDateTime);
        assertEquals(2, first.size());
        // Passing the last time shown returns only older messages of that day: just 08:00 remains.
        List<PushMsgHolder> next = PushMsgDao.getInstance().queryMessages("CAM1", "0", first.get(1).mStrDateTime, 2, "2024-05-01");
        assertEquals(1, next.size());
        assertEquals("2024-05-01 08:00:00", next.get(0).mStrDateTime);
    }
}
