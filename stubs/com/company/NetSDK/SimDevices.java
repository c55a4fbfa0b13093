// Stand-in for the devices that the device SDK talks to: simulated devices held in memory, listed
// with their passwords, channels, records and initial settings in sim-devices.json (next to this
// class on the class path). Nothing here opens a socket.
package com.company.NetSDK;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SimDevices {

    /** One simulated device, as listed in sim-devices.json. */
    static final class Device {
        String ip;
        int port;
        String user;
        String password;
        String serial;
        String mac;
        String type;
        String detailType;
        String version;
        int devType;
        int videoStandard;
        int channels;
        int alarmIn;
        int alarmOut;
        boolean initialized;
        int pwdResetWay;
        /** What a cloud camera can do, by the ability names of the cloud platform. */
        List<String> abilities = new ArrayList<>();
        List<Record> records = new ArrayList<>();
        /** Initial settings: store key to the JSON of the struct that the key reads back. */
        Map<String, JsonElement> config = new ConcurrentHashMap<>();
        /** The device's settings as the SDK calls set them: store key to struct JSON. */
        transient Map<String, String> store;
        /** Alarm output states (IO type 2) and trigger modes (IO type 7), by output index. */
        transient Map<Integer, int[]> io;
    }

    /** One recorded file of a simulated device. */
    static final class Record {
        int channel;
        String start;
        String end;
        /** The record file type (normal, alarm, motion...). */
        int type;
        /** The search that finds it: 0 record query, 9 picture query, or a find type. */
        int find;
        int size;
        String name;
    }

    private static final class Listing {
        List<Device> devices = new ArrayList<>();
    }

    private static final TypeAdapter<byte[]> BYTES = new TypeAdapter<byte[]>() {
        @Override
        public void write(JsonWriter out, byte[] value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (byte b : value) {
                out.value(b);
            }
            out.endArray();
        }

        /** Reads a number array, or a string (the settings file writes text fields that way). */
        @Override
        public byte[] read(JsonReader in) throws IOException {
            JsonToken t = in.peek();
            if (t == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (t == JsonToken.STRING) {
                return in.nextString().getBytes(StandardCharsets.UTF_8);
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.beginArray();
            while (in.hasNext()) {
                b.write(in.nextInt());
            }
            in.endArray();
            return b.toByteArray();
        }
    };

    static final Gson GSON = new GsonBuilder().registerTypeAdapter(byte[].class, BYTES).create();

    private static List<Device> devices;
    private static final Map<Long, Device> sessions = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(0x1000);

    private SimDevices() {
    }

    static synchronized List<Device> all() {
        if (devices == null) {
            Listing l = new Listing();
            InputStream in = SimDevices.class.getResourceAsStream("sim-devices.json");
            if (in != null) {
                l = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Listing.class);
            }
            for (Device d : l.devices) {
                d.store = new ConcurrentHashMap<>();
                for (Map.Entry<String, JsonElement> e : d.config.entrySet()) {
                    d.store.put(e.getKey(), e.getValue().toString());
                }
                d.io = new ConcurrentHashMap<>();
            }
            devices = l.devices;
        }
        return devices;
    }

    /**
     * The IP and port of the device with this serial number, or null; for the P2P name layer. A
     * device comes onto the P2P server only once it is initialised.
     */
    public static String[] address(String serial) {
        for (Device d : all()) {
            if (d.serial.equalsIgnoreCase(serial) && d.initialized) {
                return new String[]{d.ip, String.valueOf(d.port)};
            }
        }
        return null;
    }

    /** The channel count of the device with this serial number, or -1; for the cloud server stand-in. */
    public static int channels(String serial) {
        for (Device d : all()) {
            if (d.serial.equalsIgnoreCase(serial)) {
                return d.channels;
            }
        }
        return -1;
    }

    /**
     * The video recordings (those of the record query, find 0) of the device with this serial
     * number as a JSON array of {channel, start, end, type, size, name}, "[]" if none; for the cloud
     * server stand-in, which lists a bound device's recordings through the cloud.
     */
    public static String recordings(String serial) {
        List<Record> found = new ArrayList<>();
        for (Device d : all()) {
            for (Record r : d.serial.equalsIgnoreCase(serial) ? d.records : new ArrayList<Record>()) {
                if (r.find == 0) {
                    found.add(r);
                }
            }
        }
        return GSON.toJson(found);
    }

    /**
     * The listing of the device with this serial number (type, detailType, channels, abilities...)
     * as JSON, or null; for the cloud server stand-in, which knows the devices it serves.
     */
    public static JsonObject listing(String serial) {
        for (Device d : all()) {
            if (d.serial.equalsIgnoreCase(serial)) {
                return GSON.toJsonTree(d).getAsJsonObject();
            }
        }
        return null;
    }

    /** The device's setting under key as JSON (empty if it has none), or null for no such device. */
    public static JsonObject setting(String serial, String key) {
        for (Device d : all()) {
            if (d.serial.equalsIgnoreCase(serial)) {
                return loadJson(d, key);
            }
        }
        return null;
    }

    /**
     * The devices that a P2P server keeps for an account, one a line as
     * "serial,name,port,user,password,channels": here the simulated cameras and recorders (video
     * devices, all that the app's import stores) whose login is that user and password; "error"
     * (account refused) if none.
     */
    public static String accountDevices(String user, String password) {
        StringBuilder list = new StringBuilder();
        for (Device d : all()) {
            if (d.user.equals(user) && d.password.equals(password) && (d.type.equals("IPC") || d.type.equals("NVR"))) {
                list.append(d.serial).append(',').append(d.detailType).append(',').append(d.port).append(',')
                        .append(d.user).append(',').append(d.password).append(',').append(d.channels).append('\n');
            }
        }
        return list.length() == 0 ? "error" : list.toString();
    }

    static long newHandle() {
        return nextHandle.incrementAndGet();
    }

    static long open(Device d) {
        long h = newHandle();
        sessions.put(h, d);
        return h;
    }

    static Device session(long handle) {
        return sessions.get(handle);
    }

    static boolean close(long handle) {
        return sessions.remove(handle) != null;
    }

    /** Fills target's fields from json; fields that json leaves out keep their values. */
    static <T> T fill(final T target, String json) {
        new GsonBuilder().registerTypeAdapter(byte[].class, BYTES)
                .registerTypeAdapter(target.getClass(), new InstanceCreator<Object>() {
                    @Override
                    public Object createInstance(java.lang.reflect.Type type) {
                        return target;
                    }
                }).create().fromJson(json, target.getClass());
        return target;
    }

    /** Fills target from the device's setting under key, if the device has one. */
    static <T> T load(Device d, String key, T target) {
        String json = d.store.get(key);
        return json == null ? target : fill(target, json);
    }

    static void save(Device d, String key, Object value) {
        d.store.put(key, GSON.toJson(value));
    }

    static JsonObject loadJson(Device d, String key) {
        String json = d.store.get(key);
        return json == null ? new JsonObject() : GSON.fromJson(json, JsonObject.class);
    }
}
