/*
 * View for the record search page on IBaseView, showing NetSDK NET_TIME values, page and window
 * state, titles, messages and bitmaps.
 */
package app.play.contract;

import android.graphics.Bitmap;
import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

/**
 * 录像搜索页面 View。
 */
public interface RecordSearchView extends IBaseView {
    void showStartTime(NET_TIME netTime);

    /**
     * Takes an overall start and end, plus a list of start-end NET_TIME pairs.
     */
    void showTimeRanges(NET_TIME start, NET_TIME end, ArrayList<Pair<NET_TIME, NET_TIME>> ranges);

    void showPageIndex(int index);

    void setWindowState(boolean enabled, int windowIndex);

    void setSnapshotEnabled(boolean enabled);

    void setRecordEnabled(boolean enabled);

    void showTitle(String title);

    void showMessage(int what, int result, String message);

    /**
     * A thumbnail comes with an anonymized flag, while showSnapshot takes only the bitmap.
     */
    void showThumbnail(Bitmap bitmap, boolean anonymized);

    void showSnapshot(Bitmap bitmap);
}
