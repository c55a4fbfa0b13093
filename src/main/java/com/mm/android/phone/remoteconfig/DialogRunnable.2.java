package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * Shows a non-cancelable alert, so the user must press confirm.
 */
class DialogRunnable implements Runnable {

	final AlarmMotionActivity activity;
	final int messageRes;
	final boolean finishOnClose;

	DialogRunnable(AlarmMotionActivity activity, int messageRes, boolean finishOnClose) {
		this.activity = activity;
		this.messageRes = messageRes;
		this.finishOnClose = finishOnClose;
	}

	@Override
	public void run() {
		// Does nothing once the activity is finishing, and a failure while showing the dialog is
		// only logged.
		if (activity.isFinishing())
			return;
		try {
			CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
			builder.setMessage(messageRes).setCancelable(false).setPositiveButton(R.string.common_confirm, new DialogClickListener(this));
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
