/*
 * View for the record list on IBaseView: it shows lists of RecordFileInfo and their count, and
 * reflects empty and loading states.
 */
package app.play.contract;

import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * 录像列表 View。
 */
public interface RecordFileView extends IBaseView {
    void showRecordFiles(List<RecordFileInfo> list);

    void setEmpty(boolean empty);

    void setLoading(boolean loading);

    void showFileCount(int count);

    /**
     * The earliest and latest files come as strings, along with an int position.
     */
    void showFileRange(String earliestFile, String latestFile, int position);
}
