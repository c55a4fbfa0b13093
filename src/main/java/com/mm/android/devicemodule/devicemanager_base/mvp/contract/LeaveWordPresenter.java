/*
 * Works over LeaveWordInfo entries: returns the list and a Bundle of arguments, loads by a long
 * time, deletes by a long id, and toggles edit mode.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface LeaveWordPresenter extends IBasePresenter {
    List<LeaveWordInfo> getLeaveWords();

    void loadLeaveWord(long time);

    void deleteLeaveWord(long id);

    Bundle getLeaveWordArgs();

    void setLeaveWordEditable(boolean isEdit);
}
