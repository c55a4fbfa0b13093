/*
 * Every public call starts one task on rxThread, which runs these steps in order: log in through
 * LoginModule, read a device setting as JSON with INetSDK, and answer the Handler through send.
 * loadItems uses the device from setDevice and reads that field only when its task runs. The other
 * three calls copy the SolarSystemItem from setSolarSystemItem when they are called and use that
 * item's own device, so the matching setter must come first. A failed login or read ends the task
 * early.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.android.devicemodule.devicemanager_base.entity.ChartDataSet;
import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParams;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.Map;

/**
 * The solar power systems (controllers) of a device, read from and written to the device's
 * settings: the list ("SolarControllers": id, name, status 0 online / 1 offline / 2 alarm), one
 * controller's readings ("SolarParams.id": data point code to value) and its history
 * ("SolarHistory.id.mode": "primary"/"secondary" series of time to value, mode 100 day, 101 month,
 * 102 year). Answers go to the Handler with the message codes the screens switch on.
 */
public class SolarSystemModel {
    /**
     * These codes are sent as Message.what; the two failure codes of loadItems also repeat in
     * arg1, which SolarSystemPresenter passes to the view with a null list.
     */
    public static final int MSG_ITEMS = 3149800;
    public static final int MSG_ITEMS_UNREAD = 3149812;
    public static final int MSG_NO_LOGIN = 3149813;
    public static final int MSG_RENAMED = 3149880;
    public static final int MSG_NAME_USED = 3149881;
    public static final int MSG_RENAME_FAILED = 3149882;
    public static final int MSG_PARAMS = 3149890;
    public static final int MSG_CHART = 3149891;
    private static final String CONTROLLERS = "SolarControllers";
    /**
     * Passed as the wait argument of every GetNewDevConfig and SetNewDevConfig call.
     */
    private static final int WAIT_TIME = 5000;

    protected final RxThread rxThread = new RxThread();
    private Device device;
    /**
     * Copied when each item call is made, so setting another item later leaves a task that has
     * already started unchanged.
     */
    private SolarSystemItem item;

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public void setSolarSystemItem(SolarSystemItem item) {
        this.item = item;
    }

    public SolarSystemItem getSolarSystemItem() {
        return item;
    }

    /**
     * Null unless the device is set and LoginModule holds a handle for it that is not 0, so
     * callers need check only for null.
     */
    private static LoginHandle login(Device device) {
        LoginHandle login = device == null ? null : LoginModule.instance().getLoginHandle(device);
        return login == null || login.handle == 0 ? null : login;
    }

    /** The device setting as JSON, or null when it can't be read. */
    private static JsonElement read(LoginHandle login, String command) {
        // Fixed buffer of 32 K chars; the part the reply does not fill stays as zero chars.
        char[] buf = new char[32 * 1024];
        if (!INetSDK.GetNewDevConfig(login.handle, command, -1, buf, buf.length, 0, WAIT_TIME)) {
            return null;
        }
        // trim also strips the trailing zero chars, since they are below the space character; a
        // blank reply gives null instead of reaching the parser.
        String text = new String(buf).trim();
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }

    private static boolean write(LoginHandle login, String command, JsonElement value) {
        String text = value.toString();
        // One char longer than the text, so the last char keeps the zero value of a new array and
        // is counted in the length passed on.
        char[] buf = new char[text.length() + 1];
        text.getChars(0, text.length(), buf, 0);
        return INetSDK.SetNewDevConfig(login.handle, command, -1, buf, buf.length, 0, 0, WAIT_TIME);
    }

    /**
     * Gives an empty array when the setting is not an object or has no Controllers entry, so loops
     * over the result just run zero times.
     */
    private static JsonArray controllers(JsonElement config) {
        if (config != null && config.isJsonObject() && config.getAsJsonObject().has("Controllers")) {
            return config.getAsJsonObject().getAsJsonArray("Controllers");
        }
        return new JsonArray();
    }

