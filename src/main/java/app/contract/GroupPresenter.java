/*
 * Presenter contract for groups: it reports the current group and its id, lists ChannelEntity2
 * items, selects a group by id and takes selected ids.
 */
package app.contract;

import com.mm.android.base.mvp.entity.ChannelEntity2;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface GroupPresenter extends IBasePresenter {
    int getGroupId();

    List<ChannelEntity2> getGroupList();

    Group getGroup();

    void selectGroup(int id);

    void setSelectedIds(int[] ids);
}
