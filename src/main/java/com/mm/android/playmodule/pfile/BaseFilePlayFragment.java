/*
 * Abstract base for fragments that play files: it adds the PlayBackPresenter contract to
 * BasePlayFragment and gives onWindowListUpdate a body that does nothing.
 */
package com.mm.android.playmodule.pfile;

import app.play.contract.CellPlayPresenter;
import app.play.contract.PlayBackPresenter;

import com.mm.android.playmodule.base.BasePlayFragment;

import java.util.List;

public abstract class BaseFilePlayFragment<T extends CellPlayPresenter> extends BasePlayFragment<T> implements PlayBackPresenter {
    @Override
    public void onWindowListUpdate(List<Integer> list, String s) {

    }
}
