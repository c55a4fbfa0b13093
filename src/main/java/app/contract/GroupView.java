/*
 * View contract that shows a list of ChannelEntity2 items.
 */
package app.contract;

import com.mm.android.base.mvp.entity.ChannelEntity2;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface GroupView extends IBaseView {

    void showGroups(List<ChannelEntity2> groupList);
}
