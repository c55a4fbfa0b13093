/*
 * Loads an avatar image by URL and stores it as a JPEG named after the current user id in the
 * thumbnail directory. It then records the avatar's MD5 on the user provider and hands the bitmap
 * to an optional callback. Failed or cancelled loads do nothing, so the callback is not called in
 * those cases.
 */
package app.image;

import android.graphics.Bitmap;
import android.view.View;

import app.provider3.ProviderHub;
import app.util.StoragePaths;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {

    public interface AvatarCallback {
        public void onAvatarLoaded(Bitmap bitmap);
    }

    private static void saveBitmap(String path, Bitmap bm, String picName) {
        File f = new File(path, picName);
        // An existing file is deleted first; if deletion fails the method returns and the old file
        // stays as it is.
        if (f.exists()) {
            if (!f.delete()) {
                return;
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void loadAvatar(final AvatarCallback callback, String url) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri,
                    View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // For user id 42 the file is 42.jpg; lowercasing only changes ids that contain
                // letters.
                String filename = String.valueOf(
                        ProviderHub.getUserProvider().getUserId()).toLowerCase() + ".jpg";
                saveBitmap(StoragePaths.getThumbDir(), loadedImage, filename);
                // The MD5 comes from the cached user info, not from the downloaded bitmap.
                ProviderHub.getUserProvider().setAvatarMd5(ProviderHub.getUserProvider().getUserInfo().getUserIcon().avatarMD5);
                if (callback != null) {
                    callback.onAvatarLoaded(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }
}
