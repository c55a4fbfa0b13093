/*
 * Downloads a list of remote leave-word files from one device in the background, then posts a
 * "leave_word_img_update" event that LeaveWordActivity answers by redrawing its grid.
 * doInBackground looks up the device and its login handle and checks storage before any file is
 * touched. Each remote path is mapped to a local file under the device's folder and checked to
 * stay inside it. The file is then pre-created, filled by INetSDK.DownloadRemoteFile, and deleted
 * again if that download fails.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_leaveword;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import app.provider3.ProviderHub;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LeaveWordDownloadTask extends AsyncTask<String, Integer, Integer> {

    private final String TAG = LeaveWordDownloadTask.class.getSimpleName();
    private int deviceId;
    /**
     * Read from the provider when the task is built. doInBackground appends the device folder to
     * it, and downloadFiles and isInsideSavePath read that extended value, so they depend on that
     * step running first.
     */
    private String savePath = ProviderHub.getDmssLocalDataProvider().getDownloadPath();
    private ArrayList<String> paths;

    public LeaveWordDownloadTask(int id, ArrayList<String> path) {
        this.deviceId = id;
        this.paths = path;
        LogUtil.d(TAG,"mDeviceId:" + deviceId + "--path:" + this.paths);
    }


    @Override
    protected Integer doInBackground(String... strings) {
        // Result codes: 0 when the device is unknown, the login error code when the handle is 0,
        // and -1 without an SD card. Otherwise the result is the value of downloadFiles, which
        // returns 0 on every path; onPostExecute does not look at the code.
        Device device = DeviceManager.instance().getDeviceByID(deviceId);
        if (device == null)
            return 0;
        LoginHandle loginInfo = LoginModule.instance().getLoginHandle(device);
        long mLoginId = loginInfo.handle;
        if (mLoginId == 0) {
            return loginInfo.errorCode;
        }
        if (!SDCardUtil.hasSDCardExist()) {
            return -1;
        }
        // The folder name is the MD5 of the device IP, appended directly to the download path.
        savePath = savePath + MD5Helper.encode(device.getIp());
        File file = new File(savePath);
        if (!file.exists() || !file.isDirectory())
            file.mkdirs();
        int result = downloadFiles(paths, mLoginId);
        LogUtil.d(TAG,"goDownLoad:"+result);
        return result;
    }

    @Override
    protected void onPostExecute(Integer o) {
        super.onPostExecute(o);
        // Posted whatever the result, so the activity redraws even after a failed or skipped
        // download.
        EventBus.getDefault().post(new DeviceManagerCommonEvent("leave_word_img_update"));
    }

    /**
     * 创建文件
     *
     * @param filePathName
     */
    private void createFile(String filePathName) {
        try {
            // Creates the parent folders first, then an empty file at the target. Any failure,
            // including a path with no slash, is only printed.
            File forceFile = new File(filePathName.substring(0, filePathName.lastIndexOf("/")));
            if (!forceFile.exists()) {
                forceFile.mkdirs();
            }
            File file = new File(filePathName);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 逐个下载列表中的远程文件，下载失败时删除本地文件
     */
    private int downloadFiles(ArrayList<String> paths, long loginId) {
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                String leaveWord = "";
                // The local name is the text after the first "LeaveMsg", up to any second one:
                // "/a/LeaveMsg/sub/x.jpg" splits into "/a/" and "/sub/x.jpg", giving savePath +
                // "/sub/x.jpg". Without the marker, or with nothing after it, leaveWord stays
                // empty and the target is savePath itself.
                if (paths.get(i).contains("LeaveMsg")) {
                    String[] values = paths.get(i).split("LeaveMsg");
                    if (values != null && values.length > 1) {
                        leaveWord = values[1];
                    }
                }
                String downloadCapturePath =  savePath + leaveWord;
                // Canonical paths resolve "..", so a name such as "/../../x" that climbs out of
                // savePath is skipped rather than written.
                if (!isInsideSavePath(downloadCapturePath)) {
                    LogUtil.d(TAG, "skip path outside download folder:" + paths.get(i));
                    continue;
                }
                LogUtil.d(TAG, "downloadCapturePath:" + downloadCapturePath + "--path:" + paths.get(i) + "--" + downloadCapturePath.substring(0, downloadCapturePath.lastIndexOf("/")));
                createFile(downloadCapturePath);
                SDK_IN_DOWNLOAD_REMOTE_FILE fileInfo = new SDK_IN_DOWNLOAD_REMOTE_FILE();
                fileInfo.pszFileDst = new String(downloadCapturePath);
                fileInfo.pszFileName = new String(paths.get(i));
                SDK_OUT_DOWNLOAD_REMOTE_FILE downloadfileInfo = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
                // The destination file already exists from createFile; on failure it is deleted so
                // no empty file stays behind.
                boolean goDownload = INetSDK.DownloadRemoteFile(loginId, fileInfo, downloadfileInfo, 20000);
                LogUtil.d(TAG, "goDownLoad result = " + goDownload + "--i:" + i + "--path:" + paths.get(i) + "--:" + INetSDK.GetLastError());
                if (!goDownload) {
                    File downloadFile = new File(downloadCapturePath);
                    downloadFile.delete();
                }
            }
        } else {
            return 0;
        }
        return 0;
    }

    private boolean isInsideSavePath(String filePath) {
        try {
            String base = new File(savePath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // Requiring the base plus a separator stops a sibling such as base + "x" from counting
            // as inside; an IOException while resolving counts as outside.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
