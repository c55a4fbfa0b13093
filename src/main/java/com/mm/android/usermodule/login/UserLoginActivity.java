/*
 * Runs the account login screen. It reads credentials from two filtered fields and logs in through
 * the user provider, sending the device's last GPS fix. On success it either opens the main page
 * directly or first runs an app version check. Location permission is checked before each password
 * login; when it is missing, a dialog leads into LocationDialogListener and
 * LocationPermissionCallback, whose handlers call back into showLoading, updateLoginButtonState,
 * handleUserInfo, handleLoginError and loginWithPlatform. Third-party auth codes arrive as
 * EventBus events and are exchanged for a token login.
 */
package com.mm.android.usermodule.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.mobile.core.base.ColorRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;
import app.mobile.core.base.StyleRes;
import app.util.credential.CredentialChecker;
import app.util.credential.LoginConstants;
import app.ui.handler.BaseMessageHandler;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FacebookAuthResultEvent;
import com.mm.android.mobilecommon.eventbus.event.account.LoginEvent;
import com.mm.android.mobilecommon.eventbus.event.account.WeiXinAuthResultEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.ParameterUtils;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.usermodule.register.UserVerificationActivity;

import me.weyye.hipermission.HiPermission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the focus listener so the two credential fields can report focus changes to
 * onClearPasswordEditTextFocusChange.
 */
public class UserLoginActivity extends BaseFragmentActivity implements ClearPasswordEditText.IFocusChangeListener
{

    public static final String TAG = UserLoginActivity.class.getSimpleName();

    /**
     * True when the app provider reports app mode 1. It selects the app keys set in onCreate, the
     * first value given to the verification screens, and whether a login finishes through
     * onLoginSuccess or through the version check.
     */
    private boolean isCustomMode;

    /**
     * Value of the launching intent's from extra, -1 when absent. It is copied into the bundles
     * given to startMainPage.
     */
    private int from;

    private View emailDivider;

    private View passwordDivider;

    private ClearPasswordEditText urlEdit;

    private ClearPasswordEditText usernameEdit;

    private ClearPasswordEditText passwordEdit;

    /**
     * Kept in a field so the update dialog's button listeners can dismiss it.
     */
    private AlertDialog updateDialog;

    private TextView forgetText;

    private LinearLayout loginLayout;

    private TextView loginText;

    /**
     * Its visibility acts as the busy flag that clickListener checks before handling any tap.
     */
    private ProgressBar progressBar;

    private TextView errorTip;

    private LinearLayout progressLayout;

    /**
     * Must run after setContentView and before the other init steps, because every later method
     * uses these fields directly. The login button starts at half opacity until
     * updateLoginButtonState sees input in both fields.
     */
    private void findViews()
    {
        urlEdit = (ClearPasswordEditText) findViewById(IdRes.login_url);
        usernameEdit = (ClearPasswordEditText) findViewById(IdRes.login_username);
        passwordEdit = (ClearPasswordEditText) findViewById(IdRes.login_password);

        forgetText = (TextView) findViewById(IdRes.login_forget);
        loginLayout = (LinearLayout) findViewById(IdRes.login_login);
        loginLayout.setAlpha(0.5f);
        loginText = (TextView) findViewById(IdRes.login_login_text);
        progressBar = (ProgressBar) findViewById(IdRes.progressBar1);
        errorTip = (TextView) findViewById(IdRes.login_error_tip);
        progressLayout = (LinearLayout) findViewById(IdRes.progree_layout);

        emailDivider = findViewById(IdRes.devide_line_below_email);
        passwordDivider = findViewById(IdRes.devide_line_below_passwd);

    }

