/*
 * Builds its whole layout in code in onCreate: a centred title, a masked password field and a row
 * of Cancel and OK buttons. onCreate fills passwordEdit and okButton, which onClick reads, so
 * clicks can only arrive once that layout exists, and both buttons use the dialog itself as their
 * click listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

import app.ids.alt.StringRes;

/**
 * Asks for the device's password before its disk is formatted. OK hands the typed password to the
 * listener and closes; Cancel only closes.
 */
public class DiskFormatDialog extends BaseCenterDialog implements View.OnClickListener {

    public interface OnPasswordConfirmListener {
        void onPasswordConfirm(String password);
    }

    private EditText passwordEdit;
    private Button okButton;
    /**
     * May stay null; OK then just closes the dialog, the same as Cancel.
     */
    private OnPasswordConfirmListener listener;

    public DiskFormatDialog(Context context) {
        super(context);
    }

    public void setOnPasswordConfirmListener(OnPasswordConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16 dp in pixels, truncated by the cast: a density of 1.5 gives 24 px, and 2.0 gives 32
        // px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(StringRes.disk_format_storage);
        title.setTextColor(0xFF000000);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        passwordEdit = new EditText(context);
        // The password variation only takes effect together with TYPE_CLASS_TEXT, and it masks the
        // typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordEdit);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText(StringRes.common_cancel);
        cancelButton.setOnClickListener(this);
        okButton = new Button(context);
        okButton.setText(StringRes.common_confirm);
        okButton.setOnClickListener(this);
        // Width 0 with weight 1 on both buttons splits the row's width equally between them.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // okButton is kept as a field so that the click can be told apart by identity; any other
        // view, here the Cancel button, skips the listener.
        if (v == okButton && listener != null) {
            // The text is handed over unchecked, so an empty field reaches the listener as an
            // empty string.
            listener.onPasswordConfirm(passwordEdit.getText().toString());
        }
        // Runs after the listener returns, so the dialog closes on either button.
        dismiss();
    }
}
