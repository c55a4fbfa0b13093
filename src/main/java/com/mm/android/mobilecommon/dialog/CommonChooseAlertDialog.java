package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * A confirm dialog that may also hold a check box (check mode), whose changes go to an
 * OnCheckChangedListener. Buttons as in CommonAlertDialog: negative is which 0, positive which 1,
 * and either closes the dialog after its listener.
 */
public class CommonChooseAlertDialog extends BaseCenterDialog {

    public interface OnClickListener {
        void onClick(CommonChooseAlertDialog dialog, int which);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked);
    }

    final AlertContent content;

    protected CommonChooseAlertDialog(Context context) {
        super(context);
        content = new AlertContent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(content.root);
    }

    public boolean isChecked() {
        return content.check.isChecked();
    }

    private void bind(final OnClickListener negative, final OnClickListener positive,
                      final OnCheckChangedListener checkListener) {
        content.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negative != null) {
                    negative.onClick(CommonChooseAlertDialog.this, CommonAlertDialog.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        content.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positive != null) {
                    positive.onClick(CommonChooseAlertDialog.this, CommonAlertDialog.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
        content.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkListener != null) {
                    checkListener.onCheckChanged(CommonChooseAlertDialog.this, isChecked);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private CharSequence checkMessage;
        private CharSequence checkText;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnCheckChangedListener checkListener;
        private boolean checkMode;
        private boolean checked;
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

        /**
         * The message shown instead of setMessage's while in check mode.
         */
        public Builder setCheckMessage(int resId) {
            this.checkMessage = AlertContent.string(context, resId);
            return this;
        }

        public Builder setIsCheckMode(boolean checkMode) {
            this.checkMode = checkMode;
            return this;
        }

        public Builder setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder setCheckText(int resId, OnCheckChangedListener listener) {
            this.checkText = AlertContent.string(context, resId);
            this.checkListener = listener;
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

        public CommonChooseAlertDialog create() {
            CommonChooseAlertDialog dialog = new CommonChooseAlertDialog(context);
            dialog.content.setMessage(checkMode && checkMessage != null ? checkMessage : message);
            dialog.content.setCheck(checkText, checked, checkMode);
            dialog.content.setPositive(positiveText);
            dialog.content.setNegative(negativeText);
            dialog.bind(negativeListener, positiveListener, checkListener);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public CommonChooseAlertDialog show() {
            CommonChooseAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
