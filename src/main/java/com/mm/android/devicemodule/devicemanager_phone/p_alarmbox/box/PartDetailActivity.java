/*
 * Hosts the alarm box part screens in one fragment container: onCreate shows a PartEditFragment,
 * and showFragment later swaps in other fragments such as a preview, adding each replace to the
 * back stack. The extras bundle is shared state: it comes from the launching intent, setExtras can
 * replace it, and it is handed as arguments only to PartEditFragment instances. onAttachFragment
 * and the back stack listener keep orientation and keep-screen-on in step with whether the shown
 * fragment is a preview, and skip these changes in tablet mode. The back key pops the stack until
 * one entry is left, then finishes with RESULT_CANCELED.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.provider3.ProviderHub;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class PartDetailActivity extends BaseFragmentActivity implements View.OnClickListener
{

	private Fragment	currentFragment;
	private Bundle		extras;
	/**
	 * Channel name last picked in the link device list, set by PartEditFragment so its views can
	 * still show it when ChannelManager has no such channel.
	 */
	public String channelName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.device_module_part_detail_layout);
		registerBackStackListener();
		// Read before showFragment so the first PartEditFragment gets these extras as its
		// arguments.
		extras = getIntent().getExtras();
		Fragment fragment = new PartEditFragment();
		showFragment(fragment, -1);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With one entry left only the first fragment is shown, so back finishes the activity
			// instead of popping to an empty container.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				finishCancelled();
			} else {
				getSupportFragmentManager().popBackStack();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishCancelled()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	public void registerBackStackListener()
	{
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
		{

			@Override
			public void onBackStackChanged()
			{
				FragmentManager manager = getSupportFragmentManager();
				if (manager == null)
					return;
				// Back to portrait without keep-screen-on once no preview fragment is shown
				Fragment fragment = manager.findFragmentById(IdRes.part_detail_fragment_content);
				if (!ProviderHub.getCompatibleProvider().isPreviewFragment(fragment) && !ProviderHub.getLocalDataProvider().isTabletMode()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	public void showFragment(Fragment fragment, int type)
	{
		currentFragment = fragment;
		// Only the edit fragment takes the shared extras; preview fragments keep the bundle they
		// were built with.
		if (currentFragment != null && currentFragment instanceof PartEditFragment) {
			fragment.setArguments(extras);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(IdRes.part_detail_fragment_content, fragment);
		ft.addToBackStack(null);
		// Allowing state loss lets the swap run even after state was saved, but such a transaction
		// is dropped if the activity is later restored.
		ft.commitAllowingStateLoss();
	}

	public void setExtras(Bundle extras)
	{
		this.extras = extras;
	}

	@Override
	public void onAttachFragment(Fragment fragment)
	{
		super.onAttachFragment(fragment);
		if (ProviderHub.getCompatibleProvider().isPreviewFragment(fragment)) {
			// Previews may rotate with the sensor and keep the screen on; in tablet mode only the
			// keep-screen-on flag is set.
			if (!ProviderHub.getLocalDataProvider().isTabletMode())
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			if (!ProviderHub.getLocalDataProvider().isTabletMode()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}
}
