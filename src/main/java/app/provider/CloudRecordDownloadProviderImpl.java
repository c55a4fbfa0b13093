package app.provider;

import android.content.Context;

import app.provider.module.CloudRecordDownloadProvider;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks of cloud records. This program starts no download of a cloud record, so no
 * record has a task: deleting records then asks the plain confirmation.
 */
public class CloudRecordDownloadProviderImpl implements CloudRecordDownloadProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public void uninit() {
    }

    @Override
    public List<DownloadTask> getDownloadTasks(List<RecordInfo> records) {
        return new ArrayList<>();
    }
}
