/*
 * Manages push message records kept in the "pushMessage" SharedPreferences file, together with
 * picture folders tied to them. Each record, other than the "first" and "last" keys, is a string
 * of "::"-separated fields: index 1 is an integer type, 3 a category, 4 a time and 5 a subfolder
 * name. Removing by type also deletes the matching image and face picture folders through the
 * static recursive delete helpers. Removing by category only drops preference entries. getInstance
 * shares one instance.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class PushMessageManager {
    private static PushMessageManager instance;
    private Context context;
    private String facePicturePath;
    private SharedPreferences preferences;

    public PushMessageManager(Context context) {
        this.context = context;
        this.preferences = this.context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        this.facePicturePath = SDCardUtil.getFacePicturePath(this.context);
    }

    /**
     * Keeps the context from the first call; later calls ignore their argument.
     */
    public static synchronized PushMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageManager(context);
        }
        return instance;
    }

    /**
     * Returns false for a missing path; a file goes to deleteFile, anything else to the recursive
     * deleteDirectory.
     */
    public static boolean deletePath(String sPath) {
        File file = new File(sPath);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(sPath);
        }
        return deleteDirectory(sPath);
    }

    private static boolean deleteDirectory(String sPath) {
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File file = new File(sPath);
        // Contents go first because File.delete fails on a non-empty directory; if any entry
        // fails, the directory itself is kept.
        if (!deleteDirectoryContents(sPath)) {
            return false;
        }
        return file.delete();
    }

    public static boolean deleteFile(String sPath) {
        File file = new File(sPath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * An empty directory or a null listing yields true; a missing path or a plain file yields
     * false.
     */
    public static boolean deleteDirectoryContents(String dirPath) {
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean isDeleted = true;
        File[] files = dirFile.listFiles();
        if (files != null) {
            // Stops at the first entry that cannot be deleted
            for (int i = 0; i < files.length && (isDeleted = files[i].isFile() ? deleteFile(files[i].getAbsolutePath()) : deleteDirectory(files[i].getAbsolutePath())); i++) {
            }
        }
        return isDeleted;
    }

    public synchronized void removeMessagesByType(int type) {
        SharedPreferences.Editor edit = this.preferences.edit();
        // Every other entry must be a String with at least six fields and an integer at index 1,
        // or the cast, index or parseInt throws; e.g. "a::3::b::VideoMotion::t::cam1" matches type
        // 3 and uses cam1 and t for the folders.
        for (Map.Entry<String, ?> entry : this.preferences.getAll().entrySet()) {
            if (!entry.getKey().equals("first") && !entry.getKey().equals("last")) {
                String[] split = ((String) entry.getValue()).split("::");
                if (Integer.parseInt(split[1]) == type) {
                    edit.remove(entry.getKey());
                    edit.commit();
                    String time = split[4];
                    String subDir = split[5];
                    String name = this.context.getPackageName();
                    // The image folder path joins the package name's last segment (dot included),
                    // the "pushId" from the "demoDevice" preferences, the subfolder, and the time
                    // reformatted by TimeUtils.
                    deletePath("sdcard/" + name.substring(name.lastIndexOf(".")) + "/pushImage/" + this.context.getSharedPreferences("demoDevice", Context.MODE_PRIVATE).getString("pushId", null) + "/" + subDir + "/" + TimeUtils.getConStringByString(time, "yyyy-MM-dd HH:mm:ss") + "/");
                    deletePath(this.facePicturePath + subDir + "/");
                }
            }
        }
    }

    public void deleteByDeviceId(int deviceId) {
        removeMessagesByType(deviceId);
    }

    public synchronized void removeMessagesByCategory(String category) {
        // Reopens the same "pushMessage" file the constructor loaded.
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        Map<String, ?> data = sharedPreferences.getAll();
        Iterator<? extends Map.Entry<String, ?>> iterator = data.entrySet().iterator();
        SharedPreferences.Editor edit = sharedPreferences.edit();
        while (iterator.hasNext()) {
            Map.Entry<String, ?> next = iterator.next();
            if (!next.getKey().equals("first") && !next.getKey().equals("last")) {
                String[] split = ((String) next.getValue()).split("::");
                String recordCategory = split[3];
                // "all" removes every record and an exact category match removes it; "other" also
                // removes each record whose category is neither FaceDetection nor VideoMotion.
                // Picture folders stay on disk.
                if (category.equals("all") || recordCategory.equals(category)) {
                    edit.remove(next.getKey());
                    edit.commit();
                } else if (category.equals("other") && !recordCategory.equals("FaceDetection") && !recordCategory.equals("VideoMotion")) {
                    edit.remove(next.getKey());
                    edit.commit();
                }
            }
        }
    }
}
