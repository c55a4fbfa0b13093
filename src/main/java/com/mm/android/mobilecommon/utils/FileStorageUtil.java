package com.mm.android.mobilecommon.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class FileStorageUtil {

    /** The whole file. */
    public static byte[] fileToByteArray(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    /** Writes the bytes as the whole file, making its folder when missing. */
    public static void byteArrayToFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
