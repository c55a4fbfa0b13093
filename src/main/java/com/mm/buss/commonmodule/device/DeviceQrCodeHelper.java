package com.mm.buss.commonmodule.device;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device card: local devices (address, port, login, category and channel names) written into
 * a QR code text, and read back from one into the local device list. A card made with a password
 * is encrypted with it and is read with parseWithPassword.
 *
 * The text is "DEVCARD:" then "0:" (plain) or "1:" (encrypted) and the Base64 of the devices'
 * JSON (or of its encryption).
 *
 * Reading a card answers a map of codes: 0 with the ids of the devices added, -1 with the
 * positions (in the card) of those not added (already on the phone); or alone -99 (a password is
 * needed), -66 (wrong password), -11 (the card holds devices of another module than the scanning
 * screen's).
 */
public class DeviceQrCodeHelper {
    private static final String PREFIX = "DEVCARD:";
    private static final DeviceQrCodeHelper INSTANCE = new DeviceQrCodeHelper();
    private final Gson gson = new Gson();

    /** Module of a scanning screen (its "scanModuleType"): -1 any, 1 video devices, 2 alarm devices. */
    private static final int MODULE_VIDEO = 1;
    private static final int MODULE_ALARM = 2;

    /** Module of the screen that last scanned an encrypted card, for parseWithPassword. */
    private int scanModuleType = -1;

    /** One device on a card. */
    static class CardDevice {
        String name;
        String ip;
        String port;
        String user;
        String password;
        int type;
        int deviceType;
        String[] channels;
    }

    public static DeviceQrCodeHelper getInstance() {
        return INSTANCE;
    }

    /** The card of the devices, encrypted when password is not empty. */
    public String encodeDevices(List<Device> devices, String password) {
        List<CardDevice> card = new ArrayList<>();
        for (Device device : devices) {
            CardDevice d = new CardDevice();
            d.name = device.getDeviceName();
            d.ip = device.getIp();
            d.port = device.getPort();
            d.user = device.getUserName();
            d.password = device.getPassWord();
            d.type = device.getType();
            d.deviceType = device.getDeviceType();
            List<String> names = ChannelManager.instance().getNormalChannelNamesByDid(device.getId());
            d.channels = names.toArray(new String[0]);
            card.add(d);
        }
        byte[] json = gson.toJson(card).getBytes(StandardCharsets.UTF_8);
        boolean encrypted = !TextUtils.isEmpty(password);
        byte[] body = encrypted ? crypt(Cipher.ENCRYPT_MODE, json, password) : json;
        return PREFIX + (encrypted ? "1:" : "0:") + Base64.encodeToString(body, Base64.NO_WRAP);
    }

    /** Same as encodeDevices: the card shown on the password screen. */
    public String buildQrContent(List<Device> devices, String password) {
        return encodeDevices(devices, password);
    }

    /** Reads a scanned card into the device list (see the class comment for the answer). */
    public HashMap<Integer, List<Integer>> checkQrCode(String qrCode, int moduleType) {
        if (isEncrypted(qrCode)) {
            scanModuleType = moduleType;
            return single(-99);
        }
        List<CardDevice> card = read(body(qrCode));
        if (card == null) {
            return importDevices(new ArrayList<CardDevice>());
        }
        if (moduleType == MODULE_VIDEO || moduleType == MODULE_ALARM) {
            for (CardDevice d : card) {
                if (moduleOf(d.type) != moduleType) {
                    return single(-11);
                }
            }
        }
        return importDevices(card);
    }

    /** Reads an encrypted card with its password; -66 alone when the password is wrong. */
    public HashMap<Integer, List<Integer>> parseWithPassword(String qrCode, String password) {
        byte[] body = body(qrCode);
        List<CardDevice> card = null;
        if (body != null && !TextUtils.isEmpty(password)) {
            byte[] json = crypt(Cipher.DECRYPT_MODE, body, password);
            card = json == null ? null : read(json);
        }
        if (card == null) {
            return single(-66);
        }
        int moduleType = scanModuleType;
        scanModuleType = -1;
        if (moduleType == MODULE_VIDEO || moduleType == MODULE_ALARM) {
            for (CardDevice d : card) {
                if (moduleOf(d.type) != moduleType) {
                    return single(-11);
                }
            }
        }
        return importDevices(card);
    }

    private static int moduleOf(int type) {
        return type == 2 || type == 3 ? MODULE_ALARM : MODULE_VIDEO;
    }

    private static boolean isEncrypted(String qrCode) {
        return qrCode != null && qrCode.startsWith(PREFIX + "1:");
    }

    /** The card's bytes after the prefix and flag, or null when the text is no card. */
    private static byte[] body(String qrCode) {
        if (qrCode == null || !qrCode.startsWith(PREFIX) || qrCode.length() < PREFIX.length() + 2) {
            return null;
        }
        try {
            return Base64.decode(qrCode.substring(PREFIX.length() + 2), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private List<CardDevice> read(byte[] json) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(new String(json, StandardCharsets.UTF_8),
                    new TypeToken<List<CardDevice>>() { }.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static HashMap<Integer, List<Integer>> single(int code) {
        HashMap<Integer, List<Integer>> result = new HashMap<>();
        result.put(code, new ArrayList<Integer>());
        return result;
    }

    /** Adds each device not yet on the phone (same address, port and category), with its channels. */
    private static HashMap<Integer, List<Integer>> importDevices(List<CardDevice> card) {
        List<Integer> added = new ArrayList<>();
        List<Integer> failed = new ArrayList<>();
        DeviceManager manager = DeviceManager.instance();
        for (int i = 0; i < card.size(); i++) {
            CardDevice d = card.get(i);
            if (d == null || d.ip == null || manager.isDevExist(d.ip, d.port, d.type)) {
                failed.add(i);
                continue;
            }
            Device device = new Device();
            device.setDeviceName(d.name);
            device.setIp(d.ip);
            device.setPort(d.port);
            device.setUserName(d.user);
            device.setPassWord(d.password);
            device.setType(d.type);
            device.setDeviceType(d.deviceType);
            manager.addDevice(device);
            if (d.channels != null && d.channels.length > 0) {
                ChannelManager.instance().insertChannelsByDid(device.getId(), d.channels);
            }
            added.add(device.getId());
        }
        HashMap<Integer, List<Integer>> result = new HashMap<>();
        result.put(0, added);
        result.put(-1, failed);
        return result;
    }

    /** AES with a key made from the password; null when the data doesn't decrypt with it. */
    private static byte[] crypt(int mode, byte[] data, String password) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(password.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
