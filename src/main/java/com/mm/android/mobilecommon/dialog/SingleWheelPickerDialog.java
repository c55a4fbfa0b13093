/*
 * A wheel picker dialog hosted by a DialogFragment. newInstance stores the title, unit, items and
 * start index in the arguments. onCreateDialog turns the items into display strings, puts a
 * NumberPicker inside an AlertContent and tracks the wheel value in mSelectedIndex. Confirm stores
 * the final value and either calls the caller's listener, which can then read
 * getCurrentSelectedIndex, or simply dismisses.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one entry of a list on a wheel. The entries are shown with the unit after them; the
 * confirm button calls the listener given to setConfirmButtonClickListener, which reads the
 * choice through getCurrentSelectedIndex.
 */
public class SingleWheelPickerDialog extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_UNIT = "unit";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_INDEX = "index";

    private View.OnClickListener mConfirmListener;
    /**
     * Current wheel position: it starts at newInstance's index and is clamped into range in
     * onCreateDialog.
     */
    private int mSelectedIndex;

    public static SingleWheelPickerDialog newInstance(String title, String unit, List<String> items, int selectedIndex) {
        SingleWheelPickerDialog dialog = new SingleWheelPickerDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_UNIT, unit);
        // Copied into a new ArrayList, with null becoming an empty list, so the argument bundle
        // holds its own list.
        args.putStringArrayList(KEY_ITEMS, items == null ? new ArrayList<String>() : new ArrayList<String>(items));
        args.putInt(KEY_INDEX, selectedIndex);
        dialog.setArguments(args);
        dialog.mSelectedIndex = selectedIndex;
        return dialog;
    }

    public void setConfirmButtonClickListener(View.OnClickListener listener) {
        this.mConfirmListener = listener;
    }

    /**
     * Returns the value last set by the wheel or by the confirm button; before onCreateDialog it
     * is the unclamped start index.
     */
    public int getCurrentSelectedIndex() {
        return mSelectedIndex;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ArrayList<String> items = args.getStringArrayList(KEY_ITEMS);
        if (items == null) {
            items = new ArrayList<String>();
        }
        String unit = args.getString(KEY_UNIT);
        // At least one slot: an empty list yields a single blank entry, because the picker's range
        // 0..length-1 must not be empty and the displayed values must cover it.
        String[] shown = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < items.size(); i++) {
            // The unit is appended without a space, so item "30" with unit "s" shows "30s"; a null
            // or empty unit leaves the item as is.
            shown[i] = TextUtils.isEmpty(unit) ? items.get(i) : items.get(i) + unit;
        }
        if (items.isEmpty()) {
            shown[0] = "";
        }

        BaseCenterDialog dialog = new BaseCenterDialog(requireActivity());
        AlertContent content = new AlertContent(requireActivity());
        content.setTitle(args.getString(KEY_TITLE));
        content.setPositive(getString(android.R.string.ok));
        content.setNegative(getString(android.R.string.cancel));

        final NumberPicker picker = new NumberPicker(requireActivity());
        picker.setMinValue(0);
        picker.setMaxValue(shown.length - 1);
        picker.setDisplayedValues(shown);
        picker.setWrapSelectorWheel(false);
        if (savedInstanceState != null) {
            // On recreation the fragment is a new instance whose field was not set by newInstance,
            // so the start index is read back from the arguments.
            mSelectedIndex = args.getInt(KEY_INDEX, mSelectedIndex);
        }
        // Clamps to 0..length-1: with 3 items a start index of 5 becomes 2, and -1 becomes 0.
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, shown.length - 1));
        picker.setValue(mSelectedIndex);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                mSelectedIndex = newVal;
            }
        });
        // Inserted as the third child of content.root; the message view is then hidden, so the
        // wheel takes its place.
        content.root.addView(picker, 2, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.message.setVisibility(View.GONE);

        content.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        content.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the wheel again at confirm time, so the stored index matches what is shown
                // even if no change event arrived.
                mSelectedIndex = picker.getValue();
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        dialog.setContentView(content.root);
        return dialog;
    }
}
