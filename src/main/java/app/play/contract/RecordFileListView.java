/*
 * View contract on IBaseView for a record-file list container; setSelected reports counts together
 * with a per-item boolean selection array.
 */
package app.play.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.Date;

/**
 * 录像文件列表容器 View。
 */
public interface RecordFileListView extends IBaseView {
    void setListVisible(boolean visible);

    void setHint(String hint);

    void setDateLabel(Date date);

    void setSelected(int selectedCount, int totalCount, boolean[] selection);

    void setPage(int pageCount);

    void setLoadingState(boolean loadingState);
}
