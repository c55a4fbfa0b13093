/*
 * Gives support fragments the view half of an MVP pair: onViewCreated calls initPresenter,
 * initView, initTitle, bindEvent and initData in that order, and onDestroyView flags the view as
 * gone, hides the keyboard and closes progress UI. Progress takes one of two paths chosen by the
 * host. A FragmentActivity gets one ProgressDialogFragment shown through its support
 * FragmentManager, and any other host gets a reusable ProgressDialog. hideProgressDialog closes
 * whichever exists. Toasts are delegated to inherited toast helpers.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;

import java.util.Objects;

/*
 * @Describe: 基于MVP的Fragment基类
 */

public abstract class BaseMvpFragment<T extends IBasePresenter> extends BaseFragment implements IBaseView {
    protected T mPresenter;
    /**
     * Set in onDestroyView and cleared in onViewCreated, so it tracks the view, not the fragment;
     * a fragment whose view was destroyed reports inactive until the view is recreated.
     */
    protected boolean isDestoryView;
    protected ProgressDialog mProgressDialog;
    /**
     * Package-private and created lazily; set back to null on hide so the next show builds a new
     * instance.
     */
    ProgressDialogFragment progressDialogFragment;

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
        // With a FragmentActivity host, msg and cancelable are not passed on to the dialog
        // fragment.
        if (getActivity() instanceof FragmentActivity) {
            showProgressDialogFragment(getActivity());
        } else {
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
            mProgressDialog.show();
            Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0.0f);
            mProgressDialog.setContentView(R.layout.common_progressdialog_layout);
        }
    }

    @Deprecated
    @Override
    public void showProgressDialog() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Deprecated
    @Override
    public void cancelProgressDialog() {
        dissmissProgressDialog();
    }

    @Override
    public void hideProgressDialog() {
        // Both paths are cleared because the caller cannot tell which one the show call picked.
        hideProgressDialogFragment();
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
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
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
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        isDestoryView = false;
        initPresenter();
        initView(rootView);
        // initTitle and bindEvent are optional hooks with empty defaults, called after the views
        // exist and before initData.
        initTitle();
        bindEvent();
        initData();
    }

    protected abstract void initPresenter();

    protected void initTitle() {

    }

    protected void bindEvent() {

    }

    protected abstract void initData();

    protected abstract void initView(View rootView);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestoryView = true;
        hideSoftKeyBoard();
        hideProgressDialog();
    }

    /**
     * true lets the sensor rotate the activity freely; false locks it to landscape.
     */
    protected  void setRequestedOrientation(boolean isSreensor) {
        if (isSreensor) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void showProgressDialogFragment(FragmentActivity baseAct) {
        // One instance is reused across show calls until hideProgressDialogFragment drops it.
        if (progressDialogFragment == null) {
            progressDialogFragment = new ProgressDialogFragment();
        }
        // Show only when the fragment is not added or pending, not visible and not being removed, so
        // repeated calls do not stack dialogs.
        if (!progressDialogFragment.isAdded() && !progressDialogFragment.isVisible() && !progressDialogFragment.isRemoving()
                && progressDialogFragment.getFragmentManager() == null) {
            progressDialogFragment.show(baseAct.getSupportFragmentManager(), "");
        }
    }

    private void hideProgressDialogFragment() {
        // dismissAllowingStateLoss lets the dismiss go through even after the host has saved its
        // state, where a plain dismiss could throw. The field is cleared because the old instance
        // may stay added until its removal is executed, which would make the guard in
        // showProgressDialogFragment skip the next show.
        DialogFragment dialogFragment = progressDialogFragment;
        if (dialogFragment != null) {
            dialogFragment.dismissAllowingStateLoss();
            progressDialogFragment = null;
        }
    }
}
