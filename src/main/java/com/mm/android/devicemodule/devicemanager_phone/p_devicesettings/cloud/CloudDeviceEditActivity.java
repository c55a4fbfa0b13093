/*
 * Shows the serial and name of the device passed in the intent under "device", and opens screens
 * for time zone, password, name and motion settings. onCreate sets the layout, then initData reads
 * the device, then initView wires the views, so the device is already known when the listeners and
 * visibility rules run. A null device shows empty texts and leaves every row visible and enabled.
 * Some rows are hidden depending on platform and device type. When the device reports offline, the
 * name row, password row and save text are dimmed and disabled. The name screen is opened for a
 * result, and onActivityResult writes the returned name back.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

public class CloudDeviceEditActivity extends BaseActivity
{
  private TextView snText;
  private TextView nameText;
  private RelativeLayout modifyPwdLayout;
  private TextView titleCenterText;
  private TextView titleRightText;
  private ImageView titleLeftImage;
  private DeviceEntity device;
  private View pirArea;
  private View startButton;
  private RelativeLayout nameLayout;

  private void initData()
  {
    this.device = ((DeviceEntity)getIntent().getSerializableExtra("device"));
  }

  private void initView()
  {
    this.titleLeftImage = ((ImageView)findViewById(IdRes.title_left_image));
    this.titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back);
    this.titleLeftImage.setVisibility(View.VISIBLE);
    this.titleLeftImage.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        CloudDeviceEditActivity.this.finish();
      }
    });
    this.titleCenterText = ((TextView)findViewById(IdRes.title_center));
    this.titleCenterText.setText(StringRes.device_function_edit);
    this.titleRightText = ((TextView)findViewById(IdRes.title_right_text));
    this.titleRightText.setText(getResources().getString(StringRes.common_save));
    this.titleRightText.setVisibility(View.VISIBLE);
    // The save text only closes this screen; edits are made on the sub-screens it opens.
    this.titleRightText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        CloudDeviceEditActivity.this.finish();
      }
    });
    this.snText = ((TextView)findViewById(IdRes.sn_text));
    this.nameText = ((TextView)findViewById(IdRes.name_text));
    findViewById(IdRes.cloud_device_timearea_setting).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Intent intent = new Intent();
        // The time zone screen receives the device under "deviceEntity" along with type 1, while
        // the password and name screens use the key "device".
        intent.putExtra("deviceEntity", CloudDeviceEditActivity.this.device);
        intent.putExtra("type", 1);
        intent.setClass(CloudDeviceEditActivity.this, CloudDeviceTimeZoneActivity.class);
        goToActivity(intent);
      }
    });
    this.modifyPwdLayout = ((RelativeLayout)findViewById(IdRes.modify_pwd));
    this.modifyPwdLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Intent intent = new Intent();
        intent.putExtra("device", CloudDeviceEditActivity.this.device);
        intent.setClass(CloudDeviceEditActivity.this, CloudDeviceModifyPwdActivity.class);
        goToActivity(intent);
      }
    });
    TextView textView = this.snText;
    String deviceSn;
    if (this.device == null)
      deviceSn = "";
    else
      deviceSn = this.device.getSN();
    textView.setText(deviceSn);
    textView = this.nameText;
    String deviceName;
    if (this.device == null)
      deviceName = "";
    else
      deviceName = this.device.getDeviceName();
    textView.setText(deviceName);
    nameLayout = (RelativeLayout)findViewById(IdRes.name_text_layout);
    nameLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Intent intent = new Intent();
        // The field is read at click time, so a name already updated by onActivityResult is passed
        // on.
        intent.putExtra("device", device);
        intent.setClass(CloudDeviceEditActivity.this, CloudDeviceNameActivity.class);
        // Request code 111 is the one onActivityResult checks for.
        goToActivityForResult(intent, 111);
      }
    });
    startButton = findViewById(IdRes.start);
    this.startButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // The start view also just closes the screen.
        finish();
      }
    });
    this.pirArea = findViewById(IdRes.pir_area);
    this.pirArea.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Intent intent = new Intent();
        String deviceSn;
        // Without a device the motion screen gets an empty serial rather than null.
        if (device == null)
          deviceSn = "";
        else
          deviceSn = device.getSN();
        intent.putExtra("sn", deviceSn);
        intent.setClass(CloudDeviceEditActivity.this, VTOMotionActivity.class);
        goToActivity(intent);
      }
    });

    // Platform 0 hides both time zone and motion rows; platform 2 hides only the motion row unless
    // the type is 5; every other platform, and a null device, keeps both.
    if ((this.device != null) && (this.device.getDevPlatform() == 0))
    {
      findViewById(IdRes.cloud_device_timearea_setting).setVisibility(View.GONE);
      this.pirArea.setVisibility(View.GONE);
    }
    else if ((this.device != null) && (this.device.getDevPlatform() == 2) && (this.device.getDeviceType() != 5))
    {
      this.pirArea.setVisibility(View.GONE);
    }

    // Only the text "false" in any case counts as offline; null or any other value leaves the rows
    // enabled. The time zone, motion and start views stay enabled either way.
    if ((this.device != null) && ("false".equalsIgnoreCase(this.device.getIsOnline())))
    {
      this.nameLayout.setEnabled(false);
      this.nameLayout.setAlpha(0.5F);
      this.modifyPwdLayout.setEnabled(false);
      this.modifyPwdLayout.setAlpha(0.5F);
      this.titleRightText.setEnabled(false);
      this.titleRightText.setAlpha(0.5F);
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The returned name goes into the held device, the name text and the title.
    // This relies on device being set.
    if ((requestCode == 111) && (resultCode == RESULT_OK))
    {
      // data is read without a null check, so the name screen must return an intent along with
      // RESULT_OK.
      String deviceName = data.getStringExtra("deviceName");
      this.device.setDeviceName(deviceName);
      this.nameText.setText(deviceName);
      this.titleCenterText.setText(deviceName);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.device_module_cloud_device_edit);
    // initData must precede initView, since initView reads device to fill texts and choose
    // visibility.
    initData();
    initView();
  }
}
