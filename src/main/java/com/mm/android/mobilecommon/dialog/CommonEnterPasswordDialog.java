package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * A confirm dialog that may ask for a password (edit mode). In edit mode the positive button hands
 * the typed text to onEditClick and closes the dialog; an empty field keeps it open. An error
 * message from an earlier attempt can be shown under the field.
 */
public class CommonEnterPasswordDialog extends BaseCenterDialog {

    public interface OnClickListener {
        void onClick(CommonEnterPasswordDialog dialog, int which);

        void onEditClick(String input);
    }

    final AlertContent content;
    private boolean editMode;

    protected CommonEnterPasswordDialog(Context context) {
        super(context);
        content = new AlertContent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(content.root);
    }

    public String getInput() {
        return content.edit.getText().toString();
    }

    private void bind(final OnClickListener negative, final OnClickListener positive) {
        content.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negative != null) {
                    negative.onClick(CommonEnterPasswordDialog.this, CommonAlertDialog.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        content.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    String input = getInput();
                    if (TextUtils.isEmpty(input)) {
                        return;
                    }
                    if (positive != null) {
                        positive.onEditClick(input);
                    }
                } else if (positive != null) {
                    positive.onClick(CommonEnterPasswordDialog.this, CommonAlertDialog.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private CharSequence errorMessage;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private boolean editMode;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int resId) {
            this.message = AlertContent.string(context, resId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setErrorMessage(CharSequence errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setIsEditMode(boolean editMode) {
            this.editMode = editMode;
            return this;
        }

        public Builder setPositiveButton(int resId, OnClickListener listener) {
            this.positiveText = AlertContent.string(context, resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId) {
            return setNegativeButton(resId, null);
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

        public CommonEnterPasswordDialog create() {
            CommonEnterPasswordDialog dialog = new CommonEnterPasswordDialog(context);
            dialog.editMode = editMode;
            dialog.content.setMessage(message);
            dialog.content.setEditMode(editMode);
            dialog.content.setError(errorMessage);
            dialog.content.setPositive(positiveText);
            dialog.content.setNegative(negativeText);
            dialog.bind(negativeListener, positiveListener);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public CommonEnterPasswordDialog show() {
            CommonEnterPasswordDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
