package com.mm.android.usermodule.widget;

/**
 * The request-limit tip of TipDialogHelper, under the name this screen uses.
 */
public class ErrorTipDialog extends TipDialogHelper {
}
