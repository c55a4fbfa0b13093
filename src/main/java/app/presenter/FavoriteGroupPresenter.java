/*
 * Shows the channels of one favorite group on a GroupView and forwards group selection to a
 * FavoriteGroupChannelModel. The group id arrives under the key gruopId in either a bundle or an
 * intent, defaulting to 1, and the view is shown that group's items. getGroupId, getGroup and
 * selectGroup read and set the model's current group.
 */
package app.presenter;

import android.content.Intent;
import android.os.Bundle;

import app.contract.GroupPresenter;
import app.contract.GroupView;

import com.mm.android.base.mvp.entity.ChannelEntity2;
import com.mm.android.base.mvp.model.FavoriteGroupChannelModel;
import com.mm.android.base.mvp.model.GroupModel;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class FavoriteGroupPresenter <T extends GroupView, F extends GroupModel> extends BasePresenter<T> implements GroupPresenter {

    protected F model;

    public FavoriteGroupPresenter(T view) {
        super(view);
        initModel();
    }

    @Override
    public List<ChannelEntity2> getGroupList() {
        return model.getAllGroupItems();
    }

    protected void initModel(){
        model = (F) new FavoriteGroupChannelModel(mView.get().getContextInfo());
    }

    @Override
    public void setSelectedIds(int[] selectedGroupsIds) {
        model.setSelectedIds(selectedGroupsIds);
    }

    @Override
    public void dispatchBundleData(Bundle bundleData) {
        super.dispatchBundleData(bundleData);
        if(bundleData != null){
            // When the key is missing, the group with id 1 is shown; a null bundle shows nothing.
            int gruopId = bundleData.getInt("gruopId", 1);
            mView.get().showGroups(model.getGroupItems(gruopId));
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            // Same lookup as the bundle path, so both entry points treat a missing id alike.
            int gruopId = intent.getIntExtra("gruopId", 1);
            mView.get().showGroups(model.getGroupItems(gruopId));
        }
    }

    @Override
    public int getGroupId() {
        return model.getGroupId();
    }

    @Override
    public Group getGroup() {
        return model.getGroup();
    }

    @Override
    public void selectGroup(int id) {
        // Only the model's group id changes; the view is not refreshed here.
        model.setGroupId(id);
    }
}
