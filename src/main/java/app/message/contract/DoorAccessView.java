/*
 * Display calls for the door access list: show records, or show an error carrying a lastKey
 * string.
 */
package app.message.contract;

import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DoorAccessView extends IBaseView {
    void showDoorAccess(List<PushDoorAccessInfo> datas);
    void showDoorError(String lastKey);
}
