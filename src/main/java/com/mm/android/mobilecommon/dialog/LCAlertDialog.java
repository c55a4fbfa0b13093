/*
 * A confirm dialog hosted by a DialogFragment. The Builder creates the fragment up front and
 * writes texts and listeners straight into its fields; create() returns that same instance.
 * onCreateDialog then builds a BaseCenterDialog around an AlertContent filled from those fields
 * and wires both buttons.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * A confirm dialog shown as a fragment (create(), then show(FragmentManager, tag)): a title, an
 * optional message, a cancel button (which 0) and a confirm button (which 1). A button calls its
 * listener and then closes the dialog.
 */
public class LCAlertDialog extends DialogFragment {

    public interface OnClickListener {
        /**
         * Both buttons of this class pass isCheck as false.
         */
        void onClick(LCAlertDialog dialog, int which, boolean isCheck);
    }

    /**
     * Held in plain fields, not in fragment arguments; the Builder sets them before the fragment
     * is shown.
     */
    private CharSequence title;
    private CharSequence message;
    private CharSequence cancelText;
    private CharSequence confirmText;
    private OnClickListener cancelListener;
    private OnClickListener confirmListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built each time the fragment creates its dialog, from the field values at that moment.
        BaseCenterDialog dialog = new BaseCenterDialog(requireActivity());
        AlertContent content = new AlertContent(requireActivity());
        content.setTitle(title);
        content.setMessage(message);
        content.setNegative(cancelText);
        content.setPositive(confirmText);
        content.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(LCAlertDialog.this, CommonAlertDialog.BUTTON_NEGATIVE, false);
                }
                // Allows state loss so that dismissing after the activity has saved its state does
                // not throw; the listener has already run by then.
                dismissAllowingStateLoss();
            }
        });
        content.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(LCAlertDialog.this, CommonAlertDialog.BUTTON_POSITIVE, false);
                }
                dismissAllowingStateLoss();
            }
        });
        dialog.setContentView(content.root);
        return dialog;
    }

    public static class Builder {
        private final Context context;
        /**
         * One fragment per builder: every setter changes it, and create() hands back this same
         * object, so calling create twice returns the same dialog.
         */
        private final LCAlertDialog dialog = new LCAlertDialog();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int resId) {
            dialog.title = AlertContent.string(context, resId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            dialog.message = AlertContent.string(context, resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        /**
         * The text is resolved at once with the builder's context. The listener may be null, in
         * which case the button only closes the dialog.
         */
        public Builder setCancelButton(int resId, OnClickListener listener) {
            dialog.cancelText = AlertContent.string(context, resId);
            dialog.cancelListener = listener;
            return this;
        }

        public Builder setConfirmButton(int resId, OnClickListener listener) {
            dialog.confirmText = AlertContent.string(context, resId);
            dialog.confirmListener = listener;
            return this;
        }

        public LCAlertDialog create() {
            return dialog;
        }
    }
}
