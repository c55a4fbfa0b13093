/*
 * Shows a borderless dialog with a transparent background and two lock images. Tapping one asks
 * the RealPlayPresenter to open door 0 or door 1, then closes the dialog. onCreateView inflates
 * the layout and onViewCreated wires the click listeners, so both images exist before initView
 * looks them up. setPresenter must be called before any tap, because onClick uses the presenter
 * without a null check.
 */
package com.mm.android.playphone.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.main.IdRes;
import app.main.LayoutRes;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.playmodule.mvp.presenter.RealPlayPresenter;

public class DoorLockDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    RealPlayPresenter presenter;
    ImageView lock1View;
    ImageView lock2View;

    private void initView(View root) {
        lock1View = root.findViewById(IdRes.lock1);
        lock2View = root.findViewById(IdRes.lock2);
        lock1View.setOnClickListener(this);
        lock2View.setOnClickListener(this);
    }

    public void setPresenter(RealPlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // lock1 maps to door index 0 and lock2 to door index 1.
        if (id == IdRes.lock1) {
            presenter.openDoor(0);
        } else if (id == IdRes.lock2) {
            presenter.openDoor(1);
        }
        // The dialog closes after a tap on either lock, so each showing sends at most one open
        // request.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.play_door_lock_select, container, false);
        // The title feature has to be requested before the dialog's content is set, which is why
        // it is done here while the view is still being built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

}
