/*
 * A confirm dialog with an optional text field. The builder runs the parent's create, then sets
 * edit mode and the error text. In edit mode it replaces the positive button's handler so that it
 * reads the field through getInput. Non-empty input goes to onEditClick and closes the dialog;
 * empty input leaves the dialog open with no callback.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * A confirm dialog (CommonAlertDialog) that may ask for a password (edit mode). In edit mode the
 * positive button hands the typed text to onEditClick and closes the dialog; an empty field keeps
 * it open. An error message from an earlier attempt can be shown under the field.
 */
public class CommonEnterPasswordDialog extends CommonAlertDialog {

    public interface OnClickListener extends CommonAlertDialog.OnClickListener {
        void onClick(CommonEnterPasswordDialog dialog, int which);

        /**
         * Called with the typed text, and only from the positive button in edit mode; outside edit
         * mode the positive button calls onClick through the parent's wiring.
         */
        void onEditClick(String input);

        @Override
        default void onClick(CommonAlertDialog dialog, int which) {
            onClick((CommonEnterPasswordDialog) dialog, which);
        }
    }

    protected CommonEnterPasswordDialog(Context context) {
        super(context);
    }

    public String getInput() {
        return content.edit.getText().toString();
    }

    public static class Builder extends AbstractBuilder<Builder, CommonEnterPasswordDialog> {
        private CharSequence errorMessage;
        /**
         * Kept as the narrower listener type so that create can call onEditClick on it.
         */
        private OnClickListener positiveListener;
        private boolean editMode;

        public Builder(Context context) {
            super(context);
        }

        @Override
        CommonEnterPasswordDialog newDialog(Context context) {
            return new CommonEnterPasswordDialog(context);
        }

        public Builder setErrorMessage(CharSequence errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setIsEditMode(boolean editMode) {
            this.editMode = editMode;
            return this;
        }

        /**
         * Stores the listener here for onEditClick and also hands it to the parent, which uses it
         * for the normal onClick wiring.
         */
        public Builder setPositiveButton(int resId, OnClickListener listener) {
            this.positiveListener = listener;
            return super.setPositiveButton(resId, listener);
        }

        public Builder setNegativeButton(int resId) {
            return setNegativeButton(resId, null);
        }

        @Override
        public CommonEnterPasswordDialog create() {
            final CommonEnterPasswordDialog dialog = super.create();
            dialog.content.setEditMode(editMode);
            dialog.content.setError(errorMessage);
            if (editMode) {
                // Overwrites the handler that bind set, so in edit mode the positive button no
                // longer calls onClick.
                dialog.content.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String input = dialog.getInput();
                        // On an empty field it returns without dismissing, so the dialog stays
                        // open for more typing.
                        if (TextUtils.isEmpty(input)) {
                            return;
                        }
                        if (positiveListener != null) {
                            positiveListener.onEditClick(input);
                        }
                        dialog.dismiss();
                    }
                });
            }
            return dialog;
        }
    }
}
