/*
 * A base activity that gives its subclasses shared lifecycle wiring, navigation with slide
 * animations, progress indicators, alert dialogs, keyboard control and custom toasts. onCreate
 * registers the activity with EventBus and AppManager. onDestroy undoes both, hides the keyboard
 * and drops any progress dialog. One ProgressDialog instance is reused across show and hide calls,
 * and a separate fragment-based indicator is tracked in progressDialogFragment. The toast methods
 * post their work to the UI thread, so worker threads can call them.
 */
package com.mm.android.mobilecommon.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.AppConstant;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends FragmentActivity {

    /**
     * A single reused progress dialog: hindProgressDialog discards it, while dismissProgressDialog
     * only hides it.
     */
    private ProgressDialog mProgressDialog;
    private Toast mToast;
    private CommonAlertDialog.Builder mDialog;

    /**
     * Kept until hideProgressDialogFragment clears it, so repeated show calls reuse the same
     * fragment.
     */
    ProgressDialogFragment progressDialogFragment;

    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    public Bundle getBundle() {
        // Reads the bundle that goToActivity(Class, Bundle) stores under AppConstant.BUNDLE_KEY,
        // and returns null when the launching intent carried none.
        Bundle mBundle = getIntent().getBundleExtra(AppConstant.BUNDLE_KEY);
        if (mBundle == null) {
            return null;
        }

        return mBundle;
    }

    public void goToActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        this.startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    public void goToActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    public void goToActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        this.startActivity(intent);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    public void goToActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    protected void hideProgressDialogFragment() {
        if (progressDialogFragment != null) {
            // Allowing state loss lets the dismissal go through even after the activity has saved
            // its state. Clearing the field makes the next show build a new fragment that takes a
            // new message.
            progressDialogFragment.dismissAllowingStateLoss();

            progressDialogFragment = null;
        }
    }

    /**
     * Dismisses and discards the dialog only when it is showing; a hidden dialog instance is kept.
     */
    public void hindProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    protected void hindSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the content view's window token, so the keyboard closes whichever view holds focus.
        if (imm.isActive() || getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a class that has no @Subscribe method, so onMessageEvent keeps this
        // registration valid for every subclass.
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hindSoftKeyboard();
        hindProgressDialog();

        // Between hindProgressDialog, dismissProgressDialog and the explicit null, no dialog
        // reference is left whether or not it was showing.
        dismissProgressDialog();
        mProgressDialog = null;

        // Mirrors the register in onCreate; without it EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);

        AppManager.getAppManager().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hindSoftKeyboard();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    protected void setDialogAttribute(BaseCenterDialog dialog) {
        // Alpha 1.0 keeps the dialog opaque and dimAmount 0.7 darkens what lies behind it.
        // FLAG_DIM_BEHIND is needed for the dim amount to take effect.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.7f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(params);
    }



    protected void showAlertDialog(String message, String positiveText) {
        mDialog = new CommonAlertDialog.Builder(this);
        mDialog.setCancelable(false);// back键不隐藏
        mDialog.setMessage(message);
        mDialog.setPositiveButton(positiveText, new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(CommonAlertDialog dialog, int which) {

            }
        }).show();
    }

    protected void showAlertDialog(int messageRes, int positiveTextRes) {
        showAlertDialog(getString(messageRes), getString(positiveTextRes));
    }

    protected void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if (!imm.isActive() || getCurrentFocus() != null) {
            imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED); // 据说会弹出软键盘
        }
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // A dialog already on screen is left as it is, keeping its old message and cancelable
        // flag. Otherwise the dialog, new or reused, takes the given values and is shown.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(cancelable);
        } else {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(message);
                mProgressDialog.setCancelable(cancelable);
            } else {
                return;
            }

        }
        mProgressDialog.show();
        // Removes the background dim and replaces the standard content with the common progress
        // layout; setContentView runs after show(), once the dialog window exists.
        Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0);
        mProgressDialog.setContentView(R.layout.common_progressdialog_layout);
    }

    public void showProgressDialog(int stringId, boolean cancelable) {
        showProgressDialog(getString(stringId), cancelable);
    }

    protected void showProgressDialog(int stringId) {
        // Creates a non-cancelable dialog when none exists and shows it only when it is not
        // already showing.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
            Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0);
            mProgressDialog.setContentView(R.layout.common_progressdialog_layout);
        }
    }

    protected void showProgressDialogFragment(FragmentActivity activity, String message) {
        // The message is applied only when the fragment is created; a reused fragment keeps its
        // earlier tip.
        if (progressDialogFragment == null) {
            progressDialogFragment = new ProgressDialogFragment();
            if (!TextUtils.isEmpty(message)) {
                progressDialogFragment.setProgressTip(message);
            }
        }

        // Guards against adding the same fragment twice, which FragmentManager would reject.
        if (!progressDialogFragment.isAdded() && !progressDialogFragment.isVisible() && !progressDialogFragment.isRemoving()) {
            progressDialogFragment.show(activity.getSupportFragmentManager(), "");
        }
    }

    public void showSoftInputFromWindow(EditText mContent) {
        mContent.setFocusable(true);
        mContent.setFocusableInTouchMode(true);
        mContent.requestFocus();

        // After the field takes focus, the window's soft input mode asks for the keyboard to stay
        // visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void showToast(int strRes) {
        showToast(getString(strRes));
    }

    public void showToast(int resId, int errorCode) {
        showToast(getString(resId), errorCode);
    }

    protected void showToast(final String message, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With error toasts enabled, the layout carries an icon. Error code 20000 swaps it
                // for the success drawable, and any other code keeps the layout's default image.
                if (ProviderHub.getCompatibleProvider().isErrorToastEnabled()) {
                    mToast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
                    View view = getLayoutInflater().inflate(R.layout.toast_layout_with_error, null);
                    TextView text = (TextView) view.findViewById(R.id.toast_text);
                    text.setText(message);
                    ImageView img = (ImageView) view.findViewById(R.id.toast_img);
                    if (errorCode == 20000) {
                        img.setBackgroundResource(R.drawable.common_body_prompt_successful_n);
                    }
                    mToast.setView(view);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                } else {
                    mToast = Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT);
                    View view = getLayoutInflater().inflate(R.layout.toast_layout, null);
                    TextView text = (TextView) view.findViewById(R.id.toast_text);
                    text.setText(message);
                    mToast.setView(view);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            }
        });
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A plain centered toast with the shared text layout; each call replaces the
                // mToast reference.
                mToast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
                View view = getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView text = (TextView) view.findViewById(R.id.toast_text);
                text.setText(msg);
                mToast.setView(view);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });

    }
}
