/*
 * Shows a titleless dialog with a transparent background for entering a new password and its
 * confirmation, each field with an eye toggle for visibility. OK passes both trimmed strings to
 * the PasswordCallback without comparing them and without closing the dialog. Cancel notifies the
 * callback and then dismisses. dismiss clears both fields and masks them again, so a reused
 * instance opens empty and hidden.
 */
package com.mm.android.phone.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.FrontlineWatcher.R;

public class PasswordDialog extends Dialog {
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private ImageView newPasswordEye;
    private ImageView confirmPasswordEye;
    private TextView okButton;
    private TextView cancelButton;

    /**
     * May be null. The OK and cancel handlers then skip notification, and cancel still dismisses.
     */
    private PasswordCallback callback;
    public PasswordDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView adds content. Otherwise the
        // request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour of 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.password_dialog_layout);
        // The views can only be looked up once setContentView has inflated the layout.
        initViews();
    }

    @Override
    public void dismiss() {
        // The fields are cleared after the window closes, so the next show starts empty whatever
        // was typed before.
        super.dismiss();
        newPasswordEdit.setText("");
        confirmPasswordEdit.setText("");
        // A selected eye means the text is currently shown in plain form. It is masked again and
        // the eye reset.
        if(newPasswordEye.isSelected()){
            newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswordEye.setSelected(false);
        }

        if(confirmPasswordEye.isSelected()){
            confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEye.setSelected(false);
        }
    }

    public void setPasswordCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    private void initViews() {
        TextView titleView = (TextView)findViewById(androidx.media.R.id.title);
        LinearLayout confirmPwdLayout = (LinearLayout)findViewById(R.id.confirmPwdLayout);
        newPasswordEdit = (EditText) findViewById(R.id.password_new_text);
        confirmPasswordEdit = (EditText) findViewById(R.id.password_confirm_text);
        newPasswordEye = (ImageView)findViewById(R.id.newPasswordEye);
        confirmPasswordEye = (ImageView)findViewById(R.id.confirmPasswordEye);
        okButton = (TextView)findViewById(R.id.okBtn);
        cancelButton = (TextView)findViewById(R.id.cancelBtn);

        // Toggle password visibility while keeping the cursor position
        newPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching the transformation method moves the cursor, so the start offset is
                // saved and restored afterwards.
                int position = newPasswordEdit.getSelectionStart();
                if(newPasswordEye.isSelected()){
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEye.setSelected(false);
                }else{
                    // HideReturnsTransformationMethod shows the typed characters unmasked.
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordEye.setSelected(true);
                }
                Selection.setSelection(newPasswordEdit.getText(),position);
            }
        });

        confirmPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = confirmPasswordEdit.getSelectionStart();
                if(confirmPasswordEye.isSelected()){
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(false);
                }else{
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(true);
                }
                Selection.setSelection(confirmPasswordEdit.getText(),position);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Trimming drops outer spaces, so " ab1 " arrives as "ab1". Matching and
                    // closing the dialog are left to the callback.
                    callback.onConfirm(newPasswordEdit.getText().toString().trim(), confirmPasswordEdit.getText().toString().trim());
                }
            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
                // Dismiss comes after onCancel, so the callback can still read the fields before
                // they are cleared.
                PasswordDialog.this.dismiss();
            }
        });
    }

    /**
     * The contract for the two buttons. onConfirm may fire many times while the dialog stays open.
     */
    public interface PasswordCallback {
        void onCancel();

        void onConfirm(String newPassword, String confirmPassword);
    }
}
