package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * A confirm dialog with a title line above the message. Buttons as in CommonAlertDialog:
 * negative is which 0, positive which 1, and either closes the dialog after its listener.
 */
public class CommonAlertDialogWithTitle extends BaseCenterDialog {

    public interface OnClickListener {
        void onClick(CommonAlertDialogWithTitle dialog, int which);
    }

    final AlertContent content;

    protected CommonAlertDialogWithTitle(Context context) {
        super(context);
        content = new AlertContent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(content.root);
    }

    private void bind(final OnClickListener negative, final OnClickListener positive) {
        content.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negative != null) {
                    negative.onClick(CommonAlertDialogWithTitle.this, CommonAlertDialog.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        content.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positive != null) {
                    positive.onClick(CommonAlertDialogWithTitle.this, CommonAlertDialog.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTile(int resId) {
            this.title = AlertContent.string(context, resId);
            return this;
        }

        public Builder setTile(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int resId) {
            this.message = AlertContent.string(context, resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int resId, OnClickListener listener) {
            this.positiveText = AlertContent.string(context, resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, OnClickListener listener) {
            this.negativeText = AlertContent.string(context, resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonAlertDialogWithTitle create() {
            CommonAlertDialogWithTitle dialog = new CommonAlertDialogWithTitle(context);
            dialog.content.setTitle(title);
            dialog.content.setMessage(message);
            dialog.content.setPositive(positiveText);
            dialog.content.setNegative(negativeText);
            dialog.bind(negativeListener, positiveListener);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public CommonAlertDialogWithTitle show() {
            CommonAlertDialogWithTitle dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
