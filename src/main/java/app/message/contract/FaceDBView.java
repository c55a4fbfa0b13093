/*
 * Display call that shows a list of face groups, each carrying its own selected flag.
 */
package app.message.contract;

import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface FaceDBView extends IBaseView {
    void showFaceGroups(List<FaceDBInfo> faceDBList);
}
