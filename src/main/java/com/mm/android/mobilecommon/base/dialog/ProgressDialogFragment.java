/*
 * onCreateDialog builds the view in code: a centred vertical column holding a spinner above a
 * white tip text, in a title-less dialog whose window is transparent and not dimmed. The tip is
 * read only while the dialog is built, so setProgressTip has to be called before the fragment is
 * shown; later calls leave a built dialog unchanged.
 */
package com.mm.android.mobilecommon.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A modal spinner with an optional tip under it. The back key and outside touches do not close
 * it; only code does.
 */
public class ProgressDialogFragment extends DialogFragment {

    private String mProgressTip;

    public void setProgressTip(String tip) {
        this.mProgressTip = tip;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(requireActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(requireActivity()));
        TextView tip = new TextView(requireActivity());
        tip.setTextColor(Color.WHITE);
        tip.setText(mProgressTip);
        // A null or empty tip hides the text view, leaving the spinner alone.
        tip.setVisibility(TextUtils.isEmpty(mProgressTip) ? View.GONE : View.VISIBLE);
        root.addView(tip);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0f);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Consuming the back key keeps the dialog open, and any other key goes on as
                // usual.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // The fragment also passes this setting to its dialog, so neither the back key nor an
        // outside touch cancels it.
        setCancelable(false);
        return dialog;
    }
}
