/*
 * Queries the record files of channel 0 on a recorder stored in the phone database and logged in
 * before each test. Each query covers 08:10:00 to 23:59:59 of one day. The first test checks that
 * a record starting before the range is cut to its start; the second checks that a record type
 * narrows the result.
 */
package app.playback.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback of a recorder channel in a time range: the records the device holds in the range come
 * back trimmed to it, and a record type keeps only the records of that type.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFileQueryTest {
    /**
     * Login handle from setUp; zero means the login failed, which the first test asserts before it
     * relies on the result.
     */
    private long loginHandle;

    @Before
    public void loginToRecorder() {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        Device device = new Device();
        device.setDeviceName("NVR");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(1);
        device.setDeviceType(3);
        DeviceManager.instance().addDevice(device);
        // The device is stored first and only then logged in; the handle kept here is passed to
        // every query.
        loginHandle = LoginModule.instance().getLoginHandle(device).handle;
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    /**
     * Fills a new list through queryRecordFiles and fails the test on a false return. The tests
     * pass -1 and get both records, or pass 1 and get only the record starting at hour 9.
     */
    private List<NET_RECORDFILE_INFO> query(int recordType) {
        NET_TIME start = TimeUtils.toNetTime(2024, 5, 1, 8, 10, 0);
        NET_TIME end = TimeUtils.toNetTime(2024, 5, 1, 23, 59, 59);
        List<NET_RECORDFILE_INFO> records = new ArrayList<>();
        assertTrue(RecordFileQuery.getInstance().queryRecordFiles(records, loginHandle, 0, start, end, recordType, 0, null));
        return records;
    }

    @Test
    public void recordsOfTheDayAreTrimmedToTheRange() {
        assertTrue(loginHandle != 0);
        List<NET_RECORDFILE_INFO> records = query(-1);
        // Two records lie in the range. The first must start at 08:10, the range start rather than
        // its own earlier start, and end at minute 30.
        assertEquals(2, records.size());
        // The 08:00 record starts before the range, so it is shown from 08:10.
        assertEquals(8, records.get(0).starttime.dwHour);
        assertEquals(10, records.get(0).starttime.dwMinute);
        assertEquals(30, records.get(0).endtime.dwMinute);
    }

    @Test
    public void aRecordTypeKeepsOnlyThatType() {
        // Type 1 keeps one of the two records: the one whose start hour is 9.
        List<NET_RECORDFILE_INFO> alarms = query(1);
        assertEquals(1, alarms.size());
        assertEquals(9, alarms.get(0).starttime.dwHour);
    }
}
