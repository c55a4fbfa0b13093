/*
 * Shows a confirm/cancel dialog with no title on a transparent window background, and reports
 * which button was pressed to an optional ActionListener. Each button first dismisses the dialog
 * and then calls the matching listener method. All wiring happens in initView; bindEvent and
 * initData are empty.
 */
package com.mm.android.phone.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

public class UpdatePlatformDialog extends BaseDialogFragment {

    private Context hostContext;

    public UpdatePlatformDialog() {
    }

    public UpdatePlatformDialog(Context context) {
        this.hostContext = context;
    }

    private void bindEvent() {

    }

    private void initData() {

    }

    private void initView(View view) {
        view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal is requested before onOk runs. With no listener set, the button only
                // closes the dialog.
                dismiss();
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the title and clears the window background, so only the inflated layout's own
        // background is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflates with the context passed to the constructor when there is one; otherwise it uses
        // the framework's inflater.
        View view = (hostContext != null ? LayoutInflater.from(hostContext) : inflater).inflate(R.layout.dialog_upgrade_platform, null, false);
        initView(view);
        initData();
        bindEvent();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Set through setListener. When it is null, both buttons only dismiss.
     */
    private ActionListener listener;

    /**
     * onOk answers okBtn and onCancel answers cancelBtn. Neither is called when the dialog is
     * dismissed some other way, because onDismiss only delegates to the base class.
     */
    public interface ActionListener {
        public void onOk();

        public void onCancel();
    }
}
