/*
 * View contract that shows ListElement items and highlights one by its index.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ListElementListView extends IBaseView {
    void showList(List<ListElement> elementList);

    void highlightItem(int index);
}
