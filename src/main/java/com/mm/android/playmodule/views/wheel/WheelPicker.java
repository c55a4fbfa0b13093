package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The PTZ preset wheel of a panel: it puts a cyclic wheel of the preset numbers 1 to 255 at the
 * top of the given panel and tells which one is picked.
 */
public class WheelPicker {
    static final int PRESET_COUNT = 255;

    private final WheelView wheelView;

    public WheelPicker(Context context, View panel) {
        wheelView = new WheelView(context);
        List<Integer> presets = new ArrayList<>();
        for (int i = 1; i <= PRESET_COUNT; i++) {
            presets.add(i);
        }
        wheelView.setAdapter(new EnhancedWheelViewAdapter<>(presets));
        wheelView.setCyclic(true);
        wheelView.setVisibleItems(5);
        if (panel instanceof ViewGroup) {
            ((ViewGroup) panel).addView(wheelView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The index of the picked preset on the wheel, from 0.
     */
    public int getCurrentItem() {
        return wheelView.getCurrentItem();
    }

    /**
     * The number of the picked preset.
     */
    public int getSelectedValue() {
        return wheelView.getCurrentItem() + 1;
    }
}
