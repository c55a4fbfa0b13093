/*
 * Either replaces or appends an ArrayList of LeaveWordInfo, each time with a long beginTime, and
 * shows an int count.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface LeaveWordView extends IBaseView {
    void showLeaveWords(ArrayList<LeaveWordInfo> data, long beginTime);

    /**
     * Appends rather than replaces; the beginTime given goes with the appended batch.
     */
    void appendLeaveWords(ArrayList<LeaveWordInfo> data, long beginTime);

    void showLeaveWordCount(int leaveWordCount);
}
