package app.shared.feature.media.download;

import app.base.media.image.download.ImageDownloadTask;

import com.mm.android.mobilecommon.entity.db.Device;

/**
 * The same device picture download as ImageDownloadTask, under the listener names that the
 * perimeter alarm detail screen uses.
 */
public class ImageLoadTask extends ImageDownloadTask {

    public interface OnDownloadListener {
        void onDownloadComplete(int status, String filePath, String requestData);
    }

    public ImageLoadTask(Device device, String remotePath, final OnDownloadListener listener) {
        super(device, remotePath, new DownloadListener() {
            @Override
            public void onDownloadFinished(int status, String filePath, String requestTag) {
                listener.onDownloadComplete(status, filePath, requestTag);
            }
        });
    }
}
