package app.base.media.image.download;

import android.os.AsyncTask;
import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.io.File;

/**
 * Downloads one picture that a device holds into snapshot/perimeter under external storage, named
 * after the last segment of its remote path without ".jpg" (the name the message detail screens
 * look for in their cache). The listener gets 0 or the SDK/login error, the local path and the
 * remote path it asked for.
 */
public class ImageDownloadTask extends AsyncTask<String, Integer, Integer> {

    public interface DownloadListener {
        void onDownloadFinished(int status, String filePath, String requestTag);
    }

    private final Device device;
    private final String remotePath;
    private final DownloadListener listener;
    private String localPath;

    public ImageDownloadTask(Device device, String remotePath, DownloadListener listener) {
        this.device = device;
        this.remotePath = remotePath;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/snapshot/perimeter/");
        dir.mkdirs();
        String[] segments = remotePath.split("/");
        localPath = dir.getPath() + "/" + segments[segments.length - 1].replace(".jpg", "");
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        if (loginHandle.handle == 0L) {
            return loginHandle.errorCode != 0 ? loginHandle.errorCode : -1;
        }
        SDK_IN_DOWNLOAD_REMOTE_FILE in = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        in.pszFileName = remotePath;
        in.pszFileDst = localPath;
        if (INetSDK.DownloadRemoteFile(loginHandle.handle, in, new SDK_OUT_DOWNLOAD_REMOTE_FILE(), 20000)) {
            return 0;
        }
        new File(localPath).delete();
        return INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onDownloadFinished(result, localPath, remotePath);
        }
    }
}
