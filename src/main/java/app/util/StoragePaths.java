/*
 * Builds paths on external storage for per-user media folders and for several shared snapshot
 * folders. initUserDirs must run once the user id is known. It renames an old folder named by the
 * MD5 of the lowercased login name to the user-id folder, then creates the subfolders. Per-user
 * getters read the current user id on each call, while the snapshot getters return fixed paths
 * under the storage root.
 */
package app.util;

import android.os.Environment;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.MD5Utility;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public class StoragePaths {
	private static String appFolderName = "DMSS";
	/**
	 * Order matters: getThumbDir uses index 3 ("thumb") and getCacheDir uses index 5 ("cache").
	 */
	private static String[] subDirNames = new String[]{"snapshot", "video", "mp4","thumb", "facedetection", "cache"};
	private final static String rootDir = Environment.getExternalStorageDirectory() + File.separator + appFolderName + File.separator;

    private static String userFolderName;

	public static void initUserDirs(String loginName) {
	    String loginId = String.valueOf(ProviderHub.getUserProvider().getUserId());
        loginName = loginName.toLowerCase();
		try {
			userFolderName = MD5Utility.getMD5(loginName.toLowerCase());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

        // 以帐号名称MD5命名的旧目录改名为用户ID目录
        String userFolder = rootDir + userFolderName;
        String idFolder = rootDir + loginId;
        File userFolderFile = new File(userFolder);
        File idFolderFile = new File(idFolder);
        // Runs only while the MD5-named folder still exists, so init calls after the move skip it.
        if (userFolderFile.exists()) {
            FileUtils.renameFile(userFolderFile, idFolderFile);
        }

		//检查SD、路径是否存在
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			for (int i = 0; i < subDirNames.length; i++) {
				//SD卡/DMSS/用户ID/xxx/
                String subFolder = rootDir + loginId + File.separator + subDirNames[i] + File.separator;
				File dir = new File(subFolder);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
		}
	}

	//本地车牌抓图路径
	public static String getCarSnapshotDir() {
        // Unlike the per-user folders, these snapshot paths sit directly under the storage root
        // and are shared by all accounts.
        return Environment.getExternalStorageDirectory().getPath() + "/snapshot/car/";
	}

	//人脸对比报警图片路径
	public static String getFaceComparisonDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/snapshot/faceComparision/";
	}

	//留言报警图片路径
	public static String getLeaveWordDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/snapshot/LeaveWord/";
	}

	//周界报警图片路径
	public static String getPerimeterDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/snapshot/perimeter/";
	}

	public static String getThumbDir(){
        String loginId = String.valueOf(ProviderHub.getUserProvider().getUserId());
        return rootDir + loginId + File.separator + subDirNames[3]+ File.separator;
    }

    /**
     * Cache folders of the logged-in user, under its "cache" folder: cleared together from the
     * general settings.
     */
    public static String getImageCacheDir() {
        return getCacheDir("image");
    }

    public static String getVideoCacheDir() {
        return getCacheDir("video");
    }

    public static String getPaCacheDir() {
        return getCacheDir("pa");
    }

    public static String getFaceCompareCacheDir() {
        return getCacheDir("faceCompare");
    }

    private static String getCacheDir(String name) {
        String loginId = String.valueOf(ProviderHub.getUserProvider().getUserId());
        // Example: user id 42 and name "image" give the app root plus "42/cache/image/"; this call
        // does not create the folder.
        return rootDir + loginId + File.separator + subDirNames[5] + File.separator + name + File.separator;
    }

    //机动车识别报警图片；
    public static String getAnatomyDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/snapshot/anatomy/";
    }
}
