/*
 * A type-named form of the confirm dialog for callers that set a title. Its listener bridge and
 * builder only narrow the types; the title still goes through AbstractBuilder's setTitle.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;

/**
 * A confirm dialog with a title line above the message: CommonAlertDialog, whose listeners and
 * builder name this type.
 */
public class CommonAlertDialogWithTitle extends CommonAlertDialog {

    public interface OnClickListener extends CommonAlertDialog.OnClickListener {
        void onClick(CommonAlertDialogWithTitle dialog, int which);

        @Override
        default void onClick(CommonAlertDialog dialog, int which) {
            onClick((CommonAlertDialogWithTitle) dialog, which);
        }
    }

    protected CommonAlertDialogWithTitle(Context context) {
        super(context);
    }

    public static class Builder extends AbstractBuilder<Builder, CommonAlertDialogWithTitle> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        CommonAlertDialogWithTitle newDialog(Context context) {
            return new CommonAlertDialogWithTitle(context);
        }

        /**
         * setTile forwards to setTitle(int) unchanged and returns the same builder.
         */
        public Builder setTile(int resId) {
            return setTitle(resId);
        }
    }
}