    /**
     * arg2 is always 0, and the answer is dropped when there is no handler.
     */
    private static void send(Handler handler, int what, int arg1, Object obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, 0, obj);
            msg.sendToTarget();
        }
    }

    /** The device's controllers: MSG_ITEMS with the list (and its size in arg1). */
    public void loadItems(Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                LoginHandle login = login(device);
                if (login == null) {
                    send(getHander(), MSG_NO_LOGIN, MSG_NO_LOGIN, null);
                    return;
                }
                // A failed or empty read gives MSG_ITEMS_UNREAD; a readable setting without
                // Controllers still gives MSG_ITEMS, with size 0.
                JsonElement config = read(login, CONTROLLERS);
                if (config == null) {
                    send(getHander(), MSG_ITEMS_UNREAD, MSG_ITEMS_UNREAD, null);
                    return;
                }
                ArrayList<SolarSystemItem> items = new ArrayList<>();
                // Statuses index the enum by its order, so status 2 gives states[2]; a missing
                // status counts as 1, and any value outside the array, such as -1 or
                // states.length, falls back to SOLAR_OFFLINE.
                SolarSystemItem.SOLAR_STATUS[] states = SolarSystemItem.SOLAR_STATUS.values();
                for (JsonElement e : controllers(config)) {
                    JsonObject c = e.getAsJsonObject();
                    int status = c.has("status") ? c.get("status").getAsInt() : 1;
                    items.add(new SolarSystemItem(c.get("id").getAsString(), c.get("name").getAsString(),
                            status >= 0 && status < states.length ? states[status] : SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE));
                }
                send(getHander(), MSG_ITEMS, items.size(), items);
            }
        });
    }

    /**
     * Renames the controller: MSG_RENAMED, or MSG_NAME_USED when another controller of the list
     * has the name, else MSG_RENAME_FAILED.
     */
    public void searchSolarSystem(Handler handler, final String name) {
        final SolarSystemItem current = item;
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                LoginHandle login = current == null ? null : login(current.getmDevice());
                JsonElement config = login == null ? null : read(login, CONTROLLERS);
                if (config == null) {
                    send(getHander(), MSG_RENAME_FAILED, 0, null);
                    return;
                }
                JsonArray list = controllers(config);
                JsonObject target = null;
                // The entry with the item's id is matched on id first, so keeping its own name
                // does not count as used; the first other entry with that name ends the task with
                // MSG_NAME_USED before anything is written.
                for (JsonElement e : list) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("id").getAsString().equals(current.getId())) {
                        target = c;
                    } else if (c.get("name").getAsString().equals(name)) {
                        send(getHander(), MSG_NAME_USED, 0, null);
                        return;
                    }
                }
                if (target == null) {
                    send(getHander(), MSG_RENAME_FAILED, 0, null);
                    return;
                }
                // The entry is changed in place inside list, and the written object holds just the
                // Controllers array.
                target.addProperty("name", name);
                JsonObject updated = new JsonObject();
                updated.add("Controllers", list);
                if (write(login, CONTROLLERS, updated)) {
                    // The local item is renamed only once the device has accepted the write, so a
                    // failed write leaves both on the old name.
                    current.setName(name);
                    send(getHander(), MSG_RENAMED, 0, null);
                } else {
                    send(getHander(), MSG_RENAME_FAILED, 0, null);
                }
            }
        });
    }

    /** The controller's readings: MSG_PARAMS with its DeviceParams. */
    public void loadSolarSystem(Handler handler) {
        final SolarSystemItem current = item;
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                LoginHandle login = current == null ? null : login(current.getmDevice());
                // The setting name carries the item id: id "3" reads "SolarParams.3".
                JsonElement config = login == null ? null : read(login, "SolarParams." + current.getId());
                if (config == null || !config.isJsonObject()) {
                    return;
                }
                DeviceParams params = new DeviceParams();
                params.setName(current.getName());
                // Each entry is stored twice under its code: 12.7 becomes 12.7 as a float and 12
                // as an int, because the cast drops the fraction toward zero (-3.9 gives -3).
                for (Map.Entry<String, JsonElement> e : config.getAsJsonObject().entrySet()) {
                    float value = e.getValue().getAsFloat();
                    params.setFloatParam(e.getKey(), value);
                    params.setIntParam(e.getKey(), (int) value);
                }
                send(getHander(), MSG_PARAMS, 0, params);
            }
        });
    }

    /** The controller's history for the time range (100 day, 101 month, 102 year): MSG_CHART. */
    public void loadSolarSystem(Handler handler, final int mode) {
        final SolarSystemItem current = item;
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                LoginHandle login = current == null ? null : login(current.getmDevice());
                // Id "3" with mode 101 reads "SolarHistory.3.101".
                JsonElement config = login == null ? null : read(login, "SolarHistory." + current.getId() + "." + mode);
                if (config == null || !config.isJsonObject()) {
                    return;
                }
                ChartDataSet chart = new ChartDataSet();
                chart.setMode(mode);
                chart.initDefaults();
                JsonObject history = config.getAsJsonObject();
                // Both series are optional; their keys are times as decimal strings parsed with
                // Long.valueOf, and their values are read as floats.
                if (history.has("primary")) {
                    for (Map.Entry<String, JsonElement> e : history.getAsJsonObject("primary").entrySet()) {
                        chart.putPrimary(Long.valueOf(e.getKey()), e.getValue().getAsFloat());
                    }
                }
                if (history.has("secondary")) {
                    for (Map.Entry<String, JsonElement> e : history.getAsJsonObject("secondary").entrySet()) {
                        chart.putSecondary(Long.valueOf(e.getKey()), e.getValue().getAsFloat());
                    }
                }
                send(getHander(), MSG_CHART, 0, chart);
            }
        });
    }
}
