package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SwitchView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.PasswordModel;
import com.mm.android.devicemodule.devicemanager_base.presenter.SwitchPresenter;

/**
 * The presenter of the message receiving switch: a SwitchPresenter over the channel's alarm
 * message switch.
 */
public class MsgReceivePresenter<T extends SwitchView, F extends PasswordModel> extends SwitchPresenter<T, F> {

    public MsgReceivePresenter(T view, Context context) {
        super(view, context);
    }
}
