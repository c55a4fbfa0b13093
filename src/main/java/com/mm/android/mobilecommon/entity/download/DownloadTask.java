/*
 * Holds one local recording download as a mutable record: the device SN and record id identify it,
 * and the other fields carry file paths, sizes, progress, state, thumbnail and error data. The
 * single constructor fills every field except taskId and mTmpFilePath, which are set only through
 * their setters. equals and hashCode both use just the SN and the record id, so a task can be
 * found in a collection whatever its progress or state. Many fields have two accessors, one with
 * an m prefix and one without, and both read or write the same field.
 */
package com.mm.android.mobilecommon.entity.download;

/**
 * 本地录像下载任务(基本实体)
 */
public class DownloadTask implements Cloneable {

    private int taskId;

    private String mFileName;
    private String mDeviceSN;
    private String mFilePath;

    private int mErrorCode = -1;

    private long mRecordId;

    private String mRegion;
    private String mRecordPath;

    private long mTotalSize;

    private long mFinishSize;
    private String mTmpFilePath;

    private float mPercent;
    private String mDownloadTime;
    /**
     * Volatile, so a state written on one thread is seen by the next read on another without
     * locking. This covers single reads and writes only, not a read followed by a write.
     */
    private volatile int mState;
    private long mRecordTime;
    public String mRecordEventType;

    private String mThumbUrl;

    private String thumbPath;

    private String mPassword;

    public DownloadTask(String fileName, String deviceSN, String filePath, long recordId, String region,
            String recordPath, long totalSize, long finishSize, float percent, String downloadTime, int state,
            String recordEventType, long recordTime, String thumbUrl, String thumbPath, String password, int errorCode) {
        mFileName = fileName;
        mDeviceSN = deviceSN;
        mFilePath = filePath;
        mRecordId = recordId;
        mRegion = region;
        mRecordPath = recordPath;
        mTotalSize = totalSize;
        mFinishSize = finishSize;
        mPercent = percent;
        mDownloadTime = downloadTime;
        mState = state;
        mRecordEventType = recordEventType;
        mRecordTime = recordTime;
        mThumbUrl = thumbUrl;
        this.thumbPath = thumbPath;
        mPassword = password;
        mErrorCode = errorCode;
    }

    @Override
    public Object clone() {
        DownloadTask copy = null;
        try {
            // Object.clone copies every field, including taskId and mTmpFilePath. All fields are
            // primitives or immutable Strings, so the copy shares nothing that can change.
            copy = (DownloadTask) super.clone();
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that are not Cloneable. A copy built here
            // through the constructor would leave taskId at 0 and mTmpFilePath null, because the
            // constructor takes neither.
            copy = new DownloadTask(mFileName, mDeviceSN, mFilePath, mRecordId, mRegion, mRecordPath, mTotalSize,
                    mFinishSize, mPercent, mDownloadTime, mState, mRecordEventType, mRecordTime, mThumbUrl, thumbPath,
                    mPassword, mErrorCode);
            e.printStackTrace();
        }
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class must match exactly, so a subclass instance never equals a DownloadTask, even
        // when its SN and record id are the same.
        if (DownloadTask.class != obj.getClass()) {
            return false;
        }
        DownloadTask temp = (DownloadTask) obj;
        // Two null SNs count as equal. Paths, sizes, progress and state are not compared, so a
        // task at 10 percent equals its finished copy when the SN and record id match.
        if (mDeviceSN == null) {
            if (temp.mDeviceSN != null)
                return false;
        } else if (!mDeviceSN.equals(temp.mDeviceSN))
            return false;
        if (mRecordId != temp.mRecordId)
            return false;
        return true;
    }

    public String getDownloadTime() {
        return mDownloadTime;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public long getFinishSize() {
        return mFinishSize;
    }

    public String getPassword() {
        return mPassword;
    }

    public float getPercent() {
        return mPercent;
    }

    public long getRecordId() {
        return mRecordId;
    }

    public int getState() {
        return mState;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public String getTmpFilePath() {
        return mTmpFilePath;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public String getmDeviceSN() {
        return mDeviceSN;
    }

    public String getmDownloadTime() {
        return mDownloadTime;
    }

    public String getmFileName() {
        return mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public long getmFinishSize() {
        return mFinishSize;
    }

    public float getmPercent() {
        return mPercent;
    }

    public long getmRecordId() {
        return mRecordId;
    }

    public String getmRecordPath() {
        return mRecordPath;
    }

    public long getmRecordTime() {
        return mRecordTime;
    }

    public String getmRegion() {
        return mRegion;
    }

    public int getmState() {
        return mState;
    }

    public String getmThumbUrl() {
        return mThumbUrl;
    }

    public long getmTotalSize() {
        return mTotalSize;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The same two fields that equals compares: the device SN and the record id.
        result = prime * result + ((mDeviceSN == null) ? 0 : mDeviceSN.hashCode());
        // The int product plus the long id is computed as a long and then truncated to its low 32
        // bits. With a null SN the result is 961 + mRecordId. For example, id 9 gives 970.
        result = (int) (prime * result + mRecordId);
        return result;
    }

    public void setDownloadTime(String downloadTime) {
        mDownloadTime = downloadTime;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void setFinishSize(long finishSize) {
        mFinishSize = finishSize;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setPercent(float percent) {
        mPercent = percent;
    }

    /**
     * Takes an int, which is widened to long. An id outside the int range must go through
     * setmRecordId(long).
     */
    public void setRecordId(int recordId) {
        mRecordId = recordId;
    }

    public void setState(int state) {
        mState = state;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    public void setmDeviceSN(String mDeviceSN) {
        this.mDeviceSN = mDeviceSN;
    }

    public void setmDownloadTime(String mDownloadTime) {
        this.mDownloadTime = mDownloadTime;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setmFinishSize(long mFinishSize) {
        this.mFinishSize = mFinishSize;
    }

    public void setmPercent(float mPercent) {
        this.mPercent = mPercent;
    }

    /**
     * A call with an int argument picks this overload and one with a long picks the next. Both
     * store the same field, and so does setRecordId.
     */
    public void setmRecordId(int mRecordId) {
        this.mRecordId = mRecordId;
    }

    public void setmRecordId(long mRecordId) {
        this.mRecordId = mRecordId;
    }

    public void setmRecordPath(String mRecordPath) {
        this.mRecordPath = mRecordPath;
    }

    public void setmRecordTime(long mRecordTime) {
        this.mRecordTime = mRecordTime;
    }

    public void setmRegion(String mRegion) {
        this.mRegion = mRegion;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public void setmThumbUrl(String mThumbUrl) {
        this.mThumbUrl = mThumbUrl;
    }

    public void setmTmpFilePath(String mTmpFilePath) {
        this.mTmpFilePath = mTmpFilePath;
    }

    public void setmTotalSize(long mTotalSize) {
        this.mTotalSize = mTotalSize;
    }

    @Override
    public String toString() {
        // Prints only the file path and the record id. The device SN, which equals also uses, is
        // left out, so two printed tasks can look the same and still differ.
        return "DownloadTask [mFilePath=" + mFilePath + ", mRecordId=" + mRecordId + "]";
    }
}
