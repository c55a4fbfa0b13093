/*
 * Reads a whole file into a byte array for TakePhoto code, giving null where the file is missing
 * or unreadable.
 */
package com.mm.android.mobilecommon.widget.takephoto.uitl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of TakePhoto.
 */
public class TImageFiles {

    /** The bytes of the file at path, or null when it cannot be read. */
    public static byte[] image2Bytes(String path) {
        // A null path, a missing path or a directory returns null without opening anything.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The whole file is held in memory, so its size bounds the memory used.
            return out.toByteArray();
        } catch (IOException e) {
            // A read error partway also returns null, not the partial bytes.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
