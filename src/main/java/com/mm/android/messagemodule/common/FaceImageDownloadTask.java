/*
 * Fetches up to three face-comparison images (capture, database and original capture) from a
 * device into one folder on external storage, off the UI thread, and reports a result code and
 * local path for each. doInBackground builds the three local file names from the face id and
 * channel and marks any that already exist as done. It then gets a login handle from LoginModule
 * and downloads only the missing images through downloadRemoteFile. The per-image results and
 * paths are kept in fields that doInBackground fills and onPostExecute hands to the
 * DownloadCallback on the UI thread. The callback receives those fields, not the Integer that
 * doInBackground returns.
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

public class FaceImageDownloadTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Read when the task object is constructed, because it is a field initializer.
     */
    private final String externalDir = Environment.getExternalStorageDirectory().getPath();

    /**
     * All three images sit flat in this folder; doInBackground creates it when it is missing.
     */
    private final String snapshotDir = externalDir + "/snapshot/faceComparision";

    private DownloadCallback callback;
    /**
     * Source file names on the device, passed unchanged to the SDK as pszFileName.
     */
    private String remoteCapture;
    private String remoteDataBase;
    private String remoteOriCap;
    private int channel;

    /**
     * Cleaned of spaces, colons and hyphens in doInBackground before it becomes the file-name
     * prefix.
     */
    private String faceId;

    private Device device;

    /**
     * Assigned near the start of doInBackground, before any return, so the callback gets the paths
     * even when login fails.
     */
    private String capturePath;
    private String dataBasePath;
    private String oriCapPath;


    //以下部分不作下载用于判断是否直接在本地加载图片
    private boolean captureDone = false;
    private boolean dataBaseDone = false;
    private boolean oriCapDone = false;

    /**
     * A value of 0 means the file was found locally or downloaded. Otherwise it holds the login
     * error code (or -1 when that code is 0), or the SDK's last error from a failed download.
     */
    private int captureResult;
    private int dataBaseResult;
    private int oriCapResult;

    public interface DownloadCallback {
        public void onDownloadFinished(int captureResult, int DataBaseResult, int OriCapResult, String capturePath, String dataBasePath, String oriCapPath);
    }

    /**
     * Only stores the arguments. A null faceId or remoteCapture would fail later, in
     * doInBackground.
     */
    public FaceImageDownloadTask(Device device, int channel, String remoteCapture, String remoteDataBase, String remoteOriCap, String faceId, DownloadCallback callback) {
       this.device = device;
       this.remoteCapture = remoteCapture;
       this.remoteDataBase = remoteDataBase;
       this.remoteOriCap = remoteOriCap;
       this.channel = channel;
       this.faceId = faceId;
       this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Example: faceId "AB:12-3 4" becomes "AB1234", and with channel 2 the capture file name
        // is "AB12342capture.jpg".
        faceId = faceId.replace(" ", "");
        faceId = faceId.replace(":", "");
        faceId = faceId.replace("-", "");
        // Local files are always named with ".jpg", so the existence check below compares against
        // ".jpg" names.
        String local_sufffix = ".jpg";
        if(remoteCapture.contains("jpg")){
            local_sufffix = ".jpg";
        }
        String captureFile = faceId  + channel +"capture"+ local_sufffix;
        String dataBaseFile = faceId  + channel +"dataBase"+ local_sufffix;
        String oriCapFile = faceId  + channel + "oriCap"+ local_sufffix;

        capturePath = snapshotDir + "/" + captureFile;
        dataBasePath = snapshotDir + "/" + dataBaseFile;
        oriCapPath = snapshotDir + "/" + oriCapFile;

        // If mkdirs fails, list() below returns null and the code takes the empty-folder path.
        File file = new File(snapshotDir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        // list() returns bare names, not full paths, so they are compared with the bare file names
        // built above.
        String[] apkList = file.list();
        if(apkList == null || apkList.length == 0){
        }else{
            for (String imageName : apkList) {
                if (imageName.contains(".jpg") || imageName.contains(".png")) {
                    if (imageName.equals(captureFile) || imageName.equals(dataBaseFile) || imageName.equals(oriCapFile)) {
                        if(imageName.equals(captureFile)){
                            captureResult = 0;
                            captureDone = true;
                        }
                        if(imageName.equals(dataBaseFile)){
                            dataBaseResult = 0;
                            dataBaseDone = true;
                        }
                        if(imageName.equals(oriCapFile)){
                            oriCapResult = 0;
                            oriCapDone = true;
                        }
                    }
                }
            }
        }

        // When all three files are already present locally, no login or download takes place.
        if(captureDone && dataBaseDone && oriCapDone){
            return 0;
        }

        int ret ;
        // A handle of 0 means the login failed.
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        if(loginHandle.handle == 0){
            // Each image still missing gets the login error code, with 0 replaced by -1 so the
            // callback never reads success for an image that was not fetched.
            if(!captureDone){
                ret = loginHandle.errorCode;
                if(ret == 0){
                    ret = -1;
                }
                captureResult = ret;
            }
            if(!dataBaseDone){
                ret = loginHandle.errorCode;
                if(ret == 0){
                    ret = -1;
                }
                dataBaseResult = ret;
            }
            if(!oriCapDone){
                ret = loginHandle.errorCode;
                if(ret == 0){
                    ret = -1;
                }
                oriCapResult = ret;
            }
            ret = loginHandle.errorCode;
            if(ret == 0){
                ret = -1;
            }
            return ret;
        }else{
            // With an empty folder, all three placeholders are created and downloaded. If that
            // throws, nothing is marked done yet, so the block below tries all three again.
            if(apkList == null || apkList.length == 0){
                try{
                    createEmptyFile(capturePath);
                    createEmptyFile(dataBasePath);
                    createEmptyFile(oriCapPath);
                    captureResult = downloadRemoteFile(remoteCapture, capturePath, loginHandle.handle);
                    dataBaseResult = downloadRemoteFile(remoteDataBase, dataBasePath, loginHandle.handle);
                    oriCapResult =  downloadRemoteFile(remoteOriCap, oriCapPath, loginHandle.handle);
                    return 0;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Downloads only the images not found locally; each download writes its own result
            // field.
            if(!captureDone || !dataBaseDone || !oriCapDone){
                if(!captureDone){
                    createEmptyFile(capturePath);
                    captureResult = downloadRemoteFile(remoteCapture, capturePath, loginHandle.handle);
                }
                if(!dataBaseDone){
                    createEmptyFile(dataBasePath);
                    dataBaseResult = downloadRemoteFile(remoteDataBase, dataBasePath, loginHandle.handle);
                }
                if(!oriCapDone){
                    createEmptyFile(oriCapPath);
                    oriCapResult =  downloadRemoteFile(remoteOriCap, oriCapPath, loginHandle.handle);
                }
            }
        }

        // Returns 0 whatever the downloads did; the outcome of each image is only in the result
        // fields.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread. With a null callback the results are dropped.
        if (callback != null) {
            callback.onDownloadFinished(captureResult, dataBaseResult, oriCapResult, capturePath, dataBasePath, oriCapPath);
        }
    }

    /**
     * createNewFile leaves an existing file alone; any failure is printed and ignored.
     */
    private void createEmptyFile(String name) {
        try {
            File file = new File(name);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when INetSDK.DownloadRemoteFile succeeds within the 20000 timeout. On failure it
     * deletes the local file, so a later run treats the image as missing, and returns
     * INetSDK.GetLastError().
     */
    private int downloadRemoteFile(String remotePath, String localPath, long latoken) {
        int ret = 0;
        SDK_IN_DOWNLOAD_REMOTE_FILE inDLRF = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        inDLRF.pszFileDst = new String(localPath);
        inDLRF.pszFileName = new String(remotePath);
        // Makes sure the destination file exists before the SDK call, the same as createEmptyFile
        // does at the call sites.
        File file = new File(localPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SDK_OUT_DOWNLOAD_REMOTE_FILE outDLRF = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
        boolean dl = INetSDK.DownloadRemoteFile(latoken, inDLRF, outDLRF, 20000);
        if (dl) {
            ret = 0;
        } else {
            File file1 = new File(localPath);
            file1.delete();
            ret = INetSDK.GetLastError();
        }
        return ret;
    }
}
