/*
 * Base for file playback fragments. It takes the PlayBackPresenter role and ignores window list
 * updates.
 */
package com.mm.android.playphone.pfile;

import app.play.contract.CellPlayPresenter;
import app.play.contract.PlayBackPresenter;

import com.mm.android.playmodule.base.BasePlayFragment;

import java.util.List;

public abstract class BaseFilePlayFragment<T extends CellPlayPresenter> extends BasePlayFragment<T> implements PlayBackPresenter{

    @Override
    public void onWindowListUpdate(List<Integer> windows, String channelName) {
        //do nothing
    }
}
