/*
 * Gives the check-box confirm dialog its own type name: the nested listeners take a
 * ChooseAlertDialog and the builder returns one, while all behaviour comes from
 * CommonChooseAlertDialog.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;

/**
 * CommonChooseAlertDialog under this name: its listeners and builder name this type.
 */
public class ChooseAlertDialog extends CommonChooseAlertDialog {

    public interface OnClickListener extends CommonChooseAlertDialog.OnClickListener {
        void onClick(ChooseAlertDialog dialog, int which);

        @Override
        default void onClick(CommonChooseAlertDialog dialog, int which) {
            // Bridges the parent's callback to the narrower one; the cast succeeds when the dialog
            // passed in is a ChooseAlertDialog.
            onClick((ChooseAlertDialog) dialog, which);
        }
    }

    public interface OnCheckChangedListener extends CommonChooseAlertDialog.OnCheckChangedListener {
        void onCheckChanged(ChooseAlertDialog dialog, boolean isChecked);

        @Override
        default void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked) {
            onCheckChanged((ChooseAlertDialog) dialog, isChecked);
        }
    }

    protected ChooseAlertDialog(Context context) {
        super(context);
    }

    /**
     * The type arguments make every chained setter return this Builder and make create() return a
     * ChooseAlertDialog.
     */
    public static class Builder extends ChooseBuilder<Builder, ChooseAlertDialog> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        ChooseAlertDialog newDialog(Context context) {
            return new ChooseAlertDialog(context);
        }
    }
}
