/*
 * Adds nothing to presenter.LeaveWordPresenter: the view goes straight to its constructor, and the
 * bounds on T and F are kept as they are, so this class can stand in its place.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LeaveWordView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.RecordPlanModel;
import com.mm.android.devicemodule.devicemanager_base.presenter.LeaveWordPresenter;

/**
 * The presenter of a door station's leave-word list (see presenter.LeaveWordPresenter).
 */
public class LeaveWordPresenterImpl<T extends LeaveWordView, F extends RecordPlanModel> extends LeaveWordPresenter<T, F> {

    public LeaveWordPresenterImpl(T view) {
        super(view);
    }
}
