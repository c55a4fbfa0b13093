/*
 * Checks that a device refresh merges into the stored alarm part instead of overwriting it. The
 * part is inserted, edited as the user would edit it, then saved again from a fresh device report
 * with a new state. Name and linked channel are expected to survive while the state follows the
 * device. The database is opened before each test and closed after.
 */
package com.mm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Refreshing an alarm box's parts from the device keeps what only the app knows of a part: the
 * name the user gave it and the camera channel linked to it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPartDaoTest {

    @Before
    public void openDatabase() {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    /**
     * Builds a part as the device reports it: always box BOX1, serial P100 and channel 3, with
     * only the name and state varying.
     */
    private static AlarmPart reported(String name, boolean state) {
        AlarmPart part = new AlarmPart();
        part.setAlarmboxsn("BOX1");
        part.setSnName("P100");
        part.setName(name);
        part.setChannelID(3);
        part.setPartType(5);
        part.setState(state);
        return part;
    }

    @Test
    public void deviceRefreshKeepsUserNameAndLinkedChannel() {
        AlarmPartDao.getInstance().insertAlarmParts(Collections.singletonList(reported("Detector 4", false)));
        // Reads the stored part back by box and channel to edit it as the user would.
        AlarmPart edited = AlarmPartDao.instance().getAlarmPart("BOX1", 3);
        edited.setName("Kitchen window");
        edited.setAssDeviceChannelId(42);
        AlarmPartDao.instance().update(edited);

        // The same serial comes back with state true, as a later device report would bring it.
        AlarmPartDao.getInstance().saveParts(Collections.singletonList(reported("Detector 4", true)));

        AlarmPart part = AlarmPartDao.getInstance().getPartMap("BOX1").get("P100");
        assertEquals("Kitchen window", part.getName());
        assertEquals(42, part.getAssDeviceChannelId());
        assertTrue(part.getState());
        // Still one part: the refresh matched the stored part by its serial instead of adding
        // another.
        assertEquals(1, AlarmPartDao.getInstance().getParts("BOX1").size());

        AlarmPartDao.getInstance().deletePart("P100", "BOX1");
        // After deleting by serial and box, a lookup by channel finds nothing.
        assertNull(AlarmPartDao.getInstance().findPart("BOX1", 3));
    }
}
