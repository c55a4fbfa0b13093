/*
 * Shows a blocking progress indicator as a dialog: it has no title, a transparent background and
 * no dimming. The back key, outside taps and cancel are all disabled, so only code can dismiss it.
 * There is no presenter or view binding; all setup lives in the lifecycle callbacks.
 */
package com.mm.android.messagemodulephone.p_center;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res.anim.LayoutRes;

import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

public class ProgressDialogFragment extends BaseMvpDialogFragment {

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData() {
        // Returning true for the back key consumes it, so the dialog stays open when back is
        // pressed.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero keeps the default theme while removing the title area.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside touches and cancel are both disabled, so only a dismiss call from code closes
        // the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return inflater.inflate(LayoutRes.common_progressdialog_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // Zero dim amount leaves the content behind the dialog at full brightness.
        params.dimAmount = 0;
        win.setAttributes(params);
    }

}
