/*
 * Backs an expandable list of favorite-group elements. The model holds the group and its visible
 * elements, and a tap position toggles expansion through the model. setList either saves the list
 * into the group or tells the view to highlight item 0. A bundle loads a group by id, while an
 * intent is passed whole to the model and the resulting list is shown.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;

import app.contract.ListElementListView;
import app.contract.ListElementPresenter;

import com.mm.android.base.mvp.model.FavoriteTree;
import com.mm.android.base.mvp.model.FavoriteTreeModel;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class FavoriteGroupTreePresenter <T extends ListElementListView, F extends FavoriteTree> extends BasePresenter<T> implements ListElementPresenter {

    protected F model;

    public FavoriteGroupTreePresenter(T view) {
        super(view);
        initModel();
    }


    protected void initModel(){
        model = (F)new FavoriteTreeModel(mView.get().getContextInfo());
    }

    @Override
    public List<ListElement> filterList(List<ListElement> list, int position) {
        // Returns the model's list after toggling the element at position; the view is not updated
        // here.
        return model.toggleExpanded(list, position);
    }

    @Override
    public void setList(List<ListElement> list) {
        // A null or empty list highlights item 0 and saves nothing. A non-empty list is saved, and
        // -1 is passed to highlightItem.
        if(list == null || list.isEmpty()){
            mView.get().highlightItem(0);
        }else{
            model.saveGroup(list);
            mView.get().highlightItem(-1);
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundleData) {
        super.dispatchBundleData(bundleData);
        if (bundleData != null){
            bundleData.getString("groupName");
            // A missing groupId falls back to 1; unlike the intent path, nothing is shown to the
            // view here.
            int groupId = bundleData.getInt("groupId", 1);
            model.loadGroup(groupId);
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null){
            // getExtras() returns null when the intent carries no extras, so it is checked first.
            if (intent.getExtras() != null) intent.getExtras().getString("groupName");
            mView.get().showList(model.loadFromIntent(intent));
        }
    }

    @Override
    public Group getGroup() {
        return model.getGroup();
    }

    @Override
    public List<ListElement> getList() {
        return model.getVisibleElements();
    }
}
