package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Files and folders of local snapshots, recordings and caches.
 */
public class FileUtils {

    public static boolean isExistFile(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes a folder with all it holds. */
    public static boolean DeleteFolder(String path) {
        return deleteRecursively(new File(path));
    }

    public static boolean deleteDirectory(String path) {
        return deleteRecursively(new File(path));
    }

    /** Deletes what a folder holds and keeps the folder. */
    public static void deleteFilesOfDirectory(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** Renames a file, replacing another file at the new name; false when there is nothing to rename. */
    public static boolean renameFile(File from, File to) {
        if (!from.exists()) {
            return false;
        }
        if (to.exists() && !to.equals(from)) {
            deleteRecursively(to);
        }
        return from.renameTo(to);
    }

    /** Makes the folder (and its parents) and, when a name is given, an empty file in it. */
    public static File createFilePath(String fileName, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (fileName == null) {
            return dir;
        }
        File file = new File(dir, fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.e("FileUtils", "not created: " + file + " " + e.getMessage());
        }
        return file;
    }

    /** Adds to found the paths of the files under path (all levels) whose names match the pattern. */
    public static void getFilePath(String path, List<String> found, String nameRegex) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        Pattern pattern = Pattern.compile(nameRegex);
        for (File child : children) {
            if (child.isDirectory()) {
                getFilePath(child.getPath(), found, nameRegex);
            } else if (pattern.matcher(child.getName()).matches()) {
                found.add(child.getPath());
            }
        }
    }

    /** Copies a file; returns the bytes copied. */
    public static long forTransfer(File from, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            return copy(in, out);
        }
    }

    /** Copies an asset into a folder under its own name; false when it could not be copied. */
    public static boolean copyFileFromAssets(Context context, String assetName, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(dir, assetName))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            LogUtil.w("FileUtils", "asset not copied: " + assetName + " " + e.getMessage());
            return false;
        }
    }

    /** Saves the picture as a JPEG in the phone's Pictures folder and tells the media scanner. */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            LogUtil.e("FileUtils", "picture not saved: " + e.getMessage());
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            total += count;
        }
        return total;
    }
}
