/*
 * Static helpers for files, clicks, storage and views. createDirs builds a chain of folders one
 * segment at a time by calling itself, and saveBitmap relies on it to create the parent folders
 * before writing a JPEG. isFastClick keeps the time of the last call in a static field shared by
 * all callers. The other helpers check free external storage, dim a disabled view and read the app
 * version.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.mm.android.dahua.utility.LogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CommonUtils {

    /**
     * 递归创建文件夹
     * @param currentFile 当前目录
     * @param sub 子目录
     * @return 创建成功返回true，失败返回false
     */
    public static boolean createDirs(File currentFile, String sub) {
        boolean success = false;
        // Only segments followed by "/" become folders; a string with no "/" creates nothing and
        // returns false.
        int splitot = sub.indexOf("/");
        if (splitot == -1) {
            return success;
        } else if (splitot == 0) {
            // A path from the root starts at the root, not in the working directory.
            if (currentFile == null) {
                currentFile = new File("/");
            }
            // The leading "/" is dropped and creation continues from the root, e.g. "/data/x/"
            // becomes "data/x/" under "/".
            sub = sub.substring(splitot + 1, sub.length());
            splitot = sub.indexOf("/");
            if (splitot == -1) {
                return success;
            }
        }
        String dir = sub.substring(0, splitot);

        File newFile;
        if (currentFile == null) {
            newFile = new File(dir);
        } else {
            newFile = new File(currentFile.getPath() + "/" + dir);
        }
        success = true;
        // An existing folder counts as success, so repeating the call is harmless.
        if (!newFile.exists()) {
            success = newFile.mkdir();
        }

        if (success == true) {
            // Recurses on the rest of the string when anything follows this "/". Example: for
            // "a/b/", "a" is made here and the call on "b/" makes "a/b".
            if (splitot < sub.length() - 1) {
                success = createDirs(newFile, sub.substring(splitot + 1, sub.length()))
                        || sub.indexOf("/", splitot + 1) == -1;
            } else {
                return success;
            }
        }
        return success;
    }

    /**
     * Shared by all callers, so clicks on different views count as one stream.
     */
    private static long lastClickTime;
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The time is stored in both branches, so each click is measured against the one just
        // before it; the first call compares against 0 and returns false.
        if ( timeD < 500) {
            lastClickTime = time;
            LogHelper.d("fast", "快速点击", null);
            return true;
        }else{
            LogHelper.d("fast", "正常点击", null);
        }
        lastClickTime = time;
        return false;
    }

    public static boolean saveBitmap(Bitmap bitmap, String savePath) {
        boolean result = false;
        // When external storage is not mounted nothing is written and false is returned.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            File outPutFile = null;
            try {
                // The substring keeps the final "/", so createDirs also creates the last folder of
                // the path.
                createDirs(null, savePath.substring(0, savePath.lastIndexOf('/') + 1));
                outPutFile = new File(savePath);
                fos = new FileOutputStream(outPutFile);
                // A null bitmap or a failed compression still leaves an empty file, so the file is
                // deleted.
                if(bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                    result = true;
                else
                    outPutFile.delete();
            } catch (FileNotFoundException e) {
                if(null != outPutFile)
                    outPutFile.delete();
                e.printStackTrace();
            } catch (Exception ce) {
                if(null != outPutFile)
                    outPutFile.delete();
                ce.printStackTrace();
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (Exception ce) {
                        ce.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    public static boolean hasFreeSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // 30 MiB is 31457280 bytes, and equal space fails the strict test: 7680 blocks of 4096
        // bytes is exactly that, so the result is false.
        long mininumFreeSize = 30 * 1024 * 1024L;  //30M
        if((availableBlocks * blockSize) > mininumFreeSize){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 设置控件是否可用，不可用时以半透明显示
     */
    public static void setEnabledWithFade(View view, boolean enabled) {
        if (enabled) {
            view.setEnabled(enabled);
            view.clearAnimation();
        } else {
            // A zero-length fade held by fill-after keeps the view at half opacity. When the view
            // is enabled again, clearAnimation removes that hold and restores full opacity.
            Animation fade = new AlphaAnimation(1, 0.5f);
            fade.setDuration(0);
            fade.setInterpolator(new AccelerateDecelerateInterpolator());
            fade.setFillEnabled(true);
            fade.setFillAfter(true);
            view.startAnimation(fade);
            view.setEnabled(enabled);
        }
    }

    /**
     * @return 获取app的版本信息
     */
    public static String  getVersionName(Context context){
        String version;
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returned when the package cannot be found.
            version = "2.60";
        }
        return version;
    }
}
