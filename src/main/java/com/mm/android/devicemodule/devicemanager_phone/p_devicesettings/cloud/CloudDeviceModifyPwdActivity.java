/*
 * Lets the user enter the old and new device passwords and submit them; the save text is enabled
 * only while both fields hold non-blank text. onCreate reads the device from the intent, sets the
 * layout, then wires the title and inputs. The new-password field is filtered, capped in length,
 * and feeds a strength bar that starts hidden. On save the new password is checked locally, a
 * progress dialog is shown, and a task is started with this activity as its listener. Both result
 * callbacks share one success path: broadcast the new password, log the device out, register it
 * again for P2P login, store the password encrypted with the user key in the local database, and
 * close.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.cloud.buss.task.ModifyDevPwdTask;
import com.cloud.buss.task.ModifyPwdTask;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;

/**
 * Changes a device password. Platform 2 uses ModifyPwdTask, answered by onModifyPwdResult. Other
 * platforms use ModifyDevPwdTask, answered by onModifyDevPwdResult.
 */
public class CloudDeviceModifyPwdActivity extends BaseMvpActivity implements ModifyPwdTask.ModifyPwdListener, ModifyDevPwdTask.OnModifyPwdResultListener
{
  /**
   * The title's right-hand text acts as the save button; it starts disabled at half opacity until
   * updateSaveButtonState enables it.
   */
  private TextView saveText;
  private PasswordEditTextEasy4Ip oldPwdEdit;
  private PasswordEditTextEasy4Ip newPwdEdit;
  private DeviceEntity device;
  private PwdStrengthBar strengthBar;

  /**
   * Called from goBack and onDestroy so the dialog is hidden whichever way the screen closes.
   */
  private void dismissProgress()
  {
    hideProgressDialog();
  }

