/*
 * Fetches one original capture image from a device into the faceComparision folder under external
 * storage and reports the result to a callback. doInBackground turns timeKey and sequence into a
 * name ending in "oriCap.jpg". If the folder already lists that name, no download happens.
 * Otherwise it logs in through LoginModule and has downloadFile copy remoteName to savedPath
 * through INetSDK. Each branch stores its outcome in resultCode, and onPostExecute passes
 * resultCode and savedPath to the callback, not the value doInBackground returned.
 */
package com.mm.android.messagemodule.common;

import android.os.AsyncTask;
import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.io.File;

public class OriginalCaptureDownloadTask extends AsyncTask<String, Integer, Integer> {
    private final String storageRoot;
    private final String faceDir;
    private boolean alreadyExists;
    /**
     * Code given to the callback: 0 when the file is already present or downloads, the login error
     * code (or -1) when login fails, else the SDK's last error.
     */
    private int resultCode;
    private Device device;
    private String remoteName;
    private String savedPath;
    private OriginalDownloadCallback callback;
    private String timeKey;
    private int sequence;

    public OriginalCaptureDownloadTask(Device device, int sequence, String remoteName, String timeKey, OriginalDownloadCallback callback) {
        this.storageRoot = Environment.getExternalStorageDirectory().getPath();
        this.faceDir = this.storageRoot + "/snapshot/faceComparision";
        this.alreadyExists = false;
        this.sequence = -1;
        this.device = device;
        this.remoteName = remoteName;
        this.sequence = sequence;
        this.timeKey = timeKey;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // Spaces, colons and dashes are removed for use in a file name; key "1-2 3:4" with
        // sequence 7 becomes "12347oriCap.jpg".
        this.timeKey = this.timeKey.replace(" ", "");
        this.timeKey = this.timeKey.replace(":", "");
        this.timeKey = this.timeKey.replace("-", "");
        String saveFileName = this.timeKey + this.sequence + "oriCap.jpg";
        this.savedPath = this.faceDir + "/" + saveFileName;
        File faceFile = new File(this.faceDir);
        if (!faceFile.exists() || !faceFile.isDirectory()) {
            // mkdirs also creates any missing parent folders, such as snapshot itself.
            faceFile.mkdirs();
        }

        // A listing entry equal to saveFileName means the picture is already on disk; list()
        // yields null when the path is not a readable directory.
        String[] fileList = faceFile.list();
        if (fileList != null && fileList.length > 0) {
            for (String fileName : fileList) {
                if ((fileName.contains(".jpg") || fileName.contains(".png")) && fileName.equals(saveFileName)) {
                    this.resultCode = 0;
                    this.alreadyExists = true;
                }
            }
        }

        if (this.alreadyExists) {
            return 0;
        } else {
            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(this.device);
            // No login when the handle is 0; resultCode is then the login error code, or -1 when
            // that code is 0.
            if (loginHandle.handle == 0L) {
                if (!this.alreadyExists) {
                    this.resultCode = loginHandle.errorCode != 0 ? loginHandle.errorCode : -1;
                }

                return loginHandle.errorCode != 0 ? loginHandle.errorCode : -1;
            } else {
                // An empty or unreadable folder triggers the download here; an exception drops
                // through to the block below, which downloads a second time.
                if (fileList == null || fileList.length == 0) {
                    try {
                        this.createEmptyFile(this.savedPath);
                        this.resultCode = this.downloadFile(this.remoteName, this.savedPath, loginHandle.handle);
                        return 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (!this.alreadyExists) {
                    this.createEmptyFile(this.savedPath);
                    this.resultCode = this.downloadFile(this.remoteName, this.savedPath, loginHandle.handle);
                }

                return 0;
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (this.callback != null) {
            this.callback.onResult(this.resultCode, this.savedPath);
        }

    }

    private void createEmptyFile(String path) {
        try {
            (new File(path)).createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 on success; on failure it deletes the local file, so no empty file is left to be
     * counted as present later, and returns GetLastError(). DownloadRemoteFile gets 20000 as its
     * wait value.
     */
    private int downloadFile(String remotePath, String localPath, long handle) {
        SDK_IN_DOWNLOAD_REMOTE_FILE param = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        param.pszFileDst = new String(localPath);
        param.pszFileName = new String(remotePath);
        File targetFile = new File(localPath);
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SDK_OUT_DOWNLOAD_REMOTE_FILE result = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
        if (INetSDK.DownloadRemoteFile(handle, param, result, 20000)) {
            return 0;
        } else {
            (new File(localPath)).delete();
            return INetSDK.GetLastError();
        }
    }

    /**
     * Called on the UI thread with resultCode and the local path.
     */
    public interface OriginalDownloadCallback {
        void onResult(int code, String path);
    }
}
