/*
 * Dialog offering four light-time levels read from the host SearchlightConfigActivity, each
 * labelled with its value and the minute word. Tapping a level hands its index, 0 to 3, back to
 * the activity through selectLightTimeLevel and closes the dialog. It must be shown from that
 * activity, because initView casts getActivity() to it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

import java.util.TreeMap;

public class SearchlightTimeDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {

    private SearchlightConfigActivity activity;
    private TextView level1Text;
    private TextView level2Text;
    private TextView level3Text;
    private TextView level4Text;

    private TreeMap<Integer, String> levelValues;

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View view) {
        level1Text = (TextView) view.findViewById(IdRes.level1);
        level2Text = (TextView) view.findViewById(IdRes.level2);
        level3Text = (TextView) view.findViewById(IdRes.level3);
        level4Text = (TextView) view.findViewById(IdRes.level4);

        level1Text.setOnClickListener(this);
        level2Text.setOnClickListener(this);
        level3Text.setOnClickListener(this);
        level4Text.setOnClickListener(this);

        activity = (SearchlightConfigActivity) getActivity();
        // Label n uses map key n-1. For example, key 0 with value "1" labels level1 as "1"
        // followed by the minute word.
        levelValues = activity.getLightTimes();

        level1Text.setText(levelValues.get(0) + getString(StringRes.common_minute));
        level2Text.setText(levelValues.get(1) + getString(StringRes.common_minute));
        level3Text.setText(levelValues.get(2) + getString(StringRes.common_minute));
        level4Text.setText(levelValues.get(3) + getString(StringRes.common_minute));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each level view maps to a fixed index, in the same 0 to 3 order as the labels.
        if (id == IdRes.level1) {
            activity.selectLightTimeLevel(0);
            this.dismiss();
        } else if (id == IdRes.level2) {
            activity.selectLightTimeLevel(1);
            this.dismiss();
        } else if (id == IdRes.level3) {
            activity.selectLightTimeLevel(2);
            this.dismiss();
        } else if (id == IdRes.level4) {
            activity.selectLightTimeLevel(3);
            this.dismiss();
        }

        // The activity reference is dropped after any click, whether or not it hit a level.
        activity = null;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Fully transparent ARGB background, so the window draws no background of its own and only
        // the inflated layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        view = inflater.inflate(LayoutRes.device_module_time_dailog_fragment, container, false);
        return view;
    }
}
