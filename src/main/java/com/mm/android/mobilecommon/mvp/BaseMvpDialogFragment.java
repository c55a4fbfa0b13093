/*
 * Gives dialog fragments the view half of an MVP pair: onViewCreated resets isDestoryView and
 * calls initPresenter, initView with the root view, then initData, and onDestroyView hides the
 * keyboard, flags the view as gone and closes any progress dialog. A single ProgressDialog is
 * created on first use, reused while hidden, and dropped after dismissal. Toasts with an error
 * code go through toast(String, int), which shows a centered custom layout on the activity's UI
 * thread; the int form first turns the resource id into text.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.Objects;

public abstract class BaseMvpDialogFragment<T extends IBasePresenter> extends BaseDialogFragment
        implements IBaseView {
    protected T mPresenter;
    protected boolean isDestoryView;
    /**
     * Null until the first show and again after hideProgressDialog dismisses it, so the next show
     * builds a fresh dialog bound to the current activity.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public boolean isViewActive() {
        return !isDestoryView;
    }

    @Override
    public void showToastInfo(String msg) {
        toast(msg);
    }

    @Override
    public void showToastInfo(int resId) {
        toast(resId);
    }

    @Override
    public void showProgressDialog(int msg, boolean cancelable) {
        showProgressDialog(getString(msg), cancelable);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable) {
        // A second request while the dialog is visible is ignored, keeping the first message and
        // cancel setting.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
        } else if (mProgressDialog.isShowing()) {
            return;
        } else {
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCancelable(cancelable);
        }
        // The window exists only after show; a dim amount of 0 leaves the screen behind undimmed,
        // requireNonNull throws if there is no window, and setContentView then swaps in the shared
        // progress layout.
        mProgressDialog.show();
        Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0.0f);
        mProgressDialog.setContentView(R.layout.common_progressdialog_layout);
    }

    /**
     * Both deprecated entry points have empty bodies in this class, so calling them shows or hides
     * nothing.
     */
    @Deprecated
    @Override
    public void showProgressDialog() {
    }

    @Deprecated
    @Override
    public void cancelProgressDialog() {
    }

    @Override
    public void hideProgressDialog() {
        // Does nothing when no dialog exists or it is already hidden; a dialog that is not showing
        // is kept for reuse.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public Context getContextInfo() {
        return getActivity();
    }

    @Override
    public void hideSoftKeyBoard() {
        // Needs the fragment attached, since getActivity() is dereferenced without a null check.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || getActivity().getCurrentFocus() != null) {
            // A dialog has its own window, so its decor view token is used when present; otherwise
            // the activity content view's token is used.
            View tokenView = getDialog() != null && getDialog().getWindow() != null
                    ? getDialog().getWindow().getDecorView() : getActivity().findViewById(android.R.id.content);
            imm.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);
        }
    }

    @Override
    public void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void showToastInfo(String msg, int errorCode) {
        toast(msg, errorCode);
    }

    @Override
    public void showToastInfo(int resId, int errorCode) {
        toast(resId, errorCode);
    }

    @Override
    protected void toast(String content, int errorCode) {
        // Returns without a toast when detached or when the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        final Activity activity = getActivity();
        // Held in a final local so the Runnable uses the same activity even if the fragment
        // detaches before it runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, content, Toast.LENGTH_SHORT);
                View toastRoot = activity.getLayoutInflater().inflate(R.layout.toast_layout, null);
                TextView message = (TextView) toastRoot.findViewById(R.id.toast_text);
                message.setText(content);
                toast.setView(toastRoot);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    protected void toast(int messageId, int errorCode) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Starts empty; if the id has no resource, the lookup throws NotFoundException, which is
        // logged, and a toast with empty text is still shown.
        String content = "";
        try {
            content = getActivity().getString(messageId);
        } catch (Resources.NotFoundException exception) {
            LogUtil.d("toast", "resource id not found!!!");
        }
        toast(content, errorCode);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle bundle) {
        super.onViewCreated(rootView, bundle);
        isDestoryView = false;
        // initPresenter runs before initView here, unlike the activity bases, so view setup can
        // already use mPresenter.
        initPresenter();
        initView(rootView);
        initData();
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the dialog window still exists.
        hideSoftKeyBoard();
        super.onDestroyView();
        // Any progress dialog is closed once the view is gone.
        isDestoryView = true;
        hideProgressDialog();
    }

    protected abstract void initPresenter();

    protected abstract void initData();

    protected abstract void initView(View rootView);

}
