/*
 * Base Fragment that ties shared services to the lifecycle: it adds itself to a hosting
 * BaseFragmentActivity on attach and removes itself on detach, and it subscribes to the default
 * EventBus and an optional broadcast receiver in onCreate, releasing both in onDestroy. Subclasses
 * opt into broadcasts by overriding createBroadCast to return a filter with at least one action,
 * and they handle intents in onReceive. It also offers a single reused progress dialog, centered
 * custom toasts, activity navigation with a slide transition, and soft keyboard helpers.
 */
package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {

	private static String TAG = "BaseFragment";

	private Toast mToast;
	/**
	 * Stays null unless registerBroadCast found a non-empty filter, and unRegisterBroadCast relies
	 * on that null to skip unregistering.
	 */
	private BroadcastReceiver broadcastReceiver = null;
	protected Context mContext;
	protected Activity mActivity;

	/**
	 * Created on the first showProgressDialog call and kept afterwards, so later calls reshow the
	 * same instance.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Only a BaseFragmentActivity host tracks its fragments; onDetach applies the same check
		// before removing this one.
		if(getActivity() instanceof BaseFragmentActivity){
			BaseFragmentActivity hActivity = (BaseFragmentActivity) getActivity();
			hActivity.addBaseFragment(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before mContext and mActivity are assigned, so registerBroadCast calls
		// getActivity() directly; the fragment is already attached at this point.
		registerBroadCast();
		mContext = getContext();
		mActivity = getActivity();
		// EventBus throws if the same subscriber is registered twice, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterBroadCast();
		// Dismissing here keeps a showing dialog from outliving the fragment.
		dissmissProgressDialog();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onDetach() {
		if(getActivity() instanceof  BaseFragmentActivity){
			BaseFragmentActivity hActivity = (BaseFragmentActivity) getActivity();
			hActivity.removeBaseFragment(this);
		}
		super.onDetach();
	}

	/**
	 * True only while the host exists, is not finishing and a dialog has been created; cancelable
	 * changes and cancel are skipped otherwise.
	 */
	private boolean isDialogEnable(){
		return getActivity()!=null&&!getActivity().isFinishing()&&mProgressDialog!=null;
	}

	/**
	 * On the first call the dialog is shown before its content view is set, so the custom layout
	 * replaces the default progress layout; dim 0 leaves the screen undarkened, and the dialog
	 * cannot be dismissed by touch or back.
	 */
	protected void showProgressDialog(int resId) {
		if(mProgressDialog==null){
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.show();
			// The window exists once the dialog is shown; requireNonNull throws rather than
			// continuing with a null window.
			Objects.requireNonNull(mProgressDialog.getWindow()).setDimAmount(0.f);
			mProgressDialog.setContentView(R.layout.common_progressdialog_layout);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
		}else if(mProgressDialog!=null&&!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
	}

	protected void setProgressDialogCancelable(boolean flag){
		if(isDialogEnable())
			mProgressDialog.setCancelable(flag);
	}

	protected void dissmissProgressDialog() {
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Unlike dismiss, cancel also notifies any cancel listener before closing the dialog.
	 */
	protected void cancleProgressDialog() {
		if(isDialogEnable()&&mProgressDialog.isShowing()){
			mProgressDialog.cancel();
		}
	}

	/**
	 * The generic cast lets callers assign the result to a concrete view type without their own
	 * cast; a null rootView is logged and the exception rethrown.
	 */
	protected final <E extends View> E getView(View rootView, int id) {
		try {
			return (E)rootView.findViewById(id);
		} catch (ClassCastException e) {
			LogUtil.e("getView", "Cloud not cast view to concrete class.");
			throw e;
		} catch (NullPointerException e) {
			LogUtil.e("getView", "rootView is null.");
			throw e;
		}
	}

	/**
	 * Posting to the UI thread lets this be called from background threads; each call replaces
	 * mToast with a new toast that uses the custom toast layout.
	 */
	protected void toast(final String text) {
		if (getActivity() == null) {
			return;
		}
		final Activity activity = getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
				View view = activity.getLayoutInflater().inflate(
						R.layout.toast_layout, null);
				((TextView) view.findViewById(R.id.toast_text)).setText(text);

				mToast.setView(view);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		});
	}

    protected void toastWithImg(String text, int resID) {
        if (getActivity() == null) {
            return;
        }

		// This local toast shadows the field, so mToast is left unchanged here; the platform
		// toast's own view is restyled rather than replaced.
		Toast mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);

		TextView textView = mToast.getView().findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		textView.setLineSpacing(0, 1.2f);
		textView.setBackgroundResource(0);
		int padding = (int) getResources().getDimension(R.dimen.mobile_common_dp_10);
		int paddingBottom = (int) getResources().getDimension(R.dimen.mobile_common_dp_10);
		ViewGroup viewGroup = (ViewGroup) mToast.getView();
		viewGroup.setPadding(padding, paddingBottom, padding, paddingBottom);
		// set background resource
		viewGroup.setBackgroundResource(R.drawable.mobile_common_shape_round_bg);
		// image
		if (resID > 0) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(resID);
			viewGroup.addView(imageView, 0); // add to first location
		}
		mToast.show();
	}

	protected void toast(int text) {
		if (getActivity() == null) {
			return;
		}
		// If the id is missing, the message falls back to an empty string and a toast is still
		// shown.
		String message = "";
		try {
			message = getActivity().getString(text);
		} catch (Resources.NotFoundException e) {
			LogUtil.d("toast", "resource id not found!!!");
		}

		toast(message);
	}

    protected void toastWithImg(int text, int resID) {
        if (getActivity() == null) {
            return;
        }
        String message = "";
        try {
            message = getActivity().getString(text);
        } catch (Resources.NotFoundException e) {
            LogUtil.d("toast", "resource id not found!!!");
        }
        toastWithImg(message, resID);
    }

	protected void toast(int text, int errorCode) {
		if (getActivity() == null) {
			return;
		}
		String message = "";
		try {
			message = getActivity().getString(text);
		} catch (Resources.NotFoundException e) {
			LogUtil.d("toast", "resource id not found!!!");
		}

		toast(message, errorCode);
	}

	/**
	 * Renders exactly like toast(String), posted to the UI thread with the same custom layout.
	 */
	protected void toast(final String text, final int errorCode) {
		if (getActivity() == null) {
			return;
		}
		final Activity activity = getActivity();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mToast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);

				View view = activity.getLayoutInflater().inflate(
						R.layout.toast_layout, null);
				((TextView) view.findViewById(R.id.toast_text)).setText(text);

				mToast.setView(view);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();

			}

		});
	}

	/**
	 * Returns false, meaning the press is not consumed; subclasses return true when they handle
	 * back themselves.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * The transition is overridden right after starting the activity so the slide animations apply
	 * to that switch.
	 */
	public void goToActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
		if(getActivity()!=null){
			getActivity().overridePendingTransition(R.anim.activity_right,
					R.anim.activity_left);
		}
	}

	/**
	 * The second argument is passed to startActivityForResult as its request code.
	 */
	public void goToActivityForResult(Intent intent, int resultCode) {
		startActivityForResult(intent, resultCode);
		if(getActivity()!=null){
			getActivity().overridePendingTransition(R.anim.activity_right,
					R.anim.activity_left);
		}
	}

	public void goToActivity(Intent intent) {
		startActivity(intent);
		if(getActivity()!=null){
			getActivity().overridePendingTransition(R.anim.activity_right,
					R.anim.activity_left);
		}
	}

	// 显示软键盘
	public void showSoftKeyBoard() {
		// getActivity() is not null-checked here, so the fragment must be attached when this runs.
		InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		}
	}

	// 显示软键盘---获取焦点
	public void showSoftKeyBoardWidthViewFocus(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null) {
			imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		}
	}

	// 显示键盘
	public void showSoftInputFromWindow(EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// This changes the window's soft input mode instead of asking the input method manager,
		// using the activity captured in onCreate.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	// 影藏软键盘
	public void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the window token of the activity's content view, so it
		// works whichever view has focus.
		if (imm.isActive() || getActivity().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(),
					0);
		}
	}



	protected void onReceive(Context context, Intent intent) {
	}

	/**
	 * Forwards each broadcast to the fragment's onReceive, so subclasses override that method
	 * instead of writing a receiver.
	 */
	private class BaseBroadcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseFragment.this.onReceive(context, intent);
		}
	}

	/**
	 * The default null means no receiver is registered for this fragment.
	 */
	protected IntentFilter createBroadCast(){
		return null;
	}

	private void registerBroadCast(){
		IntentFilter intentFilter = createBroadCast();
		// A filter with zero actions is treated the same as null.
		if(intentFilter==null||intentFilter.countActions()<=0){
			return;
		}
		broadcastReceiver = new BaseBroadcast();
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	private void unRegisterBroadCast(){
		if(broadcastReceiver!=null){
			getActivity().unregisterReceiver(broadcastReceiver);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(BaseEvent event) {

	}
}
