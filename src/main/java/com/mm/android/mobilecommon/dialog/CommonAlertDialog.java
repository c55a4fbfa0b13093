/*
 * A centred confirm dialog whose texts and listeners are collected by a builder and applied in
 * create(). create() makes the dialog through newDialog, fills the shared AlertContent, wires both
 * buttons through bind and sets whether the dialog can be cancelled. Subclass builders override
 * newDialog and, where needed, create, calling super.create first and then adjusting the content.
 * Each button runs its listener, if any, and then dismisses the dialog.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * The app's confirm dialog: a message with a negative (which 0) and a positive (which 1) button.
 * A button calls its listener and then closes the dialog.
 */
public class CommonAlertDialog extends BaseCenterDialog {

    /**
     * The which values passed to the listeners; LCAlertDialog reuses them for its own buttons.
     */
    public static final int BUTTON_NEGATIVE = 0;
    public static final int BUTTON_POSITIVE = 1;

    public interface OnClickListener {
        void onClick(CommonAlertDialog dialog, int which);
    }

    /**
     * The dialog's views, made in the constructor so that a builder can fill them before onCreate
     * attaches content.root as the window content.
     */
    final AlertContent content;

    protected CommonAlertDialog(Context context) {
        super(context);
        content = new AlertContent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(content.root);
    }

    /**
     * Called from create(). It replaces any click handler already on the two buttons. A null
     * listener still leaves a button that just closes the dialog. The listener runs before
     * dismiss, so the dialog is still showing while it runs.
     */
    void bind(final OnClickListener negative, final OnClickListener positive) {
        content.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negative != null) {
                    negative.onClick(CommonAlertDialog.this, BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        content.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positive != null) {
                    positive.onClick(CommonAlertDialog.this, BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
    }

    public static class Builder extends AbstractBuilder<Builder, CommonAlertDialog> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        CommonAlertDialog newDialog(Context context) {
            return new CommonAlertDialog(context);
        }
    }

    /**
     * The builder's work, typed by the concrete builder B and the dialog D that it makes, so that
     * the dialogs of this package that extend this one keep their own types through a call chain.
     */
    public abstract static class AbstractBuilder<B extends AbstractBuilder<B, D>, D extends CommonAlertDialog> {
        final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        /**
         * Passed to Dialog.setCancelable in create; true lets the back key close the dialog.
         */
        private boolean cancelable = true;

        AbstractBuilder(Context context) {
            this.context = context;
        }

        /**
         * Factory hook that each concrete builder supplies, so that create() builds the right
         * subclass.
         */
        abstract D newDialog(Context context);

        @SuppressWarnings("unchecked")
        B self() {
            return (B) this;
        }

        /**
         * Resource ids are turned into text at once through AlertContent.string, using the
         * builder's context.
         */
        public B setTitle(int resId) {
            return setTitle(AlertContent.string(context, resId));
        }

        public B setTitle(CharSequence title) {
            this.title = title;
            return self();
        }

        public B setMessage(int resId) {
            return setMessage(AlertContent.string(context, resId));
        }

        public B setMessage(CharSequence message) {
            this.message = message;
            return self();
        }

        public B setPositiveButton(int resId, OnClickListener listener) {
            return setPositiveButton(AlertContent.string(context, resId), listener);
        }

        /**
         * Stores both the text and the listener; a later call overwrites both.
         */
        public B setPositiveButton(CharSequence text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return self();
        }

        public B setNegativeButton(int resId, OnClickListener listener) {
            return setNegativeButton(AlertContent.string(context, resId), listener);
        }

        public B setNegativeButton(CharSequence text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return self();
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return self();
        }

        /**
         * Each call makes a new dialog from the builder's current values, so one builder can
         * create several dialogs. Text that was never set is passed to the content setters as
         * null.
         */
        public D create() {
            D dialog = newDialog(context);
            dialog.content.setTitle(title);
            dialog.content.setMessage(message);
            dialog.content.setPositive(positiveText);
            dialog.content.setNegative(negativeText);
            dialog.bind(negativeListener, positiveListener);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Shows the dialog without touching its outside-touch setting.
         */
        public D show() {
            D dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Shows the dialog, closing it on a touch outside when canceledOnTouchOutside is true.
         */
        public D show(boolean canceledOnTouchOutside) {
            D dialog = create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
            return dialog;
        }
    }
}
