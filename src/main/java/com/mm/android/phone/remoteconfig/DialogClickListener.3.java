package com.mm.android.phone.remoteconfig;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * Ends the activity on confirm only when the dialog was created with finishOnClose.
 */
class DialogClickListener implements CommonAlertDialog.OnClickListener {
	
	final DialogRunnable runnable;
	
	DialogClickListener(DialogRunnable runnable){
		this.runnable = runnable;
	}

	@Override
	public void onClick(CommonAlertDialog dialog, int which) {
		if(runnable.finishOnClose) runnable.activity.exitActivity();
	}

}
