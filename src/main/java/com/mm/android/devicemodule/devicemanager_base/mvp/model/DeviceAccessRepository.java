/*
 * Every call except ending a search goes through withLogin, where an RxThread task logs in via
 * LoginModule and the Work then calls the device SDK and answers through the task's Handler. Door
 * state and door opening use config and control calls. Records use an SDK record search: startFind
 * opens a find handle, next pulls one page of card records and turns them into
 * AccessControlOpenRecord objects, and FindRecordClose ends the search. getOpenRecords closes its
 * own handle, while startPlayback hands its handle back so later pages continue the same search
 * until seekPlayback closes it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.CFG_ACCESS_EVENT_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.company.NetSDK.NET_IN_FIND_NEXT_RECORD_PARAM;
import com.company.NetSDK.NET_IN_FIND_RECORD_PARAM;
import com.company.NetSDK.NET_OUT_FIND_NEXT_RECORD_PARAM;
import com.company.NetSDK.NET_OUT_FIND_RECORD_PARAM;
import com.company.NetSDK.NET_RECORDSET_ACCESS_CTL_CARDREC;
import com.company.NetSDK.NET_TIME;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * An access control device through the device SDK (see DeviceAccessModel).
 */
public class DeviceAccessRepository implements DeviceAccessModel {
    /** ControlDevice type that opens a door. */
    private static final int CTRL_ACCESS_OPEN = 254;
    /** FindRecord type of the door opening (card) records. */
    private static final int RECORD_ACCESS_CARD = 1;
    /**
     * Milliseconds each SDK call may wait for the device.
     */
    private static final int WAIT_TIME = 5000;
    private final RxThread rxThread = new RxThread();

    /**
     * The part of a call that needs a live login; it receives the login and the handler held by
     * the task.
     */
    private interface Work {
        void run(LoginHandle login, Handler handler);
    }

