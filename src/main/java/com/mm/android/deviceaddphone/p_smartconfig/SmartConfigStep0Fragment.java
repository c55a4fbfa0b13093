/*
 * Handles the first step of phone-based network setup. It shows a device picture chosen from the
 * device type, a one-time guide popup over the title bar, and a Next button that asks the
 * presenter to run its check. The presenter answers through the ProgressView callbacks:
 * showMessage delivers the device type, showLoading leads to the next configuration step (after a
 * location-permission prompt on newer Android versions), and hideLoading leads to the error step.
 * The first-time flag in DssConfigPreferencesUtils is read before the guide is shown and cleared
 * when it is dismissed.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.InitPresenter;
import device.setup.contract.ProgressView;
import app.deviceadd.DeviceAddHelper;
import app.adddevice.presenter.WifiCheckPresenter2;
import lib.device.add.res.Drawables;
import lib.device.add.res.Ids;
import lib.device.add.res.Layouts;
import lib.device.add.res.Strings;

import com.mm.android.deviceaddphone.navigation.PageNavigationHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * 手机配网第一步
 */
public class SmartConfigStep0Fragment<T extends InitPresenter> extends BaseMvpFragment<T> implements
		ProgressView,
		View.OnClickListener {
	/**
	 * Device picture. showMessage sets its size and background for each device type.
	 */
	private ImageView deviceImage;
	/**
	 * Right title icon. Besides opening the options popup, it anchors the guide popup and supplies
	 * the title bar's bottom edge.
	 */
	private ImageView titleRightImage;

	// Shows the guide popup below the title bar the first time network configuration is opened
	private void showGuidePopIfFirstTime() {
		// Once the flag has been cleared on dismiss, the guide is not scheduled again.
		if (!DssConfigPreferencesUtils.getInstance(this.mContext).getFirstTimeConfigNetwork()) {
			return;
		}
		// The 100 ms delay lets the title bar be laid out first, so getBottom() below returns its
		// real position instead of 0.
		this.titleRightImage.postDelayed(new Runnable(){

			@Override
			public void run() {
				// The popup covers the whole window as a dimming overlay.
				PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				View view = LayoutInflater.from(SmartConfigStep0Fragment.this.getActivity()).inflate(Layouts.config_guide_pop,null);
				popupWindow.setContentView(view);
				View popRootView = view.findViewById(Ids.pop_add_root_view);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) popRootView.getLayoutParams();
				int titleBottom = SmartConfigStep0Fragment.this.titleRightImage.getBottom();
				// On devices flagged by OSHelper the status bar height is added. For example, a
				// title bottom of 150 px and a 72 px status bar give 222 px; elsewhere the margin
				// stays 150 px.
				int topMargin = OSHelper.isHUAWEIGRATL00() ? UIUtils.getStatusBarHeight(SmartConfigStep0Fragment.this.mContext) + titleBottom : titleBottom;
				// Pushes the guide content below the title bar and 10 dp in from the right edge.
				layoutParams.setMargins(0,topMargin,UIUtils.dp2px(SmartConfigStep0Fragment.this.mContext,10.0f),0);
				popRootView.setLayoutParams(layoutParams);
				// Style 0 shows the popup with no enter or exit animation.
				popupWindow.setAnimationStyle(0);
				// Integer.MIN_VALUE read as an ARGB colour is 0x80000000, half-transparent black,
				// which makes the dimmed backdrop.
				popupWindow.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
				popupWindow.setOutsideTouchable(false);
				// Outside touches are turned off, so tapping the guide content is how the user
				// closes it.
				view.findViewById(Ids.pop_add_root_view).setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
					}
				});
				// The flag is cleared on dismiss, not on show, so a guide that is never dismissed
				// appears again the next time the page opens.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){

					@Override
					public void onDismiss() {
						DssConfigPreferencesUtils dssConfigPreferencesUtils = DssConfigPreferencesUtils.getInstance(SmartConfigStep0Fragment.this.mContext);
						dssConfigPreferencesUtils.setFirstTimeConfigNetwork(false);
					}
				});
				// Gravity 0 with offsets 0,0 places the full-window popup at the top-left. The
				// icon only supplies the window to attach to.
				popupWindow.showAtLocation(SmartConfigStep0Fragment.this.titleRightImage,0,0,0);
			}
		}, 100L);
	}

	public static Fragment newInstance() {
		return new SmartConfigStep0Fragment();
	}

	@Override
	protected void initData() {
		this.mPresenter.destroy();
	}

	@Override
	protected void initPresenter() {
		mPresenter = (T) new WifiCheckPresenter2(this);
	}

	@Override
	protected void initView(View view) {
		ImageView imageView = (ImageView) view.findViewById(Ids.title_left_image);
		imageView.setBackgroundResource(Drawables.title_btn_back);
		imageView.setOnClickListener(this);
		this.titleRightImage = (ImageView) view.findViewById(Ids.title_right_image);
		this.titleRightImage.setBackgroundResource(Drawables.common_nav_more_selector);
		this.titleRightImage.setVisibility(View.VISIBLE);
		this.titleRightImage.setOnClickListener(this);
		TextView textView = (TextView) view.findViewById(Ids.title_center);
		textView.setText(Strings.device_add_title);
		view.findViewById(Ids.wifi_step0_next).setOnClickListener(this);
		this.deviceImage = (ImageView) view.findViewById(Ids.smartconfig_step0_img);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == Ids.title_left_image) {
			// The add way is read from the shared device info at click time. A value of 104 closes
			// the whole add-device activity instead of stepping back inside it.
			if (DeviceAddHelper.getDeviceInfo().getAddWay() == 104) {
				getActivity().finish();
				return;
			}
			// Every other add way goes back one page through PageNavigationHelper.
			PageNavigationHelper.goBack(getFragmentManager());
			return;
		}
		if (id == Ids.title_right_image) {
			PopWindowFactory popWindowFactory = new PopWindowFactory();
			popWindowFactory.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
			return;
		} else if (id == Ids.wifi_step0_next) {
			// Starts the presenter's check. Its outcome comes back through showLoading or
			// hideLoading below.
			this.mPresenter.init(this.getActivity());
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		return layoutInflater.inflate(Layouts.smartconfig_step0_phone, viewGroup, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle bundle) {
		super.onViewCreated(view, bundle);
		// Schedules the guide every time the view is created; showGuidePopIfFirstTime decides
		// whether it actually appears.
		showGuidePopIfFirstTime();
	}

	@Override
	public void hideLoading() {
		// A failed check sends the user to the error page, which offers the Wi-Fi settings and a
		// way on to the next step.
		PageNavigationHelper.gotoConfigErrorStep(this);
	}

	@Override
	public void showLoading() {
		// The location prompt applies only from API 27 (O_MR1) up. Older versions fall through to
		// the unconditional step at the end.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			if (!HiPermission.checkPermission(this.getActivity(),Manifest.permission.ACCESS_FINE_LOCATION)) {
				// Stays empty if the package lookup throws, and the tip is then formatted with an
				// empty app name.
				String appName = "";
				try {
					PackageManager packageManager = this.getActivity().getPackageManager();
					// GET_META_DATA is needed for applicationInfo.metaData to be filled in.
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.getActivity().getPackageName(),PackageManager.GET_META_DATA);
					// Takes the name from the application's meta-data key "app_name", not from the
					// app label.
					appName = applicationInfo.metaData.getString("app_name");
				} catch (
					PackageManager.NameNotFoundException nameNotFoundException) {
					nameNotFoundException.printStackTrace();
				}
				// permission_gps_tips is a format string whose placeholder receives the app name.
				String message = String.format(this.getString(Strings.permission_gps_tips),appName);
				// The dialog has only a positive button, and the permission request starts from
				// it.
				new CommonAlertDialog.Builder(this.getActivity()).setMessage(message).setPositiveButton(Strings.smartconfig_next,new CommonAlertDialog.OnClickListener(){

					@Override
					public void onClick(CommonAlertDialog commonAlertDialog,int which) {
						HiPermission.create(SmartConfigStep0Fragment.this.getActivity()).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION,new PermissionCallback(){

							@Override
							public void onClose() {
							}

							@Override
							public void onDeny(String permission,int position) {
								// A denied permission still moves on, so the flow never stops on
								// location access.
								PageNavigationHelper.gotoNextConfigStep(SmartConfigStep0Fragment.this);
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onGuarantee(String permission,int position) {
								// A granted permission moves on in the same way as a denial.
								PageNavigationHelper.gotoNextConfigStep(SmartConfigStep0Fragment.this);
							}
						});
					}
				}).show();
				return;
			}
			// The permission is already held, so the flow goes on without a dialog.
			PageNavigationHelper.gotoNextConfigStep(this);
			return;
		}
		PageNavigationHelper.gotoNextConfigStep(this);
	}

	@Override
	public void showMessage(String deviceType) {
		LogUtil.d("jdoe","SmartConfigStep0Fragment showDeviceType:" + deviceType);
		// A null or empty type leaves the layout's default picture untouched.
		if (TextUtils.isEmpty(deviceType)) {
			return;
		}
		// The substring checks run in this order and the first hit wins, so a type containing
		// several keys takes the earliest branch. Only "DB" is matched against the whole string.
		if (deviceType.contains(DeviceAddHelper.WIRELESS_CAMERA_TYPE)) {
			// The cast requires the picture's parent in the layout to be a LinearLayout. Most
			// branches then apply the same 375 by 285 dp frame and change only the picture.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
			layoutParams.width = DisplayUtil.dip2px(this.getActivity(),375.0f);
			layoutParams.height = DisplayUtil.dip2px(this.getActivity(),285.0f);
			this.deviceImage.setLayoutParams(layoutParams);
			this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_generalipc_wireless_n);
			return;
		} else {
			if (deviceType.contains(DeviceAddHelper.WIRED_CAMERA_TYPE)) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
				layoutParams.width = DisplayUtil.dip2px(this.getActivity(),375.0f);
				layoutParams.height = DisplayUtil.dip2px(this.getActivity(),285.0f);
				this.deviceImage.setLayoutParams(layoutParams);
				this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_generalipc_wired_n);
				return;
			}
			// NVR and DVR/XVR types share the XVR power-supply picture.
			if (deviceType.contains(DeviceAddHelper.NVR_DEVICES_TYPE)) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
				layoutParams.width = DisplayUtil.dip2px(this.getActivity(),375.0f);
				layoutParams.height = DisplayUtil.dip2px(this.getActivity(),285.0f);
				this.deviceImage.setLayoutParams(layoutParams);
				this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_power_supply_n_xvr);
				return;
			}
			if (deviceType.contains(DeviceAddHelper.DVR_XVR_DEVICES_TYPE)) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
				layoutParams.width = DisplayUtil.dip2px(this.getActivity(),375.0f);
				layoutParams.height = DisplayUtil.dip2px(this.getActivity(),285.0f);
				this.deviceImage.setLayoutParams(layoutParams);
				this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_power_supply_n_xvr);
				return;
			}
			if (deviceType.contains(DeviceAddHelper.DOOR_DEVICES_TYPE)) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
				layoutParams.width = DisplayUtil.dip2px(this.getActivity(),375.0f);
				layoutParams.height = DisplayUtil.dip2px(this.getActivity(),285.0f);
				this.deviceImage.setLayoutParams(layoutParams);
				this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_power_supply_n_vto);
				return;
			}
			if (deviceType.contains(DeviceAddHelper.DOORBELL_TYPE)) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
				layoutParams.width = DisplayUtil.dip2px(this.getActivity(),375.0f);
				layoutParams.height = DisplayUtil.dip2px(this.getActivity(),285.0f);
				this.deviceImage.setLayoutParams(layoutParams);
				this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_power_supply_n_alarmstation);
				return;
			} else {
				if (deviceType.contains(DeviceAddHelper.ALARM_HOST_TYPE)) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
					layoutParams.width = DisplayUtil.dip2px(this.getActivity(),375.0f);
					layoutParams.height = DisplayUtil.dip2px(this.getActivity(),285.0f);
					this.deviceImage.setLayoutParams(layoutParams);
					this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_power_supply_n_alarmcp);
					return;
				}
				if (deviceType.contains(DeviceAddHelper.ALARM_BOX_TYPE)) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
					layoutParams.width = DisplayUtil.dip2px(this.getActivity(),375.0f);
					layoutParams.height = DisplayUtil.dip2px(this.getActivity(),285.0f);
					this.deviceImage.setLayoutParams(layoutParams);
					this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_power_supply_n_alarmstation);
					return;
				} else if (deviceType.equals("DB")) {
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
					layoutParams.width = DisplayUtil.dip2px(this.getActivity(),210.0f);
					layoutParams.height = DisplayUtil.dip2px(this.getActivity(),160.0f);
					this.deviceImage.setLayoutParams(layoutParams);
					this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_db11_n);
					return;
				} else if (!deviceType.contains("DS") && !deviceType.contains(DeviceAddHelper.BELL_RING_TYPE)) {
					// L26 and C26 types use smaller frames (190 by 157 and 157 by 124 dp) to fit
					// their loading images.
					if (deviceType.contains(DeviceAddHelper.PREFIX_L26)) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
						layoutParams.width = DisplayUtil.dip2px(this.getActivity(),190.0f);
						layoutParams.height = DisplayUtil.dip2px(this.getActivity(),157.0f);
						this.deviceImage.setLayoutParams(layoutParams);
						this.deviceImage.setBackgroundResource(Drawables.l26_light_loading);
						return;
					} else if (deviceType.contains(DeviceAddHelper.PREFIX_C26)) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
						layoutParams.width = DisplayUtil.dip2px(this.getActivity(),157.0f);
						layoutParams.height = DisplayUtil.dip2px(this.getActivity(),124.0f);
						this.deviceImage.setLayoutParams(layoutParams);
						this.deviceImage.setBackgroundResource(Drawables.c26_light_loading);
						Drawable drawable = this.deviceImage.getBackground();
						AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
						// start() does nothing while the animation is already running, so stopping
						// first makes it restart from its first frame each time a type arrives.
						animationDrawable.stop();
						animationDrawable.start();
						return;
					} else {
						// These checks come after the "DS" and bell-ring test, so types containing
						// either never reach them.
						if (deviceType.contains(DeviceAddHelper.IVSS_TYPE)) {
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
							layoutParams.width = DisplayUtil.dip2px(this.getActivity(),375.0f);
							layoutParams.height = DisplayUtil.dip2px(this.getActivity(),285.0f);
							this.deviceImage.setLayoutParams(layoutParams);
							this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_power_supply_n_xvr);
							return;
						} else if (deviceType.contains(DeviceAddHelper.DOOR_ACCESS_TYPE)) {
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
							layoutParams.width = DisplayUtil.dip2px(this.getActivity(),350.0f);
							layoutParams.height = DisplayUtil.dip2px(this.getActivity(),285.0f);
							this.deviceImage.setLayoutParams(layoutParams);
							this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_power_supply_n_access);
							return;
						} else {
							// Fallback for any type that matches none of the keys: the wireless
							// IPC power-supply picture.
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
							layoutParams.width = DisplayUtil.dip2px(this.getActivity(),375.0f);
							layoutParams.height = DisplayUtil.dip2px(this.getActivity(),285.0f);
							this.deviceImage.setLayoutParams(layoutParams);
							this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_power_supply_n_wirelessipc);
							return;
						}
					}
				} else {
					// Reached only for types containing "DS" or the bell-ring key that matched
					// none of the earlier checks.
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.deviceImage.getLayoutParams();
					layoutParams.width = DisplayUtil.dip2px(this.getActivity(),240.0f);
					layoutParams.height = DisplayUtil.dip2px(this.getActivity(),160.0f);
					this.deviceImage.setLayoutParams(layoutParams);
					this.deviceImage.setBackgroundResource(Drawables.devicemanager_adddevice_ds11_n);
				}
			}
		}
	}
}
