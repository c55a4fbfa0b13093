/*
 * Builds, without any layout file, a white rounded vertical panel of title, message, a body of
 * check box, password field and error line, and a row of two buttons. The constructor hides every
 * part but the message; the package's dialogs then fill and reveal parts through the setters. Each
 * text setter hides its view when given null or empty text.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The content that the alert dialogs of this package share, built in code: an optional title, the
 * message, an optional check box, an optional password field with its error line, and a row with
 * the negative button on the left and the positive one on the right.
 */
class AlertContent {

    /**
     * Package-visible and final, so the dialogs read the views directly, for example to attach
     * click listeners to the buttons.
     */
    final LinearLayout root;
    final TextView title;
    final TextView message;
    final CheckBox check;
    final EditText edit;
    final TextView error;
    final TextView negative;
    final TextView positive;

    AlertContent(Context context) {
        int pad = dp(context, 16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        root.setBackground(bg);

        title = text(context, 18, Color.BLACK);
        title.setPadding(pad, pad, pad, 0);
        message = text(context, 16, Color.DKGRAY);
        message.setPadding(pad, pad, pad, pad);
        check = new CheckBox(context);
        check.setTextColor(Color.DKGRAY);
        edit = new EditText(context);
        // The password variation masks the typed characters.
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        error = text(context, 14, Color.RED);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, 0, pad, 0);
        body.addView(check);
        body.addView(edit);
        body.addView(error);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negative = text(context, 16, Color.DKGRAY);
        positive = text(context, 16, Color.rgb(0x1e, 0x78, 0xe6));
        // A width of 0 with weight 1 splits the row evenly; a button that is GONE takes no space,
        // so a lone button spans the full row.
        for (TextView button : new TextView[]{negative, positive}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, pad, 0, pad);
            button.setClickable(true);
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        root.addView(title);
        root.addView(message);
        root.addView(body);
        root.addView(buttons);
        // The constructor uses the setters' null handling to start everything but the message
        // hidden.
        setTitle(null);
        setCheck(null, false, false);
        setEditMode(false);
        setError(null);
        setNegative(null);
        setPositive(null);
    }

    void setTitle(CharSequence text) {
        show(title, text);
    }

    void setMessage(CharSequence text) {
        show(message, text);
    }

    /**
     * Visibility is set apart from the text, so the box can be shown even without a label.
     */
    void setCheck(CharSequence text, boolean checked, boolean visible) {
        check.setText(text);
        check.setChecked(checked);
        check.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setEditMode(boolean editMode) {
        edit.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    void setError(CharSequence text) {
        show(error, text);
    }

    void setNegative(CharSequence text) {
        show(negative, text);
    }

    void setPositive(CharSequence text) {
        show(positive, text);
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        // Null and "" both hide the view, so an empty label removes its view instead of leaving
        // blank space.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    static int dp(Context context, int dp) {
        // Adding 0.5 before the truncating cast rounds to the nearest pixel: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static CharSequence string(Context context, int resId) {
        // A resId of 0 means "no text" and yields null, which the setters turn into a hidden view.
        return resId == 0 ? null : context.getString(resId);
    }
}
