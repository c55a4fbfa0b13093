package app.provider.module;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.List;

/**
 * Fetched from the "/playModule" path, the same module prefix as DecodeProvider.
 */
public interface CloudRecordDownloadProvider extends IBaseProvider {
    /** The download tasks that the given records have. */
    List<DownloadTask> getDownloadTasks(List<RecordInfo> records);
}
