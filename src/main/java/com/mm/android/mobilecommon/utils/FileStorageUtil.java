package com.mm.android.mobilecommon.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class FileStorageUtil {

    /** The whole file; null when it cannot be read. */
    public static byte[] fileToByteArray(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            LogUtil.e("FileStorageUtil", "not read: " + path + " " + e.getMessage());
            return null;
        }
    }

    /** Writes the bytes as the whole file; false when it cannot be written. */
    public static boolean byteArrayToFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtil.e("FileStorageUtil", "not written: " + path + " " + e.getMessage());
            return false;
        }
    }
}
