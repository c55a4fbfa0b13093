/*
 * Builds a bottom-anchored, full-width menu dialog in code. onCreateDialog reads the parcelable
 * menu list from the fragment arguments and adds one centred text button per entry, top to bottom
 * in list order. The listener and the outside-touch flag are plain fields set before the dialog is
 * built. A tap first dismisses the fragment and then reports the tapped entry.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.utils.CommonMenu4Lc;

import java.util.ArrayList;

/**
 * A menu at the bottom of the screen, one button per CommonMenu4Lc of the argument list under
 * "BUTTON_KEY_LIST". A tap closes the menu and hands the chosen item to the listener.
 */
public class BottomMenuDialog extends DialogFragment {

    public static final String BUTTON_KEY_LIST = "BUTTON_KEY_LIST";

    /**
     * Callback for a tapped entry; it receives the same CommonMenu4Lc object that was taken from
     * the argument list.
     */
    public interface onMenuOnclickListener {
        void onclick(CommonMenu4Lc menu);
    }

    private onMenuOnclickListener mListener;
    /**
     * Read only in onCreateDialog, so a change made after the dialog has been built does not reach
     * it; the default closes the menu on an outside touch.
     */
    private boolean mCanceledOnTouchOutside = true;

    public void setOnClickListener(onMenuOnclickListener listener) {
        this.mListener = listener;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.mCanceledOnTouchOutside = cancel;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(requireActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // With no arguments, or no list under BUTTON_KEY_LIST, no buttons are added and the dialog
        // still shows, empty.
        ArrayList<CommonMenu4Lc> menus = getArguments() == null ? null
                : getArguments().<CommonMenu4Lc>getParcelableArrayList(BUTTON_KEY_LIST);
        if (menus != null) {
            for (final CommonMenu4Lc menu : menus) {
                TextView button = new TextView(requireActivity());
                button.setGravity(Gravity.CENTER);
                button.setText(menu.getStringId());
                // Zero means "not set" for the colour and the drawable, as does any size not above
                // zero; then the TextView keeps its default colour and size, and the background
                // becomes white.
                if (menu.getColorId() != 0) {
                    button.setTextColor(getResources().getColor(menu.getColorId()));
                }
                if (menu.getTextSize() > 0) {
                    // The size is taken in raw pixels, not sp, so a value of 42 stays 42 pixels on
                    // every screen density.
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, menu.getTextSize());
                }
                if (menu.getDrawId() != 0) {
                    button.setBackgroundResource(menu.getDrawId());
                } else {
                    button.setBackgroundColor(Color.WHITE);
                }
                // 14 dp converted to pixels and truncated: at density 3.0 this gives 42 px, and at
                // 1.5 it gives 21 px, on each side.
                int pad = (int) (14 * getResources().getDisplayMetrics().density);
                button.setPadding(pad, pad, pad, pad);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before the callback runs, allowing state loss so that a tap
                        // after the activity has saved its state does not throw.
                        dismissAllowingStateLoss();
                        if (mListener != null) {
                            mListener.onclick(menu);
                        }
                    }
                });
                root.addView(button, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the buttons' own backgrounds show; bottom
            // gravity and full width then pin the menu to the lower edge of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        return dialog;
    }
}