    /**
     * Asks the app provider for version info. The reply clears loading and either evaluates the
     * version in handleVersionCheck or, on failure, still ends in gotoMainActivity.
     */
    private void checkUpdate()
    {
        LogUtil.d(LCConfiguration.LOG_TAG, "login:    LoginFragment checkUpdate start:" + System.currentTimeMillis());
        ProviderHub.getAppProvider().checkAppVersion(new BaseMessageHandler()
        {
            @Override
            public void handleBusiness(Message msg)
            {
                if (isFinishing())
                {
                    return;
                }
                // Loading is cleared before the branch, and the button is then recomputed from the
                // current input, so both outcomes leave a consistent screen.
                showLoading(false);
                updateLoginButtonState();
                if (msg.what == 1)
                {
                    handleVersionCheck((AppVersionInfo) msg.obj);
                }
                else
                {
                    gotoMainActivity();
                }
            }

        });
    }

    /**
     * Shared by the login button, the forgot-password text, the progress overlay and the title bar
     * buttons. The overlay's id matches no branch, so taps on it do nothing. While the progress
     * bar is visible, every tap is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            if (progressBar.getVisibility() == View.VISIBLE)
            {
                return;
            }
            int id = view.getId();
            if (id == IdRes.login_login)
            {
                doLogin();
                hideSoftKeyBoard();
            }
            else if (id == IdRes.login_forget)
            {
                openForgetPassword();
            }
            else if (id == IdRes.title_back)
            {
                onBackPressed();
            }
            else if (id == IdRes.title_direct_btn)
            {
                openRegister();
            }
        }
    };

    /**
     * Opens verification with the custom-mode constant combined with 1 through
     * CredentialChecker.addValues. The account is pre-filled with the typed username, or with an
     * empty string.
     */
    private void openForgetPassword()
    {
        UserVerificationActivity.startWithAccount(this, CredentialChecker.addValues(isCustomMode ? 1073741824 : 0, 1),
                TextUtils.isEmpty(usernameEdit.getText().toString()) ? "" : usernameEdit.getText().toString(), 1);
    }

    /**
     * When reporting is enabled, sets platform 100 and reports an event. It then opens
     * verification with value 0 and request code 1, which onActivityResult reads back.
     */
    private void openRegister()
    {
        if (ProviderHub.getDmssLocalDataProvider().isSaasReportEnabled())
        {
            ProviderHub.getAppProvider().setCurrentPlatform(100);
            ProviderHub.getSaasProvider().reportEvent(ProviderHub.getAppProvider().getServerAddress(), "phone", "", "", "", UIUtils.getAppVersionName(this), 1);
        }
        UserVerificationActivity.startForResult(this, CredentialChecker.addValues(isCustomMode ? 1073741824 : 0, 0),
                1);
    }

    /**
     * Shows the server address field only when the stored IsIpVisable preference is true. It fills
     * the field with the provider's current address, and saveServerAddress writes that same text
     * back.
     */
    private void refreshIpVisibility()
    {
        if (PreferencesHelper.getInstance(this).getBoolean("IsIpVisable"))
        {
            urlEdit.setVisibility(View.VISIBLE);
            String ip = ProviderHub.getAppProvider().getServerAddress();
            urlEdit.setText(ip);
            saveServerAddress();
        }
        else
        {
            urlEdit.setVisibility(View.GONE);
        }
    }

