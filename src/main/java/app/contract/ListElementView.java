/*
 * View contract that shows a list of ListElement items.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ListElementView extends IBaseView {
    void showList(List<ListElement> elementList);
}
