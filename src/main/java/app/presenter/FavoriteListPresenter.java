/*
 * Presents a favorite channel list for a ChannelView. Construction builds a FavoriteListModel from
 * the view's context, and intent data is accepted without effect.
 */
package app.presenter;

import android.content.Intent;

import app.contract.ChannelPresenter;
import app.contract.ChannelView;

import com.mm.android.base.mvp.model.FavoriteListModel;
import com.mm.android.base.mvp.model.SelectableModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class FavoriteListPresenter <T extends ChannelView, F extends SelectableModel> extends BasePresenter<T> implements ChannelPresenter {
    public FavoriteListPresenter(T v){
        super(v);
        initModel();
    }

    protected void initModel(){
        new FavoriteListModel(mView.get().getContextInfo());
    }


    @Override
    public void dispatchIntentData(Intent intent) {

    }
}