  private void initTitleAndInputs()
  {
    ((TextView)findViewById(IdRes.title_center)).setText(StringRes.device_force_change_pwd_title);
    ImageView view = (ImageView)findViewById(IdRes.title_left_image);
    view.setBackgroundResource(DrawableRes.title_btn_back);
    view.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        CloudDeviceModifyPwdActivity.this.goBack();
      }
    });
    this.saveText = ((TextView)findViewById(IdRes.title_right_text));
    this.saveText.setText(getResources().getString(StringRes.common_save));
    this.saveText.setVisibility(View.VISIBLE);
    this.saveText.setEnabled(false);
    this.saveText.setAlpha(0.5F);
    this.saveText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        CloudDeviceModifyPwdActivity.this.hideSoftKeyBoard();
        CloudDeviceModifyPwdActivity.this.submitNewPassword();
      }
    });
    this.oldPwdEdit = ((PasswordEditTextEasy4Ip) findViewById(IdRes.password_old_text));
    // The keyboard is opened on the old-password field as soon as the screen appears.
    showSoftInputFromWindow(this.oldPwdEdit);
    this.oldPwdEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
    this.oldPwdEdit.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s)
      {
        CloudDeviceModifyPwdActivity.this.updateSaveButtonState();
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
    });
    this.newPwdEdit = ((PasswordEditTextEasy4Ip) findViewById(IdRes.password_new_text));
    // LengthFilter caps the new password at 32 characters; the two WordInputFilter entries apply
    // their own patterns before it.
    this.newPwdEdit.setFilters(new InputFilter[]{new WordInputFilter(" "), new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32) });
    this.strengthBar = ((PwdStrengthBar)findViewById(IdRes.device_new_pwd_strength));
    this.newPwdEdit.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s)
      {
        // The strength is recomputed on every edit even though the bar is hidden at the end of
        // this method.
        CloudDeviceModifyPwdActivity.this.strengthBar.updateBar(StringHelper.getPwdStrength(s.toString()));
        CloudDeviceModifyPwdActivity.this.updateSaveButtonState();
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }
    });
    this.strengthBar.setVisibility(View.GONE);
  }

  private void submitNewPassword()
  {
    // Validates only the trimmed new password, passing it as both arguments; each of 60001, 60002
    // and 60003 shows its own toast and returns before any dialog or task, and any other value
    // carries on.
    int checkDevPwd = StringHelper.checkDevPwd(newPwdEdit.getText().toString().trim(), newPwdEdit.getText().toString().trim());
    if (checkDevPwd == 60001)
    {
      showToastInfo(getResources().getString(StringRes.common_msg_pwd_modify_dif_pwd), 0);
      return;
    }
    else if (checkDevPwd == 60002)
    {
      showToastInfo(getResources().getString(StringRes.device_password_rule), 0);
      return;
    }
    else if (checkDevPwd == 60003)
    {
      showToastInfo(getResources().getString(StringRes.common_password_inconformity_rules), 0);
      return;
    }
    // The dialog shown here is hidden at the start of whichever result callback the task invokes.
    showProgressDialog(StringRes.common_msg_wait, false);
    LogUtil.d("jdoe", "deviceEntity.getDevPlatform():" + this.device.getDevPlatform());
    // device must be non-null here; it comes only from the intent extra read in loadDevice.
    if (this.device.getDevPlatform() == 2)
    {
      // Both passwords are trimmed, so leading and trailing spaces are not sent; the task reports
      // back through onModifyPwdResult.
      new ModifyPwdTask(this.device.getSN(), this.device.getUserName(), this.oldPwdEdit.getEditableText().toString().trim(), this.newPwdEdit.getEditableText().toString().trim(), this).execute("");
    }
    else
    {
      // The other path needs the current user's key and reports back through onModifyDevPwdResult.
      String userKey = ProviderHub.getUserProvider().getUserKey();
      new ModifyDevPwdTask(this.device, this.oldPwdEdit.getEditableText().toString().trim(), this.newPwdEdit.getEditableText().toString().trim(), userKey, this).execute("");
    }
  }

  private void loadDevice()
  {
    this.device = ((DeviceEntity)getIntent().getSerializableExtra("device"));
  }

  private void goBack()
  {
    dismissProgress();
    finish();
  }

  protected void updateSaveButtonState()
  {
    // Trimming means a field of only spaces counts as empty: old "abc" with new "   " keeps save
    // disabled.
    if ((this.oldPwdEdit.getText().toString().trim().length() > 0) && (this.newPwdEdit.getText().toString().trim().length() > 0))
    {
      this.saveText.setEnabled(true);
      this.saveText.setAlpha(1.0F);
    }
    else
    {
      this.saveText.setEnabled(false);
      this.saveText.setAlpha(0.5F);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Reading the device first is possible because loadDevice touches only the intent, not any
    // view.
    loadDevice();
    setContentView(LayoutRes.device_module_cloud_device_modify_password);
    initTitleAndInputs();
  }

  protected void onDestroy()
  {
    // Hides the dialog so it is not left showing when the activity is destroyed.
    dismissProgress();
    super.onDestroy();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back dismisses progress and finishes without the default
    // handling.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onModifyPwdResult(int resultCode, String newPwd)
  {
    LogUtil.d("asmith", "onModifyPwdResult result:" + resultCode);
    hideProgressDialog();
    // For this task 20000 is the success code and 3036 gets its own message; any other code shows
    // the generic failure toast and keeps the screen open.
    if (resultCode == 20000)
    {
      Bundle bundle = new Bundle();
      bundle.putInt("deviceId", this.device.toDevice().getId());
      bundle.putString("devPassword", newPwd);
      // Other modules receive the device id and the plain new password through this event.
      CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, bundle);
      showToastInfo(StringRes.common_msg_pwd_modify_success, 20000);
      LoginModule.instance().logOut(this.device.toDevice().getId());
      ArrayList<DeviceEntity> list = new ArrayList();
      list.add(this.device);
      LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(list, ProviderHub.getUserProvider().getUserKey()));
      DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3));
      // The stored password is the output of AesEncrypt256 keyed by the user key, not the plain
      // text; the record is then written back to the local database.
      String pwd = Easy4IpComponentApi.instance().AesEncrypt256(ProviderHub.getUserProvider().getUserKey(), newPwd);
      this.device.setPassWord(pwd);
      deviceDao.updateDevice(this.device);
      goBack();
    }
    else if (resultCode == 3036)
    {
      showToastInfo(StringRes.common_msg_pwd_modify_pwd_error, 0);
    }
    else
    {
      showToastInfo(StringRes.common_msg_pwd_modify_faild, 0);
    }
  }

  @Override
  public void onModifyDevPwdResult(int resultCode, String newPwd)
  {
    hideProgressDialog();
    // This task reports success as 0, unlike the 20000 checked in onModifyPwdResult; the success
    // steps that follow are the same.
    if (resultCode == 0)
    {
      Bundle bundle = new Bundle();
      bundle.putInt("deviceId", this.device.toDevice().getId());
      bundle.putString("devPassword", newPwd);
      CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, bundle);
      showToastInfo(StringRes.common_msg_pwd_modify_success, 20000);
      LoginModule.instance().logOut(this.device.toDevice().getId());
      ArrayList<DeviceEntity> list = new ArrayList();
      list.add(this.device);
      LoginSAASModule.instance().addP2PDevices(LoginSAASModule.instance().getDeviceLoginParams(list, ProviderHub.getUserProvider().getUserKey()));
      DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3));
      String pwd = Easy4IpComponentApi.instance().AesEncrypt256(ProviderHub.getUserProvider().getUserKey(), newPwd);
      this.device.setPassWord(pwd);
      deviceDao.updateDevice(this.device);
      goBack();
    }
    else if ((resultCode == -2147483531) || (resultCode == -2147483498) || (resultCode == -2147483548))
    {
      showToastInfo(StringRes.common_msg_pwd_modify_pwd_error, 0);
    }
    else
    {
      showToastInfo(StringRes.common_msg_pwd_modify_faild, 0);
    }
  }

  /**
   * The base class hooks are left empty; setup runs directly from onCreate instead.
   */
  @Override
  protected void initPresenter()
  {
  }

  @Override
  protected void initData()
  {
  }

  @Override
  protected void initView()
  {
  }

  @Override
  protected void initLayout()
  {
  }
}
