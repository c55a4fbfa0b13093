/*
 * Downloads a vehicle capture image from a device asynchronously into snapshot/car. The
 * constructor keeps the device, channel, remote name, timestamp and callback. doInBackground turns
 * the timestamp and channel into a local file name, returns at once if that file already exists,
 * and otherwise obtains a login handle and calls INetSDK to transfer the file. The resultCode and
 * filePath fields link the background step to onPostExecute, which notifies the DownloadCallback.
 */
package com.mm.android.messagemodule.common;

import android.os.AsyncTask;
import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.io.File;

public class CarCaptureDownloadTask extends AsyncTask<String, Integer, Integer> {

    private final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * Vehicle image folder, kept apart from the anatomy folder.
     */
    private final String carSnapshotDir = externalStorageDir + "/snapshot/car";
    private String filePath;
    private String remoteFileName;
    private Device device;
    private int channel = -1;
    private String timeStamp;
    private boolean alreadyDownloaded = false;
    /**
     * Filled in by doInBackground and read by onPostExecute: 0 for success or a cached file,
     * otherwise an error code.
     */
    private int resultCode;
    private DownloadCallback callback;

    public interface DownloadCallback {
        void onCarCaptureDownloadFinished(int resultCode, String path);
    }

    public CarCaptureDownloadTask(Device device, int channel, String filePath, String timeStamp, DownloadCallback callback) {
        super();
        this.device = device;
        // Despite its name, the filePath argument is the file's name on the device.
        this.remoteFileName = filePath;
        this.channel = channel;
        this.timeStamp = timeStamp;
        this.callback = callback;
    }


    @Override
    protected Integer doInBackground(String... params) {
        // Strips spaces, colons and dashes; 23:59:01 and channel 0 produce 2359010capture.jpg.
        timeStamp = timeStamp.replace(" ", "");
        timeStamp = timeStamp.replace(":", "");
        timeStamp = timeStamp.replace("-", "");
        String downloadCapture = timeStamp + channel + "capture.jpg";
        filePath = carSnapshotDir + "/" + downloadCapture;
        LogHelper.d("blue", "downloadCapturePath = " + filePath, null);

        File file = new File(carSnapshotDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // A listed name equal to the expected one marks the image as already present, and the task
        // skips the login and the download.
        String[] picNames = file.list();
        if (picNames != null && picNames.length > 0) {
            for (String picName : picNames) {
                if ((picName.contains(".jpg") || picName.contains(".png")) && picName.equals(downloadCapture)) {
                    resultCode = 0;
                    alreadyDownloaded = true;

                }
            }

        }
        if (alreadyDownloaded) {
            return resultCode;
        }

        final LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        // A handle of 0 signals a failed or absent login; the nonzero errorCode is used, or -1.
        if (handle.handle == 0) {
            resultCode = handle.errorCode != 0 ? handle.errorCode : -1;
            return resultCode;
        }

        // An empty folder takes this path; an exception here is only printed, and the download
        // below then runs.
        if (picNames == null || picNames.length == 0) {

            try {
                createEmptyFile(filePath);
                resultCode = downloadRemoteFile(remoteFileName, filePath, handle.handle);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        if (!alreadyDownloaded) {
            createEmptyFile(filePath);

            resultCode = downloadRemoteFile(remoteFileName, filePath, handle.handle);

        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (callback != null)
            callback.onCarCaptureDownloadFinished(resultCode, filePath);

    }

    private void createEmptyFile(String path) {
        try {
            File file = new File(path);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the SDK request from the destination and remote names, creates the local file if
     * needed, and calls DownloadRemoteFile with a timeout argument of 20000. On failure the file
     * is removed so an empty leftover does not pass the cache check later, and
     * INetSDK.GetLastError() is returned; success returns 0.
     */
    private int downloadRemoteFile(String remoteFilePath, String localFilePath, long lLoginID) {
        SDK_IN_DOWNLOAD_REMOTE_FILE downloadRemoteFile = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        downloadRemoteFile.pszFileDst = new String(localFilePath);
        downloadRemoteFile.pszFileName = new String(remoteFilePath);
        File file = new File(localFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SDK_OUT_DOWNLOAD_REMOTE_FILE outParam = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
        LogHelper.d("blue", "CarDownLoadTask goDownLoad", null);
        boolean result = INetSDK.DownloadRemoteFile(lLoginID , downloadRemoteFile , outParam, 20000);
        LogHelper.d("blue", "CarDownLoadTask goDownLoad result = " + result, null);
        if (result) {
            return 0;
        } else {
            File file1 = new File(localFilePath);
            file1.delete();
            return INetSDK.GetLastError();
        }
    }

}
