/*
 * Base list screen that keeps one reusable progress dialog and shows centred custom toasts for
 * subclasses. showProgressDialog creates the dialog on first use and reuses it while it is hidden.
 * hindProgressDialog drops it. onDestroy runs the superclass first, then hides the keyboard and
 * the dialog. Toasts are posted to the UI thread, so any thread may request one.
 */
package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.R;

import java.util.Objects;

public class BaseListActivity extends ListActivity {

	private ProgressDialog mProgressDialog = null;
	private Toast mToast = null;// 统一处理显示的Toast消息

	protected void hindProgressDialog() {
		// Only a showing dialog is dismissed and set to null; a hidden one is kept for the next
		// showProgressDialog call.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	protected void hindSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive() || getCurrentFocus() != null) {
			// The content view's window token is used because the focused view may be null here.
			imm.hideSoftInputFromWindow(findViewById(android.R.id.content)
					.getWindowToken(), 0);
		}
	}

	@Override
	protected void onDestroy() {
		// 退出的时候隐藏键盘
		super.onDestroy();
		hindSoftKeyboard();
		hindProgressDialog();
	}

	protected void showInputMethod() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!imm.isActive() || getCurrentFocus() != null) {
			imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		}
	}

	protected void showProgressDialog(int messge, boolean cancelable) {
		showProgressDialog(getString(messge), cancelable);
	}

	protected void showProgressDialog(String messge, boolean cancelable) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(messge);
			mProgressDialog.setCancelable(cancelable);
		} else {
			// A dialog already on screen is left untouched; its message and cancelable flag are
			// not updated.
			if (mProgressDialog.isShowing()) {
				return;
			}
			mProgressDialog.setMessage(messge);
			mProgressDialog.setCancelable(cancelable);
		}
		mProgressDialog.show();
		// A dim amount of 0 leaves the screen behind the dialog undimmed; requireNonNull throws
		// NullPointerException if getWindow returns null.
		Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0);
		// Setting the content view after show() swaps the default progress content for the common
		// layout.
		mProgressDialog.setContentView(R.layout.common_progressdialog_layout);
	}

	protected void showToast(int id) {
		String msg = getString(id);
		showToast(msg);
	}

	protected void showToast(String mString) {
		final String msg = mString;
		// Runs on the UI thread, so worker threads can call this directly.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Each call builds a new Toast and overwrites mToast; the earlier toast is not
				// cancelled.
				mToast = Toast.makeText(BaseListActivity.this, msg,
						Toast.LENGTH_SHORT);
				View mToastView = getLayoutInflater().inflate(
						R.layout.toast_layout, null);
				TextView mToastText = (TextView) mToastView
						.findViewById(R.id.toast_text);
				mToastText.setText(msg);
				mToast.setView(mToastView);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		});
	}

	/**
	 * Resolves the string resource and passes it, with the code, to the String overload.
	 */
	protected void showToast(int ids, int errorCode) {
		String msgs = getString(ids);
		showToast(msgs, errorCode);
	}

	protected void showToast(String mString, int errorCode) {
		final String msg = mString;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mToast = Toast.makeText(BaseListActivity.this, msg,
						Toast.LENGTH_SHORT);
				View mToastView = getLayoutInflater().inflate(
						R.layout.toast_layout, null);
				TextView mToastText = (TextView) mToastView
						.findViewById(R.id.toast_text);
				mToastText.setText(msg);
				mToast.setView(mToastView);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		});
	}

}
