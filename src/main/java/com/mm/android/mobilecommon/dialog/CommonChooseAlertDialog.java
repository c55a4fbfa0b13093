/*
 * Adds a check box to the confirm dialog. ChooseBuilder keeps the check settings beside
 * AbstractBuilder's. In create it runs the parent's create first, then swaps in the check message
 * and configures the box through AlertContent.setCheck. Changes of the box go to the check
 * listener together with the dialog that was created.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * A confirm dialog (CommonAlertDialog) that may also hold a check box (check mode), whose changes
 * go to an OnCheckChangedListener.
 */
public class CommonChooseAlertDialog extends CommonAlertDialog {

    public interface OnClickListener extends CommonAlertDialog.OnClickListener {
        void onClick(CommonChooseAlertDialog dialog, int which);

        @Override
        default void onClick(CommonAlertDialog dialog, int which) {
            onClick((CommonChooseAlertDialog) dialog, which);
        }
    }

    /**
     * Separate from the click listener; it gets the box's new state after each change.
     */
    public interface OnCheckChangedListener {
        void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked);
    }

    protected CommonChooseAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends ChooseBuilder<Builder, CommonChooseAlertDialog> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        CommonChooseAlertDialog newDialog(Context context) {
            return new CommonChooseAlertDialog(context);
        }
    }

    /**
     * CommonAlertDialog's builder with the check box, typed as AbstractBuilder is.
     */
    public abstract static class ChooseBuilder<B extends ChooseBuilder<B, D>, D extends CommonChooseAlertDialog>
            extends AbstractBuilder<B, D> {
        private CharSequence checkMessage;
        private CharSequence checkText;
        private OnCheckChangedListener checkListener;
        /**
         * Both default to false, so a builder that never calls setIsCheckMode passes mode false to
         * setCheck.
         */
        private boolean checkMode;
        private boolean checked;

        ChooseBuilder(Context context) {
            super(context);
        }

        /**
         * The message shown instead of setMessage's while in check mode.
         */
        public B setCheckMessage(int resId) {
            this.checkMessage = AlertContent.string(context, resId);
            return self();
        }

        public B setIsCheckMode(boolean checkMode) {
            this.checkMode = checkMode;
            return self();
        }

        public B setChecked(boolean checked) {
            this.checked = checked;
            return self();
        }

        public B setCheckText(int resId, OnCheckChangedListener listener) {
            this.checkText = AlertContent.string(context, resId);
            this.checkListener = listener;
            return self();
        }

        @Override
        public D create() {
            final D dialog = super.create();
            // The message is replaced only when check mode is on and a check message was given.
            // Otherwise the setMessage text applied by super.create stays; for example, mode on
            // without setCheckMessage keeps the normal message.
            if (checkMode && checkMessage != null) {
                dialog.content.setMessage(checkMessage);
            }
            // Text, initial state and mode go to the content together; how the box looks with mode
            // false is decided there.
            dialog.content.setCheck(checkText, checked, checkMode);
            // Set after setCheck, so no state change made while configuring the box reaches
            // checkListener.
            dialog.content.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // checkListener is read from the builder at change time, so a later
                    // setCheckText on the same builder also changes it for dialogs already
                    // created.
                    if (checkListener != null) {
                        checkListener.onCheckChanged(dialog, isChecked);
                    }
                }
            });
            return dialog;
        }
    }
}
