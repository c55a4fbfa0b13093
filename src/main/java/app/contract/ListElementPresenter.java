/*
 * Presenter contract that stores and returns a ListElement list, filters a given list by a
 * position, and exposes a Group.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface ListElementPresenter extends IBasePresenter {
    void setList(List<ListElement> elementList);

    List<ListElement> getList();

    List<ListElement> filterList(List<ListElement> list, int position);

    Group getGroup();
}