    private void setupInputs()
    {
        // 防覆盖
        usernameEdit.setFilterTouchesWhenObscured(true);
        passwordEdit.setFilterTouchesWhenObscured(true);

        usernameEdit.setCopyAble(true);
        passwordEdit.setCopyAble(true);
        passwordEdit.setNeedEye(true);

        // The username gets a WordInputFilter pattern for characters outside letters, digits and -
        // _ @ . and is capped at 64 characters.
        usernameEdit.setFilters(new InputFilter[] { new WordInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64) });
        // Lets the keyboard's Go or Done action submit the form through editorActionListener.
        passwordEdit.setOnEditorActionListener(editorActionListener);
        // 先过滤非法字符
        passwordEdit.setFilters(new InputFilter[] { new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32) });

        loginLayout.setOnClickListener(clickListener);
        forgetText.setOnClickListener(clickListener);

        // All three fields report edits to textChangeListener, which either saves the address or
        // recomputes the login button.
        urlEdit.setTextChangeListener(textChangeListener);
        usernameEdit.setTextChangeListener(textChangeListener);
        passwordEdit.setTextChangeListener(textChangeListener);

        progressLayout.setOnClickListener(clickListener);
        // Focus changes come back to onClearPasswordEditTextFocusChange to recolor the dividers.
        usernameEdit.setOnFocusChangeEXListener(this);
        passwordEdit.setOnFocusChangeEXListener(this);
    }

    /**
     * The text passed in is errorDescription from handleLoginError, parsed as an integer. A value
     * below 2 shows the incorrect-credentials message, 2 to 4 suggests using forgot password, and
     * 5 or more shows the locked message. For example, "3" gives the forgot-password hint. Every
     * branch clears the password field.
     */
    private void showLoginError(String errorCode)
    {
        errorTip.setVisibility(View.VISIBLE);
        // Stays 0 when the text is not a number, which selects the first message.
        int error = 0;
        try
        {
            error = Integer.valueOf(errorCode);
        }
        catch (Exception e)
        {

        }
        String errorMessage;
        if (error < 2)
        {
            errorMessage = getString(StringRes.user_pwd_login_incorrect_username_or_password);
            passwordEdit.setText("");
        }
        else if (error >= 2 && error < 5)
        {
            errorMessage = getString(StringRes.user_pwd_login_get_password_by_forget_pwd_when_login_failed);
            passwordEdit.setText("");
        }
        else
        {
            errorMessage = getString(StringRes.user_pwd_login_account_locked);
            passwordEdit.setText("");
        }

        errorTip.setText(errorMessage);
    }

    /**
     * Returns unless the intent extras hold at least one of test_account, test_password and
     * test_host. Otherwise it fills the three fields, saves the address and starts a login at
     * once.
     */
    private void initTestScript()
    {
        if (null == this.getIntent() || null == this.getIntent().getExtras() || (((String) this.getIntent().getExtras().get("test_account") == null)
                && ((String) this.getIntent().getExtras().get("test_password") == null) && ((String) this.getIntent().getExtras().get("test_host") == null)))
        {
            return;
        }
        String username = (String) this.getIntent().getExtras().get("test_account");
        String password = (String) this.getIntent().getExtras().get("test_password");
        String host = (String) this.getIntent().getExtras().get("test_host");
        LogUtil.d("autotest", "in UserLoginActivity.initScript, username:" + username);
        passwordEdit.setText(password);
        usernameEdit.setText(username);
        urlEdit.setText(host);
        saveServerAddress();
        doLogin();
    }

    /**
     * Toggles the progress dialog, inline progress bar and overlay together. showLoading(false)
     * enables the button whatever the input is, so callers follow it with updateLoginButtonState
     * to correct the enabled state.
     */
    final void showLoading(boolean loading)
    {
        if (loading)
        {
            showProgressDialog(LayoutRes.common_progressdialog_layout);
        }
        else
        {
            dissmissProgressDialog();
        }
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        loginLayout.setEnabled(!loading);
        progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Connects the back and register title buttons to clickListener and makes the register button
     * visible.
     */
    private void initTitleBar()
    {
        this.findViewById(IdRes.title_back).setOnClickListener(clickListener);
        TextView title = (TextView) this.findViewById(IdRes.title_name);
        title.setText(StringRes.user_module_welcome);
        this.findViewById(IdRes.title_direct_btn).setOnClickListener(clickListener);
        TextView titleBtn = (TextView) this.findViewById(IdRes.title_direct_btn);
        titleBtn.setText(StringRes.user_pwd_login_register);
        this.findViewById(IdRes.title_direct_btn).setVisibility(View.VISIBLE);
    }

    /**
     * Pre-fills the last login name unless it contains weixin/ or token/. Names of the form built
     * by loginWithThirdAccount ("token/" plus a name) are therefore not shown.
     */
    private void initUserName()
    {
        String username = ProviderHub.getUserProvider().getLastUsername();
        LogUtil.d("UserModule", "in UserLoginActivity.initUserName, username:" + username);
        if (username != null && !username.contains("weixin/") && !username.contains("token/"))
        {
            usernameEdit.setText(username);
        }
    }

    /**
     * Submits only when the button is enabled and the action is Go or Done. If the input method is
     * not active, it returns false and leaves the event unhandled.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
        {
            if (loginLayout.isEnabled() && (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE))
            {
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive())
                {
                    imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    doLogin();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Checks the raw text, so a field holding only spaces counts as filled even though doLogin
     * trims it to empty.
     */
    private boolean isInputValid()
    {
        return !TextUtils.isEmpty(usernameEdit.getText().toString()) && !TextUtils.isEmpty(passwordEdit.getText().toString());
    }

    /**
     * Prepares the main page, and routes to the main activity itself only for message-login or
     * re-entry extras, forwarding the extras in the message case. It always posts a LoginEvent and
     * finishes with result 10087, which differs from the 10089 set by the forced upgrade dialog.
     */
    private void gotoMainActivity()
    {
        ProviderHub.getAppProvider().prepareMainPage();
        Bundle extras = getIntent().getExtras();
        if (ParameterUtils.checkIsMessageLogin(extras))
        {
            Postcard builder = ARouter.getInstance().build("/app/activity/MainActivity");
            builder.with(extras);
            builder.navigation();
        }
        else if (ParameterUtils.checkIsReEntry(extras))
        {
            ARouter.getInstance().build("/app/activity/MainActivity").navigation();
        }

        EventBus.getDefault().post(new LoginEvent(""));
        super.setResult(10087);
        finish();
    }

    /**
     * An empty field is ignored, so a hidden or cleared address does not overwrite the provider's
     * stored one.
     */
    private void saveServerAddress()
    {
        String serviceAddress = urlEdit.getText().toString().trim();
        if (serviceAddress != null && !"".equals(serviceAddress))
        {
            ProviderHub.getAppProvider().setServerAddress(serviceAddress);
        }
    }

    /**
     * Enables the button and makes it fully opaque only when both fields have text. Otherwise the
     * button stays at the half opacity that findViews starts with.
     */
    final void updateLoginButtonState()
    {
        loginLayout.setEnabled(isInputValid());
        if (isInputValid())
        {
            loginText.setAlpha(1.0F);
            loginLayout.setAlpha(1.0F);
        }
        else
        {
            loginText.setAlpha(0.5F);
            loginLayout.setAlpha(0.5F);
        }
    }

    /**
     * Trims both fields, shows loading, and always passes true as rememPwd.
     */
    private void doLogin()
    {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        showLoading(true);
        loginWithLocation(username, password, true);
    }

    /**
     * Runs after initView, so text set here passes through the listeners installed by setupInputs;
     * for example, a pre-filled username updates the button. initTestScript may start a login
     * immediately.
     */
    private void initData()
    {
        refreshIpVisibility();
        initUserName();
        initTestScript();
        // A non-empty logoutMsg extra is shown as a toast.
        String message = getIntent().getStringExtra("logoutMsg");
        if (message != null && !"".equals(message))
        {
            toast(message);
        }
    }

    private void initView()
    {
        initTitleBar();
        setupInputs();

        //是否有华为界面适配
        String manufacturer = Build.MANUFACTURER;
        // The layout is adjusted only when the provider asks for this adaptation and the
        // manufacturer string matches one of the two spellings. The background height becomes
        // 100dp and the middle area's top margin becomes 50dp.
        if (ProviderHub.getDmssLocalDataProvider().needHuaweiAdaptation() && ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer)))
        {
            RelativeLayout login_background_layout = (RelativeLayout) findViewById(IdRes.login_bg);
            RelativeLayout.LayoutParams login_layoutParams = (RelativeLayout.LayoutParams) login_background_layout.getLayoutParams();
            login_layoutParams.height = UIUtils.dip2px(this, 100);
            login_background_layout.setLayoutParams(login_layoutParams);

            RelativeLayout login_middle_layout = (RelativeLayout) findViewById(IdRes.show_area);
            RelativeLayout.LayoutParams middle_layoutParams = (RelativeLayout.LayoutParams) login_middle_layout.getLayoutParams();
            middle_layoutParams.topMargin = UIUtils.dip2px(this, 50);
            login_middle_layout.setLayoutParams(middle_layoutParams);
        }

        // The hint wording depends on whether the provider's country supports phone numbers.
        String country = ProviderHub.getApiAccountProvider().getCountry(this);
        if (CountryHelper.supportPhone(country))
        {
            usernameEdit.setHint(StringRes.please_input_email_or_phone);
        }
        else
        {
            usernameEdit.setHint(StringRes.user_pwd_login_please_input_phone_or_email);
        }
    }

    /**
     * Runs on the main thread. An empty code is ignored; any other code clears the error tip and
     * starts a third-party login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(FacebookAuthResultEvent requestEvent)
    {
        if (requestEvent.getAction() == "facebook_unbind")
        {
            return;
        }
        String code = requestEvent.getCode();
        if (TextUtils.isEmpty(code))
        {
            return;
        }

        errorTip.setVisibility(View.INVISIBLE);
        loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Facebook, code);
    }

    /**
     * Runs on the main thread and handles the code the same way, with the other account type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeiXinAuthResultEvent requestEvent)
    {
        String code = requestEvent.getCode();
        if (TextUtils.isEmpty(code))
        {
            return;
        }

        errorTip.setVisibility(View.INVISIBLE);
        loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Weixin, code);
    }

    /**
     * Registers for the IsIpVisable action that onReceive handles.
     */
    @Override
    protected IntentFilter createBroadCast()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mm.android.lcxw.login.IsIpVisable");
        return intentFilter;
    }

    /**
     * Request code 1 is the one openRegister uses. On RESULT_OK, the account and original password
     * from the result are copied into the fields, and textChangeListener then recomputes the
     * button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK))
        {
            errorTip.setVisibility(View.INVISIBLE);
            Bundle bundle = data.getExtras();
            UniAccountUniversalInfo info = (UniAccountUniversalInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER");
            usernameEdit.setText(info.getAccount());
            passwordEdit.setText(info.getOriginalPassword());

        }
    }

    /**
     * When the screen was opened with the logout extra, back opens the main page with from instead
     * of the default back behavior.
     */
    @Override
    public void onBackPressed()
    {
        if (getIntent().getBooleanExtra("logout", false))
        {
            Bundle bundle = new Bundle();
            bundle.putInt("from", this.from);
            ProviderHub.getAppProvider().startMainPage(this, bundle);
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * The divider under the focused field gets the default main background color and the other
     * divider gets the list line color. Losing focus on one field applies the same colors as
     * focusing the other field.
     */
    @Override
    public void onClearPasswordEditTextFocusChange(View view, boolean focusChanged)
    {
        ClearPasswordEditText editText = (ClearPasswordEditText) view;
        LogHelper.d("UserModule", "UserLoginActivity.onClearPasswordEditTextFocusChange, view:" + editText.getId() + ", hasFocus:" + focusChanged, null);
        int id = editText.getId();
        if (focusChanged)
        {
            if (id == IdRes.login_username)
            {
                passwordDivider.setBackgroundColor(getResources().getColor(ColorRes.color_common_all_list_line_bg));
                emailDivider.setBackgroundColor(getResources().getColor(ColorRes.color_common_default_main_bg));
            }
            else if (id == IdRes.login_password)
            {
                passwordDivider.setBackgroundColor(getResources().getColor(ColorRes.color_common_default_main_bg));
                emailDivider.setBackgroundColor(getResources().getColor(ColorRes.color_common_all_list_line_bg));
            }
        }
        else
        {
            if (id == IdRes.login_username)
            {
                passwordDivider.setBackgroundColor(getResources().getColor(ColorRes.color_common_default_main_bg));
                emailDivider.setBackgroundColor(getResources().getColor(ColorRes.color_common_all_list_line_bg));
            }
            else if (id == IdRes.login_password)
            {
                passwordDivider.setBackgroundColor(getResources().getColor(ColorRes.color_common_all_list_line_bg));
                emailDivider.setBackgroundColor(getResources().getColor(ColorRes.color_common_default_main_bg));
            }
        }
    }

    /**
     * Reads from and isCustomMode before building views, then calls findViews before initView and
     * initData, which both use the found views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.dmss_user_module_login_activity);

        from = getIntent().getIntExtra("from", -1);
        // App mode 1 selects custom mode.
        isCustomMode = (ProviderHub.getAppProvider().getAppMode() == 1);

        if (isCustomMode)
        {
            // Custom mode installs the access and secret keys before any request is made.
            ProviderHub.getAppProvider().setAppKeys(LoginConstants.accessKey, LoginConstants.secretKey);
        }
        findViews();
        initView();
        initData();
        LogHelper.d("UserModule", "UserLoginActivity, create over...", null);
    }

    /**
     * Applies the broadcast's IsIpVisable flag, false when missing, to the address field. It also
     * stores the flag so refreshIpVisibility shows the same state next time.
     */
    @Override
    protected void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        if ("com.mm.android.lcxw.login.IsIpVisable".equals(intent.getAction()))
        {
            boolean b = intent.getBooleanExtra("IsIpVisable", false);
            if (b)
            {
                urlEdit.setVisibility(View.VISIBLE);
            }
            else
            {
                urlEdit.setVisibility(View.GONE);
            }
            PreferencesHelper.getInstance(this).set("IsIpVisable", b);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LogUtil.d(TAG, "onResume is enter isDCloudSelectCountry:" + ProviderHub.getDmssLocalDataProvider().isDCloudSelectCountry() + "--getCurrentPlatform:" + ProviderHub.getAppProvider().getCurrentPlatform());

        // When country selection is reported and the current platform is 100, switches to 101 and
        // reports an event.
        if (ProviderHub.getDmssLocalDataProvider().isDCloudSelectCountry())
        {
            if (ProviderHub.getAppProvider().getCurrentPlatform() == 100)
            {
                ProviderHub.getAppProvider().setCurrentPlatform(101);
                ProviderHub.getSaasProvider().reportEvent(ProviderHub.getAppProvider().getServerAddress(), "phone", "", "", "", UIUtils.getAppVersionName(this), 1);

            }
        }
    }

    /**
     * Update type 0 goes straight to the main page, 1 shows the optional update dialog and 2 the
     * forced one. Any other value does nothing, leaving the screen open with loading already
     * cleared by checkUpdate.
     */
    private void handleVersionCheck(AppVersionInfo versionInfo)
    {
        int type = ProviderHub.getAppProvider().getUpdateType(versionInfo);
        if (type == 0)
        {
            gotoMainActivity();
        }
        else if (type == 1)
        {
            showUpdateDialog(versionInfo);
        }
        else if (type == 2)
        {
            showForcedUpgradeDialog(versionInfo);
        }
    }

    /**
     * Without fine location permission, it shows a message containing the app_name meta-data
     * (empty if the package lookup fails) and hands the login to LocationDialogListener. With
     * permission, it reads the GPS last known fix, defaulting to 0,0, and logs in immediately.
     */
    private void loginWithLocation(final String username, final String password, final boolean rememPwd)
    {
        boolean hasPermission = HiPermission.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!hasPermission)
        {
            String appNameDis = "";
            try
            {
                appNameDis = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_name");
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
            // permission_gps_tips is a format string that receives the app name.
            String message = String.format(getString(StringRes.permission_gps_tips), appNameDis);
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton(StringRes.smartconfig_next, new LocationDialogListener(this, username, password, rememPwd));
            builder.show();
        }
        else
        {
            double[] mapLocation = { 0, 0 };
            try
            {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (null != locationManager)
                {
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    {
                        // Either fine or coarse permission allows getLastKnownLocation.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (null != location)
                            {
                                mapLocation[0] = location.getLongitude();
                                mapLocation[1] = location.getLatitude();
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Location errors are printed, and the login continues with the coordinates read
                // so far.
                e.printStackTrace();
            }
            double longitude = mapLocation[0];
            double latitude = mapLocation[1];

            // The reply is handled like the two handler classes. A value of 1 carries user info. A
            // missing exception or error 2031 retries on the platform path with loading still
            // shown. Anything else restores the button and reports the error.
            ProviderHub.getUserProvider().login(username, password, longitude, latitude, rememPwd, new BaseMessageHandler()
            {
                @Override
                public void handleBusiness(Message msg)
                {
                    if (isFinishing())
                    {
                        return;
                    }
                    if (msg.what == 1)
                    {
                        handleUserInfo((UniUserInfo) msg.obj);
                    }
                    else
                    {
                        BusinessException ex = (BusinessException) msg.obj;
                        if (null == ex || ex.errorCode == 2031)
                        {
                            loginWithPlatform(username, password, rememPwd);
                            return;
                        }
                        showLoading(false);
                        updateLoginButtonState();
                        handleLoginError((BusinessException) msg.obj);
                    }
                }
            });
        }
    }

    /**
     * Exchanges the auth code for login info, then runs the location login with "token/" plus the
     * returned username and the token as the password, passing false for rememPwd. A failure only
     * clears loading and shows a toast, skipping handleLoginError.
     */
    private void loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String code)
    {
        showLoading(true);
        ProviderHub.getUserProvider().loginByThirdAccount(type, code, new BaseMessageHandler()
        {
            @Override
            public void handleBusiness(Message msg)
            {
                if (isFinishing())
                {
                    return;
                }
                if (msg.what == 1)
                {
                    UniLoginInfo info = (UniLoginInfo) msg.obj;
                    loginWithLocation("token/" + info.getUsername(), info.getToken(), false);
                }
                else
                {
                    showLoading(false);
                    updateLoginButtonState();
                    BusinessException ex = (BusinessException) msg.obj;
                    toast(UniBusinessErrorTip.getErrorTip(ex, UserLoginActivity.this));
                }
            }
        });
    }

    /**
     * Sets platform 100 and reports an event, then logs in again with longitude and latitude 0.
     * Callers leave loading shown, so this reply clears it on failure, after switching back to
     * platform 101 and reporting again. On success it goes through handleUserInfo like the other
     * paths.
     */
    final void loginWithPlatform(final String username, final String password, final boolean rememPwd)
    {
        LogUtil.d(TAG, "loginLorrenoPlatform is enter");
        ProviderHub.getAppProvider().setCurrentPlatform(100);
        ProviderHub.getSaasProvider().reportEvent(ProviderHub.getAppProvider().getServerAddress(), "phone", "", "", "", UIUtils.getAppVersionName(getApplicationContext()), 1);

        double[] mapLocation = { 0, 0 };
        double longitude = mapLocation[0];
        double latitude = mapLocation[1];
        ProviderHub.getUserProvider().login(username, password, longitude, latitude, rememPwd, new BaseMessageHandler()
        {
            @Override
            public void handleBusiness(Message msg)
            {
                if (isFinishing())
                {
                    return;
                }
                if (msg.what == 1)
                {
                    handleUserInfo((UniUserInfo) msg.obj);
                }
                else
                {
                    ProviderHub.getAppProvider().setCurrentPlatform(101);
                    ProviderHub.getSaasProvider().reportEvent(ProviderHub.getAppProvider().getServerAddress(), "phone", "", "", "", UIUtils.getAppVersionName(getApplicationContext()), 1);
                    showLoading(false);
                    updateLoginButtonState();
                    handleLoginError((BusinessException) msg.obj);

                }
            }
        });

    }

    /**
     * The first_login preference records whether a login has completed before. The first call sets
     * it and passes isFirstLogin true; later calls pass false. The same bundle starts the main
     * page and travels in GoLoginSuccessEvent.
     */
    private void onLoginSuccess(UniUserInfo userInfo)
    {
        boolean isFirst = false;
        if (!PreferencesHelper.getInstance(this).getBoolean("first_login"))
        {
            PreferencesHelper.getInstance(this).set("first_login", true);
            isFirst = true;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstLogin", isFirst);
        bundle.putString("serviceAddressInfo", userInfo.getEntryUrl());
        bundle.putInt("from", from);
        ProviderHub.getAppProvider().startMainPage(this, bundle);

        EventBus.getDefault().post(new LoginSuccessEvent(null));
        EventBus.getDefault().post(new GoLoginSuccessEvent(bundle));

    }

    /**
     * Called by the handler classes as well as this activity. Custom mode finishes at once through
     * onLoginSuccess. Otherwise it stores the login time and runs checkUpdate, which ends in
     * gotoMainActivity instead of onLoginSuccess.
     */
    void handleUserInfo(UniUserInfo info)
    {
        if (isCustomMode)
        {
            showLoading(false);
            updateLoginButtonState();
            onLoginSuccess(info);
        }
        else
        {
            ProviderHub.getMessageProvider().saveLoginTime(System.currentTimeMillis());
            checkUpdate();
        }
    }

    /**
     * Reads ex.errorCode directly, so a null exception must not reach it. Error 22001 shows the
     * inline tip chosen by showLoginError, 2026 opens ErrorTipDialog, and any other code becomes a
     * toast.
     */
    void handleLoginError(BusinessException ex)
    {
        errorTip.setVisibility(View.INVISIBLE);
        int errorCode = ex.errorCode;

        if (errorCode == 22001)
        {
            showLoginError(ex.errorDescription);
        }
        else if (errorCode == 2026)
        {
            com.mm.android.usermodule.widget.ErrorTipDialog.show(this, "Login");
        }
        else
        {
            toast(UniBusinessErrorTip.getErrorTip(ex, this));
        }
    }

    /**
     * Both buttons dismiss the dialog and continue to the main page. The dialog can't be cancelled
     * or closed by an outside touch, so one of the two buttons has to be pressed.
     */
    private void showUpdateDialog(AppVersionInfo info)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(getString(StringRes.app_version_update_update_content)).append(info.getUpdateInfo());
        updateDialog = new AlertDialog.Builder(this, StyleRes.NoTitleAppBaseTheme).setTitle(getString(StringRes.app_version_update_software_update)).setMessage(sb.toString()).setPositiveButton(getString(StringRes.app_version_update_update), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                updateDialog.dismiss();

                gotoMainActivity();
            }
        }).setNegativeButton(getString(StringRes.app_version_update_not_update), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                updateDialog.dismiss();

                gotoMainActivity();
            }
        }).create();

        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    /**
     * The content view is set after show(), because AlertDialog installs its own layout when first
     * shown and would replace earlier content. Pressing the update view finishes the activity with
     * result 10089.
     */
    private void showForcedUpgradeDialog(AppVersionInfo info)
    {
        AlertDialog dialog = new AlertDialog.Builder(this, StyleRes.NoTitleAppBaseTheme).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(LayoutRes.user_module_dialog_foreced_upgrade);
        // The update view is looked up in the dialog's window, not in the activity layout.
        View viewUpdate = dialog.getWindow().findViewById(IdRes.update_forced);
        if (viewUpdate != null)
        {
            viewUpdate.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    toast(StringRes.app_version_update_start_update);
                    setResult(10089);
                    UserLoginActivity.this.finish();
                }
            });
        }
    }

    /**
     * Edits to the address field are saved at once, and edits to the username or password
     * recompute the login button. Only afterChanged does any work.
     */
    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener()
    {

        @Override
        public void afterChanged(EditText editText, Editable s)
        {
            int id2 = editText.getId();
            if (id2 == IdRes.login_url)
            {
                saveServerAddress();

            }
            else if (id2 == IdRes.login_username)
            {
                updateLoginButtonState();
            }
            else if (id2 == IdRes.login_password)
            {
                updateLoginButtonState();
            }

        }

        @Override
        public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count)
        {

        }
    };

}
