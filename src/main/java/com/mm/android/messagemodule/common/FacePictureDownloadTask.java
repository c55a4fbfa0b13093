/*
 * Finds the face-detection picture a device stored at an event time, downloads it to picPath,
 * saves a thumbnail to thumbPath for picType 10, and shows the result on an ImageView.
 * doInBackground logs in and queries INetSDK for pictures from timeText to three seconds later. It
 * downloads the last match with this object as progress listener, then blocks until invoke marks
 * downloadLock or ten seconds pass. onPostExecute releases the login, reports the code and updates
 * the view. Codes: 0 success, -1 thumbnail already present, -3 no match, -2 any other failure.
 */
package com.mm.android.messagemodule.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import app.res.anim.R;

import com.company.NetSDK.CB_fDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_INFO;
import com.company.NetSDK.MEDIAFILE_FACE_DETECTION_PARAM;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FacePictureDownloadTask extends AsyncTask<String, Integer, Integer> implements CB_fDownLoadPosCallBack {
    private int picType;
    private ImageView imageView;
    private Device device;
    private int channel;
    private String tag;
    private String localPath;
    private String picPath;
    private String thumbPath;
    private String timeText;
    private ResultCallback callback;
    /**
     * Handle returned by DownloadByRecordFile; 0 means the download did not start, and it is
     * passed to StopDownload once the wait ends.
     */
    private long downloadHandle;
    /**
     * Shared by doInBackground, which waits on it, and invoke, which marks it done and notifies;
     * both sides synchronize on this object.
     */
    private DownloadFlag downloadLock = new DownloadFlag(false);
    private Bitmap thumbnail;
    /**
     * Reused by both decode passes below; inSampleSize starts at 1 so the bounds pass reads the
     * full-size width.
     */
    private BitmapFactory.Options decodeOptions;

    public FacePictureDownloadTask(int picType, ImageView imageView, Device device, int channel, String tag, String localPath, String picPath, String thumbPath, String timeText, ResultCallback callback) {
        this.picType = picType;
        this.imageView = imageView;
        this.device = device;
        this.channel = channel;
        this.tag = tag;
        this.localPath = localPath;
        this.thumbPath = thumbPath;
        this.picPath = picPath;
        this.timeText = timeText;
        this.callback = callback;
        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inSampleSize = 1;
        // The result is only logged; a failure here does not stop the task.
        boolean result = createDirectories((File) null, this.localPath);
        LogHelper.d("DownFacePictureTask", result ? "创建路径成功：" + localPath : "创建路径失败", null);
    }

    @Override
    protected Integer doInBackground(String... params) {
        Integer result;
        if (this.device == null) {
            result = -2;
            return result;
        } else if (new File(this.thumbPath).exists()) {
            LogHelper.d("DownFacePictureTask", "已有缩略图，不重复下载，任务结束", null);
            return -1;
        } else {
            long loginID = LoginModule.instance().getLoginHandle(this.device).handle;
            if (loginID == 0L) {
                LogHelper.d("DownFacePictureTask", "登录设备失败", null);
                return -2;
            } else {
                LogHelper.d("DownFacePictureTask", "登录设备成功", null);
                MEDIAFILE_FACE_DETECTION_PARAM param = new MEDIAFILE_FACE_DETECTION_PARAM();
                // If timeText does not parse, cal stays at the current time, so the window end
                // becomes now plus three seconds while the start still comes from timeText.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date alarmTime = null;

                try {
                    alarmTime = sdf.parse(this.timeText);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar cal = Calendar.getInstance();
                if (alarmTime != null) {
                    cal.setTime(alarmTime);
                }

                // search window ends three seconds (Calendar.SECOND) after the event time
                cal.add(13, 3);
                NET_TIME start = TimeUtils.String2NetTime(this.timeText, "yyyy-MM-dd HH:mm:ss");
                NET_TIME end = TimeUtils.Calendar2NetTime(cal);
                param.stuStartTime = start;
                param.stuEndTime = end;
                param.nChannelID = this.channel;
                // picType 10 maps to emPicType 2 and 11 to 1; any other value leaves the field at
                // its default.
                if (this.picType == 10) {
                    param.emPicType = 2;
                } else if (this.picType == 11) {
                    param.emPicType = 1;
                }

                param.bDetailEnable = false;
                // Opens a query with type 6 and 5000 as the wait value; a zero return means the
                // query failed.
                long queryRetCode = INetSDK.FindFileEx(loginID, 6, param, 5000);
                if (queryRetCode != 0L) {
                    // FindNextFileEx fills preallocated objects, so all five are created first; at
                    // most five matches are read in this single call.
                    MEDIAFILE_FACE_DETECTION_INFO[] stuFindInfo = new MEDIAFILE_FACE_DETECTION_INFO[5];

                    for (int fileInstance = 0; fileInstance < stuFindInfo.length; ++fileInstance) {
                        stuFindInfo[fileInstance] = new MEDIAFILE_FACE_DETECTION_INFO();
                    }

                    int foundCount = INetSDK.FindNextFileEx(queryRetCode, 6, stuFindInfo, 5000);
                    LogHelper.d("DownFacePictureTask", "查询成功，查询到图片数量为" + foundCount, null);
                    LogHelper.d("DownFacePictureTask", "关闭查询句柄", null);
                    // The handle is closed right after reading because the results have already
                    // been copied into stuFindInfo.
                    INetSDK.FindCloseEx(queryRetCode);
                    if (foundCount > 0) {
                        // The last returned entry is used; for example, foundCount 3 selects
                        // stuFindInfo[2].
                        MEDIAFILE_FACE_DETECTION_INFO faceInfo = stuFindInfo[foundCount - 1];
                        NET_RECORDFILE_INFO stuCaptureInfo = new NET_RECORDFILE_INFO();
                        stuCaptureInfo.ch = faceInfo.ch;
                        stuCaptureInfo.nRecordFileType = 4;
                        stuCaptureInfo.starttime = faceInfo.starttime;
                        stuCaptureInfo.endtime = faceInfo.endtime;
                        stuCaptureInfo.size = faceInfo.size;
                        // the picture index is carried in the high and low bytes of these two fields
                        stuCaptureInfo.bImportantRecID = (byte) (faceInfo.nPicIndex >> 8);
                        // Worked example: nPicIndex 258 (0x0102) gives bImportantRecID 1 and bHint
                        // 2; bits above the low 16 are dropped.
                        stuCaptureInfo.bHint = (byte) faceInfo.nPicIndex;

                        // Widens each path byte to a char; filename must be at least as long as
                        // szFilePath or this loop throws.
                        for (int i = 0; i < faceInfo.szFilePath.length; ++i) {
                            stuCaptureInfo.filename[i] = (char) faceInfo.szFilePath[i];
                        }

                        stuCaptureInfo.starttime = faceInfo.starttime;
                        stuCaptureInfo.driveno = faceInfo.bDriveNo;
                        stuCaptureInfo.startcluster = faceInfo.nCluster;
                        LogHelper.d("DownFacePictureTask", "开始下载图片，路径为：" + this.picPath, null);
                        // Passing this registers invoke as the progress listener, and invoke is
                        // what ends the wait below.
                        this.downloadHandle = INetSDK.DownloadByRecordFile(loginID, stuCaptureInfo, this.picPath, this);
                        if (0L == this.downloadHandle) {
                            // Masking with 0xFFFF keeps only the low 16 bits of the error for the
                            // log.
                            LogHelper.d("DownFacePictureTask", "Download picture failed:" + (INetSDK.GetLastError() & '\uffff'), null);
                            File localFile = new File(this.localPath);
                            if (localFile.exists()) {
                                localFile.delete();
                            }

                            return -2;
                        } else {
                            try {
                                // Waits at most 10 s in total for invoke() to mark the flag. done
                                // is checked before each wait, so a completion that arrives before
                                // the wait starts ends it at once, and a spurious wakeup waits on.
                                // A timeout is caught by the done check below.
                                synchronized (this.downloadLock) {
                                    long deadline = System.currentTimeMillis() + 10000L;
                                    long remaining = 10000L;
                                    while (!this.downloadLock.done && remaining > 0L) {
                                        this.downloadLock.wait(remaining);
                                        remaining = deadline - System.currentTimeMillis();
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // Stops the download whether it finished or timed out, so the handle
                            // is released in both cases.
                            INetSDK.StopDownload(this.downloadHandle);
                            if (this.downloadLock.done) {
                                LogHelper.d("DownFacePictureTask", "下载图片成功", null);
                                this.downloadLock.reset();
                                LogHelper.d("DownFacePictureTask", "生成缩略图", null);
                                if (this.picType == 10) {
                                    try {
                                        // First pass reads only the bounds; a 640-wide picture
                                        // gives inSampleSize 640 / 64 = 10 for the real decode,
                                        // while a width of 64 or less keeps 1.
                                        this.decodeOptions.inJustDecodeBounds = true;
                                        this.thumbnail = BitmapFactory.decodeFile(this.picPath, this.decodeOptions);
                                        if (this.decodeOptions.outWidth > 64) {
                                            this.decodeOptions.inSampleSize = this.decodeOptions.outWidth / 64;
                                        }

                                        this.decodeOptions.inJustDecodeBounds = false;
                                        this.thumbnail = BitmapFactory.decodeFile(this.picPath, this.decodeOptions);
                                        if (this.thumbnail != null) {
                                            LogHelper.d("DownFacePictureTask", "生成缩略图成功", null);
                                            // Forces a 64 by 64 bitmap regardless of aspect ratio;
                                            // this is the bitmap onPostExecute shows.
                                            this.thumbnail = Bitmap.createScaledBitmap(this.thumbnail, 64, 64, false);
                                            saveBitmap(this.thumbnail, this.thumbPath);
                                        }
                                    } catch (OutOfMemoryError error) {
                                        // When memory runs out, a fixed sample size of 10 and a 50
                                        // by 50 thumbnail are tried instead.
                                        this.decodeOptions.inSampleSize = 10;
                                        this.thumbnail = BitmapFactory.decodeFile(this.picPath, this.decodeOptions);
                                        if (this.thumbnail != null) {
                                            this.thumbnail = Bitmap.createScaledBitmap(this.thumbnail, 50, 50, false);
                                            saveBitmap(this.thumbnail, this.thumbPath);
                                        }
                                    }
                                }

                                // Returned after any completed download, including picType 11,
                                // where no thumbnail is built.
                                return 0;
                            } else {
                                // A timeout leaves a partial file at picPath, which is deleted
                                // before returning -2.
                                LogHelper.d("DownFacePictureTask", "等待超时，删除残缺图片：", null);
                                File localFile = new File(this.picPath);
                                if (localFile.exists()) {
                                    localFile.delete();
                                }

                                return -2;
                            }
                        }
                    } else {
                        // The query succeeded but returned no entries.
                        return -3;
                    }
                } else {
                    LogHelper.d("DownFacePictureTask", "查询图片失败 " + (INetSDK.GetLastError() & '\uffff'), null);
                    return -2;
                }
            }
        }
    }

    @Override
    public void invoke(long handle, int totalSize, int downloadedSize) {
        // -1 signals that the download has finished
        if (downloadedSize == -1) {
            LogHelper.d("DownFacePictureTask", "下载图片完成，通知下载完成", null);
            // Marking and notifying under the same lock means the waiter either sees done before
            // it waits or is woken by notify.
            synchronized (this.downloadLock) {
                this.downloadLock.markDone();
                this.downloadLock.notify();
            }
        }

    }

    @Override
    protected void onPostExecute(Integer result) {
        // When a device is set, the login is released for every result code, keyed by the device id.
        if (this.device != null) {
            LoginManager.instance().release(String.valueOf(this.device.getId()));
        }
        if (this.callback != null) {
            this.callback.onResult(result, this.picPath, this.thumbPath);
        }

        // If the view's tag no longer equals this task's tag, the view is left untouched.
        if (this.imageView.getTag().equals(this.tag)) {
            // 0 shows the new thumbnail, -1 keeps the current image, and -2 or -3 set the
            // placeholder drawable.
            if (result == 0) {
                this.imageView.setImageBitmap(this.thumbnail);
            } else if (result != -1) {
                this.imageView.setImageResource(R.drawable.message_eventlist_face);
            }
        }

    }

    /**
     * Creates folders one path segment per call, recursing with the rest of the path. A leading
     * slash is dropped. The result is false when there is no "/" or the first folder cannot be
     * made; results of the recursive calls are ignored. Example: "a/b/c/" makes "a", then "a/b",
     * then "a/b/c" and stops because the slash is last. For "a/b" only "a" is made, since the last
     * segment needs a trailing slash.
     */
    public static boolean createDirectories(File direcotry, String relativePath) {
        int index = relativePath.indexOf("/");
        if (index == -1) {
            return false;
        } else {
            if (index == 0) {
                relativePath = relativePath.substring(++index, relativePath.length());
                index = relativePath.indexOf("/");
            }

            String subPath = relativePath.substring(0, index);
            File subFile;
            if (direcotry == null) {
                subFile = new File(subPath);
            } else {
                subFile = new File(direcotry.getPath() + "/" + subPath);
            }

            if (!subFile.exists() && !subFile.mkdir()) {
                return false;
            }

            if (index < relativePath.length() - 1) {
                createDirectories(subFile, relativePath.substring(index + 1, relativePath.length()));
            }

            return true;
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 and returns true only if compress succeeded. It
     * returns false at once when external storage is not mounted. On any failure the file is
     * deleted, and the stream is closed in finally.
     */
    public static boolean saveBitmap(Bitmap bitmap, String fullPath) {
        if (!Environment.getExternalStorageState().equals("mounted")) {
            return false;
        } else {
            boolean save_bl = false;
            FileOutputStream fos = null;
            File file = null;

            try {
                // Keeps the trailing slash so createDirectories also makes the last folder;
                // "/a/b/t.jpg" gives "/a/b/".
                String directory = fullPath.substring(0, fullPath.lastIndexOf('/') + 1);
                createDirectories((File) null, directory);
                file = new File(fullPath);
                fos = new FileOutputStream(file);

                if (bitmap != null) {
                    save_bl = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }

                if (!save_bl) {
                    file.delete();
                }
            } catch (FileNotFoundException e) {
                if (file != null) {
                    file.delete();
                }

                e.printStackTrace();
            } catch (Exception e) {
                if (file != null) {
                    file.delete();
                }

                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return save_bl;
        }
    }

    /**
     * Receives the raw result code from doInBackground together with both paths.
     */
    public interface ResultCallback {
        void onResult(int code, String picturePath, String thumbnailPath);
    }
}