    /** Logs in to the device off the caller's thread and runs the work, or answers message 2. */
    private void withLogin(final Device device, Handler handler, final Work work) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                LoginHandle login = LoginModule.instance().getLoginHandle(device);
                // A zero handle is treated like no login, and the SDK's last error goes out with
                // message 2.
                if (login == null || login.handle == 0) {
                    send(getHander(), 2, INetSDK.GetLastError());
                    return;
                }
                work.run(login, getHander());
            }
        });
    }

    private static void send(Handler handler, int what, Object obj) {
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    @Override
    public void queryAccessState(Device device, Handler handler) {
        withLogin(device, handler, new Work() {
            @Override
            public void run(LoginHandle login, Handler h) {
                // Buffer the device writes its AccessControl config text into, before ParseData
                // turns it into the info object.
                char[] buf = new char[5120];
                CFG_ACCESS_EVENT_INFO info = new CFG_ACCESS_EVENT_INFO();
                if (INetSDK.GetNewDevConfig(login.handle, "AccessControl", 0, buf, buf.length, 0, WAIT_TIME)
                        && INetSDK.ParseData("AccessControl", buf, info, null)) {
                    if (h != null) {
                        // The state and the open delay travel as arg1 and arg2, not as the message
                        // object.
                        h.obtainMessage(1, info.emState, info.nUnlockHoldInterval).sendToTarget();
                    }
                } else {
                    send(h, 2, INetSDK.GetLastError());
                }
            }
        });
    }

    @Override
    public void openDoor(Device device, Handler handler) {
        withLogin(device, handler, new Work() {
            @Override
            public void run(LoginHandle login, Handler h) {
                NET_CTRL_ACCESS_OPEN open = new NET_CTRL_ACCESS_OPEN();
                // Channel 0, the device's first door.
                open.nChannelID = 0;
                if (INetSDK.ControlDevice(login.handle, CTRL_ACCESS_OPEN, open, WAIT_TIME)) {
                    send(h, 1, Boolean.TRUE);
                } else {
                    send(h, 2, INetSDK.GetLastError());
                }
            }
        });
    }

    @Override
    public void getOpenRecords(Device device, Handler handler, final int limit) {
        withLogin(device, handler, new Work() {
            @Override
            public void run(LoginHandle login, Handler h) {
                long find = startFind(login);
                if (find == 0) {
                    send(h, 2, INetSDK.GetLastError());
                    return;
                }
                ArrayList<AccessControlOpenRecord> records = next(find, limit, null, null);
                // The error is read before FindRecordClose, so that call cannot replace it.
                Object error = records == null ? INetSDK.GetLastError() : null;
                INetSDK.FindRecordClose(find);
                if (records == null) {
                    send(h, 2, error);
                    return;
                }
                // The search is already closed, so the find handle sent back is 0.
                reply(h, records, 0);
            }
        });
    }

    @Override
    public void startPlayback(Device device, Handler handler, final long findHandle, final int startYear,
                              final int startMonth, final int startDay, final int endYear, final int endMonth,
                              final int endDay, final int count) {
        withLogin(device, handler, new Work() {
            @Override
            public void run(LoginHandle login, Handler h) {
                // A non-zero handle continues the caller's search; 0 opens a new one, which this
                // call then owns.
                long find = findHandle != 0 ? findHandle : startFind(login);
                if (find == 0) {
                    send(h, 2, INetSDK.GetLastError());
                    return;
                }
                Calendar from = Calendar.getInstance();
                from.clear();
                // Calendar months start at 0, hence month - 1.
                from.set(startYear, startMonth - 1, startDay);
                Calendar to = Calendar.getInstance();
                to.clear();
                // One day past the end day, so the half-open range [from, to) takes in the whole
                // end day; a day past a month's last day rolls into the next month because
                // Calendar is lenient by default.
                to.set(endYear, endMonth - 1, endDay + 1);
                ArrayList<AccessControlOpenRecord> records = next(find, count, from, to);
                if (records == null) {
                    int error = INetSDK.GetLastError();
                    // Only a handle opened here is closed on failure; a handle passed in by the
                    // caller stays open for seekPlayback.
                    if (findHandle == 0) {
                        INetSDK.FindRecordClose(find);
                    }
                    send(h, 2, error);
                    return;
                }
                // The handle goes back so the next page call can pass it in.
                reply(h, records, find);
            }
        });
    }

    @Override
    public void seekPlayback(final long findHandle, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                // Needs no login; answers 1 or 2 with no object.
                send(getHander(), INetSDK.FindRecordClose(findHandle) ? 1 : 2, null);
            }
        });
    }

    private static long startFind(LoginHandle login) {
        NET_IN_FIND_RECORD_PARAM in = new NET_IN_FIND_RECORD_PARAM();
        in.emType = RECORD_ACCESS_CARD;
        NET_OUT_FIND_RECORD_PARAM out = new NET_OUT_FIND_RECORD_PARAM();
        // A result of 0 marks a failed search start, and each caller tests for it.
        return INetSDK.FindRecord(login.handle, in, out, WAIT_TIME) ? out.lFindeHandle : 0;
    }

    /** The next records of the search (at most count), those in [from, to) when given. */
    private static ArrayList<AccessControlOpenRecord> next(long find, int count, Calendar from, Calendar to) {
        NET_IN_FIND_NEXT_RECORD_PARAM in = new NET_IN_FIND_NEXT_RECORD_PARAM();
        in.lFindeHandle = find;
        in.nFileCount = count;
        in.emType = RECORD_ACCESS_CARD;
        NET_OUT_FIND_NEXT_RECORD_PARAM out = new NET_OUT_FIND_NEXT_RECORD_PARAM();
        // The SDK fills pre-made record objects, so the list holds count of them before the call.
        out.nMaxRecordNum = count;
        out.pRecordList = new Object[count];
        for (int i = 0; i < count; i++) {
            out.pRecordList[i] = new NET_RECORDSET_ACCESS_CTL_CARDREC();
        }
        ArrayList<AccessControlOpenRecord> records = new ArrayList<>();
        int ret = INetSDK.FindNextRecord(in, out, WAIT_TIME);
        // A negative result is an error, returned as null so the caller reads GetLastError; 0
        // means no more records and gives an empty page.
        if (ret < 0) {
            return null;
        }
        if (ret == 0) {
            return records;
        }
        for (int i = 0; i < out.nRetRecordNum; i++) {
            NET_RECORDSET_ACCESS_CTL_CARDREC rec = (NET_RECORDSET_ACCESS_CTL_CARDREC) out.pRecordList[i];
            long time = millis(rec.stuTime);
            // Records outside the range are dropped after fetching, so a page can hold fewer than
            // count records while more remain in the search.
            if (from != null && (time < from.getTimeInMillis() || time >= to.getTimeInMillis())) {
                continue;
            }
            AccessControlOpenRecord record = new AccessControlOpenRecord(0);
            // The card number bytes are decoded as UTF-8, and trim also strips NUL padding because
            // it removes every char up to U+0020.
            record.cardNo = new String(rec.szCardNo, StandardCharsets.UTF_8).trim();
            record.openTime = time;
            record.success = rec.bStatus;
            // The method is kept as the SDK's number in text form.
            record.method = String.valueOf(rec.emMethod);
            records.add(record);
        }
        return records;
    }

    private static long millis(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The device time is read as local time in the phone's default zone; clear() leaves the
        // milliseconds at 0.
        c.set((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, (int) t.dwHour, (int) t.dwMinute, (int) t.dwSecond);
        return c.getTimeInMillis();
    }

    private static void reply(Handler handler, ArrayList<AccessControlOpenRecord> records, long findHandle) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(1);
        Bundle data = new Bundle();
        // The records and the handle go in the message's Bundle, not as its object.
        data.putParcelableArrayList("openRecords", records);
        data.putLong("findHandle", findHandle);
        msg.setData(data);
        msg.sendToTarget();
    }
}
