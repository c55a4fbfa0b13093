/*
 * Shows the signed-in user's account details (avatar, nickname, email, phone or country, and one
 * linked third-party account) and lets the user edit them. The user record comes from the user
 * provider or the saved-instance bundle, and refreshViews builds every section from it. Login mode
 * 0 selects the phone and WeChat rows; any other mode selects the country and Facebook rows. Bind
 * actions open UserChangeActivity directly, while change and unbind actions first confirm and
 * request a verification code. Each child screen reports back through onActivityResult, whose
 * request code decides whether to redraw, reload from the server or finish. Third-party unbinding
 * starts an external authorisation and continues when an auth-result event arrives at one of the
 * @Subscribe methods.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.common.core.user.ColorRes;
import app.common.core.user.DimenRes;
import app.ui.resources.DrawableRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;
import app.util.credential.CredentialChecker;
import app.ui.handler.BaseMessageHandler;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.BottomMenuDialog;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.account.FacebookAuthResultEvent;
import com.mm.android.mobilecommon.eventbus.event.account.GoToUserLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ThirdBindEvent;
import com.mm.android.mobilecommon.eventbus.event.account.WeiXinAuthResultEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CommonMenu4Lc;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.ImageLoadConfig;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.widget.ValidCodeLimitDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountInfoActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    /**
     * True while a WeChat authorisation started by startWeixinAuth is pending, so repeated
     * confirms do nothing. Both auth-result subscribers clear it, whether or not a code came back.
     */
    private boolean isWXAuthOn;
    /**
     * The record every section is drawn from. It is replaced by server reloads and provider reads
     * after child screens, and restored from the instance bundle. onCreate stops before any view
     * work if it is null.
     */
    private UniUserInfo mUniUserInfo;
    /**
     * Login mode read from the app provider. 0 selects the phone and WeChat layout, any other
     * value the country and Facebook layout, while unbindThirdAccount and the request-7 result
     * test specifically for 1.
     */
    private int mLoginMode;

    private TextView mTvNickname;
    private RelativeLayout mNicknameLayout;

    private RelativeLayout mBindEmailLayout;
    private TextView mEmailView;
    private TextView mBindEmailTV;

    private TextView mBindPhoneTV;
    private RelativeLayout mBindPhoneLayout;
    private TextView mPhoneView;

    private RelativeLayout mHeadImgLayout;
    private ImageView mHeadImgIV;
    /**
     * Output target handed to the camera app. It is kept in a field because the camera result
     * arrives later in onActivityResult under request code 3, and that branch reads it from here.
     */
    private Uri mCaptureImageUri;

    private TextView mCountryView;
    private RelativeLayout mCountryLayout;

    private RelativeLayout mBindThirdLayout;
    private TextView mThirdName;
    private TextView mThirdType;
    private TextView mUnbindThirdTV;

    /**
     * Returns a fixed-name file in the provider's media save path, so each capture reuses the same
     * path. An IOException from createNewFile is swallowed and the File is returned anyway.
     */
    private File createCaptureFile() {
        String filePath = ProviderHub.getApiAccountProvider().getMediaSavePath();

        File file = new File(filePath + "/" + "temp_image_capture1.jpg");

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                /*NO-OP*/
            }
        }

        return file;
    }

    private void handleCapturedImage(Uri uri) {
    }

    /**
     * Shown instead of the Facebook unbind confirmation when the account has devices but no email.
     * Confirming sends the user to bind an email under request code 6, the same path as
     * setupEmailBindFallback.
     */
    private void showUnbindEmailDialog() {
        new LCAlertDialog.Builder(mContext)
                .setTitle(StringRes.user_account_info_please_bind_email_for_normal_use)
                .setCancelButton(StringRes.common_button_cancel, null)
                .setConfirmButton(StringRes.user_account_info_unbind, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        // Email flows pass 1073741824 as the first argument and phone flows pass
                        // 0. The second argument varies by caller: 2 in the bind actions, 3 in the
                        // fallbacks, 4 in the unbind action and 6 in the change actions. The
                        // combined value is forwarded to UserChangeActivity.
                        int function = CredentialChecker.addValues(1073741824, 3);
                        UserChangeActivity.startForResult(AccountInfoActivity.this, function, 6);
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Builds a three-entry bottom menu (take picture, choose from album, cancel) whose handler
     * matches on each entry's string id. The cancel entry matches neither branch, so choosing it
     * starts no activity.
     */
    private void showAvatarPicker() {
        ArrayList<CommonMenu4Lc> menus = new ArrayList<>();
        CommonMenu4Lc menu2 = new CommonMenu4Lc();
        menu2.setStringId(StringRes.user_account_info_take_picture);
        menu2.setColorId(ColorRes.color_common_body_pop_text);
        menu2.setDrawId(DrawableRes.user_module_greyline_btn);
        menu2.setTextSize(this.getResources().getDimensionPixelSize(DimenRes.user_module_text_size_large));
        menus.add(menu2);
        CommonMenu4Lc menu3 = new CommonMenu4Lc();
        menu3.setStringId(StringRes.user_account_info_select_from_album);
        menu3.setColorId(ColorRes.color_common_body_pop_text);
        menu3.setDrawId(DrawableRes.user_module_greyline_btn);
        menu3.setTextSize(this.getResources().getDimensionPixelSize(DimenRes.user_module_text_size_large));
        menus.add(menu3);
        CommonMenu4Lc menu5 = new CommonMenu4Lc();
        menu5.setStringId(StringRes.common_button_cancel);
        menu5.setColorId(ColorRes.color_common_body_pop_text);
        menu5.setTextSize(this.getResources().getDimensionPixelSize(DimenRes.user_module_text_size_large));
        // A top margin separates the cancel entry from the two action entries above it.
        menu5.setMargins(0, this.getResources().getDimensionPixelSize(DimenRes.user_module_dp_10), 0, 0);
        menu5.setDrawId(DrawableRes.user_module_greyline_btn);
        menus.add(menu5);

        BottomMenuDialog bottomMenuDialog = new BottomMenuDialog();
        bottomMenuDialog.setOnClickListener(new BottomMenuDialog.onMenuOnclickListener() {
            @Override
            public void onclick(CommonMenu4Lc menu) {
                final int itemId = menu.getStringId();
                if (itemId == StringRes.user_account_info_take_picture) {
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The URI is stored before launching so that case 3 in onActivityResult can
                    // find the photo. The file is created first so the camera app is given an
                    // existing path.
                    mCaptureImageUri = Uri.fromFile(createCaptureFile());
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureImageUri);
                    try {
                        startActivityForResult(takePhotoIntent, 3);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles the capture intent, so only a tip is shown;
                        // mCaptureImageUri stays set.
                        toast(StringRes.user_account_info_not_found_picture_applicaiton_tip);
                    }
                } else if (itemId == StringRes.user_account_info_select_from_album) {
                    // The picked image comes back under request code 4 as the data URI of the
                    // result intent.
                    Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(selectPhotoIntent, 4);
                }

            }
        });
        Bundle menuBundle = new Bundle();
        // BottomMenuDialog reads its entries from this argument key.
        menuBundle.putParcelableArrayList("BUTTON_KEY_LIST", menus);
        bottomMenuDialog.setArguments(menuBundle);
        bottomMenuDialog.setCanceledOnTouchOutside(true);
        bottomMenuDialog.show(getSupportFragmentManager().beginTransaction(), BottomMenuDialog.class.getSimpleName());
    }

    /**
     * Confirming starts Facebook authorisation with the "facebook_unbind" action. The unbind
     * request itself is only sent later, in acceptFacebookAuthCode, once a code arrives.
     */
    private void showUnbindFacebookDialog() {
        new LCAlertDialog.Builder(mContext)
                .setTitle(StringRes.user_account_info_do_you_confirm_to_unbind_facebook)
                .setCancelButton(StringRes.common_button_cancel, null)
                .setConfirmButton(StringRes.user_account_info_unbind, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        unbindFacebook();
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Confirming starts a WeChat authorisation. The unbind request is sent from
     * acceptWeiXinAuthCode with the code that comes back.
     */
    private void showUnbindWeixinDialog() {
        new LCAlertDialog.Builder(mContext)
                .setTitle(StringRes.user_account_info_do_you_confirm_to_unbind_wechat)
                .setCancelButton(StringRes.common_button_cancel, null)
                .setConfirmButton(StringRes.user_account_info_unbind, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        startWeixinAuth();
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * 获取当前登录用户信息
     */
    private UniUserInfo getCurrentUser() {
        return ProviderHub.getUserProvider().getUserInfo();
    }

    /**
     * Receives the nickname returned by the editor. A null is stored as an empty string, so
     * neither the record nor the label ends up holding null.
     */
    private void updateNickname(String nickName) {
        if (null != nickName) {
            mUniUserInfo.setNickName(nickName);
        } else {
            mUniUserInfo.setNickName("");
        }
        mTvNickname.setText(mUniUserInfo.getNickName());

    }

    /**
     * Passes the current record under "USER_INFO". The editor's answer returns as request code 2,
     * with the new name under "USER_MODULE_NICK_NAME".
     */
    private void openNicknameEditor() {
        Intent i = new Intent();
        i.setClass(this, AccountNickNameActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("USER_INFO", mUniUserInfo);
        i.putExtras(b);
        this.startActivityForResultWithAnimation(i, 2);
    }

    /**
     * Email not bound: hides the address row and makes the button open UserChangeActivity
     * directly, with no verification-code step. Request code 1 triggers a local redraw plus a
     * server reload on return.
     */
    private void setupEmailBindAction() {
        mBindEmailTV.setText(StringRes.user_account_info_bind);
        mBindEmailTV.setSelected(false);
        mEmailView.setVisibility(View.GONE);
        mBindEmailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int function = CredentialChecker.addValues(1073741824, 2);
                UserChangeActivity.startForResult(AccountInfoActivity.this, function, 1);
            }
        });
    }

    /**
     * Phone counterpart of setupEmailBindAction, with the same request code 1 and the same refresh
     * on return.
     */
    private void setupPhoneBindAction() {
        mBindPhoneTV.setText(StringRes.user_account_info_bind);
        mBindPhoneTV.setSelected(false);
        mPhoneView.setVisibility(View.GONE);
        mBindPhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int function = CredentialChecker.addValues(0, 2);
                UserChangeActivity.startForResult(AccountInfoActivity.this, function, 1);
            }
        });
    }

    /**
     * Email bound and changeable: shows the masked address, or the masked phone when the email is
     * empty. Tapping confirms first, then requests a code with the ChangeAccount usage.
     */
    private void setupEmailChangeAction() {
        mBindEmailTV.setText(StringRes.user_account_info_change);
        mBindEmailTV.setSelected(true);
        mEmailView.setVisibility(View.VISIBLE);
        String email = !TextUtils.isEmpty(mUniUserInfo.getEmail()) ? StringHelper.getSecretEmail(mUniUserInfo.getEmail()) : StringHelper.getSecretPhone(mUniUserInfo.getPhone());
        mEmailView.setText(email);
        mBindEmailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap that arrives in quick succession, so one press does not open
                // two dialogs.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                int function = CredentialChecker.addValues(1073741824, 6);
                UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(mUniUserInfo.getEmail(), UniAccountUniversalInfo.Usage.ChangeAccount);
                confirmChange(info, function);
            }
        });
    }

    /**
     * Phone bound: shows the masked number. Tapping confirms, requests a code to the current
     * phone, and then opens the change screen under request code 7.
     */
    private void setupPhoneChangeAction() {
        mBindPhoneTV.setText(StringRes.user_account_info_change);
        mBindPhoneTV.setSelected(true);
        mPhoneView.setVisibility(View.VISIBLE);
        mPhoneView.setText(StringHelper.getSecretPhone(mUniUserInfo.getPhone()));
        mBindPhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int function = CredentialChecker.addValues(0, 6);
                UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangePhoneInfo(mUniUserInfo.getPhone(), UniAccountUniversalInfo.Usage.ChangeAccount);
                confirmChange(info, function);
            }
        });
    }

    /**
     * Looks up its own views, so it can be re-run alone after the country picker returns. If the
     * country code has no name, the label keeps its previous text.
     */
    private void setupCountry(){
        mCountryView = (TextView)findViewById(IdRes.country_tv);
        String countryName = CountryHelper.getCountryName(mUniUserInfo.getCountry());
        if (countryName != null){
            mCountryView.setText(countryName);
        }
        mCountryLayout = (RelativeLayout)findViewById(IdRes.country_layout);
        mCountryLayout.setVisibility(View.VISIBLE);
        mCountryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker answers with request code 2004; that branch re-reads the record from
                // the provider before this section is redrawn.
                ProviderHub.getAppProvider().startCountrySelect(AccountInfoActivity.this, 2004, false);
            }
        });
    }

    /**
     * Re-runs every section setup from mUniUserInfo. Each setup re-finds its views and replaces
     * its click listener, so repeated calls after reloads do not stack handlers. setContentView
     * must have run first.
     */
    private void refreshViews() {
        setupHeadImage();
        setupNickname();
        setupEmailSection();
        setupThirdPartySection();
        if (mLoginMode == 0) {
            setupPhoneSection();
        } else {
            setupCountry();
        }
    }

    /**
     * Looks the same as setupEmailBindAction but opens UserChangeActivity with request code 6.
     * That result also posts a ThirdBindEvent before the shared refresh.
     */
    private void setupEmailBindFallback() {
        mBindEmailTV.setText(StringRes.user_account_info_bind);
        mBindEmailTV.setSelected(false);
        mEmailView.setVisibility(View.GONE);
        mBindEmailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int function = CredentialChecker.addValues(1073741824, 3);
                UserChangeActivity.startForResult(AccountInfoActivity.this, function, 6);
            }
        });
    }

    /**
     * Third-party row for non-zero login modes; it appears only when a Facebook name is present.
     */
    private void setupFacebookBinding() {
        String facebookName = mUniUserInfo.getFacebookName();
        if (TextUtils.isEmpty(facebookName)) {
            //未绑定facebook
            mBindThirdLayout.setVisibility(View.GONE);
        } else {
            mBindThirdLayout.setVisibility(View.VISIBLE);
            mUnbindThirdTV.setText(StringRes.user_account_info_unbind);
            mUnbindThirdTV.setSelected(true);
            mThirdName.setVisibility(View.VISIBLE);
            mThirdName.setText(facebookName);
            mThirdType.setText(StringRes.user_account_info_facebook);
            mUnbindThirdTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An account with at least one cached device and no email must bind an email
                    // before it can drop Facebook. Otherwise the normal unbind confirmation is
                    // shown.
                    if (ProviderHub.getDeviceCacheProvider().getAllDevices(true, true).size() != 0 && TextUtils.isEmpty(mUniUserInfo.getEmail())) {
                        showUnbindEmailDialog();
                    } else {
                        showUnbindFacebookDialog();
                    }
                }
            });

        }
    }

    /**
     * Third-party row for login mode 0. It appears only when a WeChat name is present, and it
     * reuses the same views as the Facebook row.
     */
    private void setupWeixinBinding() {
        String weixinName = mUniUserInfo.getWeixinName();
        if (TextUtils.isEmpty(weixinName)) {
            //未绑定微信
            mBindThirdLayout.setVisibility(View.GONE);
        } else {
            mBindThirdLayout.setVisibility(View.VISIBLE);
            mUnbindThirdTV.setText(StringRes.user_account_info_unbind);
            mUnbindThirdTV.setSelected(true);
            mThirdName.setVisibility(View.VISIBLE);
            mThirdName.setText(weixinName);
            mThirdType.setText(StringRes.user_account_info_wechat);
            mUnbindThirdTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUnbindWeixinDialog();
                }
            });

        }
    }

    /**
     * Phone variant of setupEmailBindFallback, also returning through request code 6.
     */
    private void setupPhoneBindFallback() {
        mBindPhoneTV.setText(StringRes.user_account_info_bind);
        mBindPhoneTV.setSelected(false);
        mPhoneView.setVisibility(View.GONE);
        mBindPhoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int function = CredentialChecker.addValues(0, 3);
                UserChangeActivity.startForResult(AccountInfoActivity.this, function, 6);
            }
        });
    }

    private void setupTitleBar() {
        CommonTitle mBar = (CommonTitle) findViewById(IdRes.title);
        // Back icon on the left and no right icon; taps arrive in onCommonTitleClick, which
        // finishes on flag 0.
        mBar.initView(DrawableRes.user_module_title_back, 0, StringRes.user_account_info_account_info);
        mBar.setOnTitleClickListener(this);
    }

    /**
     * Email removable: shows the masked address, or the masked phone when the email is empty.
     * After a confirm dialog, it requests a verification code with the UnBindAccount usage.
     */
    private void setupEmailUnbindAction() {
        mBindEmailTV.setText(StringRes.user_account_info_unbind);
        mBindEmailTV.setSelected(true);
        mEmailView.setVisibility(View.VISIBLE);
        String email = !TextUtils.isEmpty(mUniUserInfo.getEmail()) ? StringHelper.getSecretEmail(mUniUserInfo.getEmail()) : StringHelper.getSecretPhone(mUniUserInfo.getPhone());
        mEmailView.setText(email);
        mBindEmailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                int function = CredentialChecker.addValues(1073741824, 4);
                UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(mUniUserInfo.getEmail(), UniAccountUniversalInfo.Usage.UnBindAccount);

                confirmUnbind(info, function);
            }
        });
    }

    /**
     * In login mode 0 with no email, the row keeps the visibility the layout gives it and its view
     * fields stay unset. Otherwise CredentialChecker derives a state from email, phone and mode: 2
     * selects bind, 5 change, 4 unbind and 3 the fallback. Any other state leaves the button's
     * text and listener as they were.
     */
    private void setupEmailSection() {
        if (mLoginMode == 0 && TextUtils.isEmpty(mUniUserInfo.getEmail())) {
            return;
        }
        mBindEmailLayout = (RelativeLayout) findViewById(IdRes.rl_bind_email);
        mBindEmailLayout.setVisibility(View.VISIBLE);
        mEmailView = (TextView) findViewById(IdRes.tv_email);
        mBindEmailTV = (TextView) findViewById(IdRes.tv_bind_email);
        int state = CredentialChecker.checkAccount(mUniUserInfo.getEmail(), mUniUserInfo.getPhone(), mLoginMode);
        if (state == 2) {
            setupEmailBindAction();
        } else if (state == 5) {
            setupEmailChangeAction();
        } else if (state == 4) {
            setupEmailUnbindAction();
        } else if (state == 3) {
            setupEmailBindFallback();
        }
    }

    private void setupHeadImage() {
        mHeadImgIV = (ImageView) findViewById(IdRes.head_img);
        // A non-null icon only gates the load; the image actually fetched is the one at
        // getHeadIconUrl.
        if (mUniUserInfo.getUserIcon() != null) {
            ImageLoader.getInstance().displayImage(mUniUserInfo.getHeadIconUrl(), mHeadImgIV, ImageLoadConfig.getfHeadImgOptions());
        }
        mHeadImgLayout = (RelativeLayout) findViewById(IdRes.head_img_layout);
        mHeadImgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarPicker();
            }
        });
    }

    private void setupNickname() {
        mTvNickname = (TextView) findViewById(IdRes.nickname_tv);
        mTvNickname.setText(mUniUserInfo.getNickName());
        mNicknameLayout = (RelativeLayout) findViewById(IdRes.nickname_layout);
        mNicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNicknameEditor();
            }
        });
    }

    /**
     * Phone row, built only in login mode 0. Unlike the email row it is always made visible. Its
     * state comes from checkPasswordState(phone, email), and states other than 2, 5 and 3 leave
     * the button as it was.
     */
    private void setupPhoneSection() {
        mBindPhoneLayout = (RelativeLayout) findViewById(IdRes.rl_bindphone);
        mBindPhoneLayout.setVisibility(View.VISIBLE);
        mPhoneView = (TextView) findViewById(IdRes.tv_phone);
        mBindPhoneTV = (TextView) findViewById(IdRes.tv_bindphone);
        int state = CredentialChecker.checkPasswordState(mUniUserInfo.getPhone(), mUniUserInfo.getEmail());
        if (state == 2) {
            setupPhoneBindAction();
        } else if (state == 5) {
            setupPhoneChangeAction();
        } else if (state == 3) {
            setupPhoneBindFallback();
        }
    }

    /**
     * The view ids carry WeChat names, but the same four views serve the Facebook row too.
     * mLoginMode decides which binding fills them.
     */
    private void setupThirdPartySection() {
        mBindThirdLayout = (RelativeLayout) findViewById(IdRes.rl_bind_third);
        mThirdType = (TextView) findViewById(IdRes.tv_third_type);
        mThirdName = (TextView) findViewById(IdRes.tv_weixin);
        mUnbindThirdTV = (TextView) findViewById(IdRes.tv_bind_weixin);
        if (mLoginMode == 0) {
            setupWeixinBinding();
        } else {
            setupFacebookBinding();
        }
    }

    /**
     * Reloads the record from the server after a bind or change screen returns, then redraws. If
     * the activity is finishing when the answer arrives, the callback returns before dismissing
     * the progress dialog.
     */
    private void loadUserInfo() {//get UserInfo
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().requestUserInfo(new BaseMessageHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (AccountInfoActivity.this.isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    // A success message without a UniUserInfo payload leaves the current record
                    // and views unchanged.
                    if (msg.obj instanceof UniUserInfo) {
                        mUniUserInfo = (UniUserInfo) msg.obj;
                        refreshViews();
                    }
                } else {
                    // Any result other than 1 is expected to carry a BusinessException, which is
                    // turned into a user-facing tip.
                    BusinessException be = (BusinessException) msg.obj;
                    toast(UniBusinessErrorTip.getErrorTip(be, AccountInfoActivity.this));
                }
            }
        });
    }

    private void unbindFacebook() {
        ProviderHub.getApiAccountProvider().startThirdAuthor( AccountInfoActivity.this, "facebook_unbind");
    }

    /**
     * A return of 0 means authorisation started and marks it pending. 22003 and 22002 each show a
     * specific WeChat tip. Any other non-zero return shows nothing and leaves the flag clear, so
     * another attempt is possible.
     */
    private void startWeixinAuth() {
        if (isWXAuthOn) {
            return;
        }
        int ret = ProviderHub.getApiAccountProvider().startThirdAuthor(AccountInfoActivity.this, "");

        if (ret == 0) {
            isWXAuthOn = true;
        } else if (ret == 22003) {
            toast(StringRes.user_third_login_weixin_low_version);
        } else if (ret == 22002) {
            toast(StringRes.user_third_login_weixin_not_installed);
        }
    }

    /**
     * Delivered on the main thread. Events whose action is "facebook_login" belong to a login flow
     * and are ignored. Any other Facebook result clears the pending flag and, if its code is
     * non-empty, unbinds Facebook with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(FacebookAuthResultEvent event) {

        if ("facebook_login".equals(event.getAction())) {
            return;
        }
        isWXAuthOn = false;
        String code = event.getCode();
        if (!TextUtils.isEmpty(code)){
            unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Facebook, code);
        }
    }

    /**
     * Every WeChat result clears the pending flag. Only a non-empty code goes on to the unbind
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeiXinAuthResultEvent event) {
        isWXAuthOn = false;
        String code = event.getCode();
        if (!TextUtils.isEmpty(code)){
            unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Weixin, code);
        }
    }

    /**
     * Only RESULT_OK reaches the switch. OK results with unlisted codes, and non-OK results other
     * than cancelled photo requests, are forwarded to the account provider's onCallback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2004:
                    // The record is re-read from the provider, so the country row shows the
                    // provider's current value.
                    mUniUserInfo = getCurrentUser();
                    setupCountry();
                    break;
                case 6:
                    // There is no break here: after posting the bind event, execution falls
                    // through to case 1's refresh.
                    EventBus.getDefault().post(new ThirdBindEvent(""));
                case 1:
                    // Shows the provider's cached record at once. loadUserInfo then fetches fresh
                    // data and redraws again when it arrives.
                    mUniUserInfo = ProviderHub.getUserProvider().getUserInfo();
                    refreshViews();
                    loadUserInfo();
                    break;
                case 4:
                    handleCapturedImage(data.getData());
                    break;
                case 3:
                    // Null when no capture was started in this activity instance, because the URI
                    // is not written to the instance state.
                    if (mCaptureImageUri != null) {
                        handleCapturedImage(mCaptureImageUri);
                    }
                    break;
                case 2:
                    // A missing extra arrives as null, which updateNickname stores as an empty
                    // name.
                    String nickName = data.getStringExtra("USER_MODULE_NICK_NAME");
                    updateNickname(nickName);
                    break;
                case 5:
                    break;
                // Result of the verification-code flow from sendVerifyCode. The activity returns
                // 8002 to its caller and closes; in login mode 1 it also posts an event asking for
                // the login screen.
                case 7:
                    setResult(8002);
                    if (1 == mLoginMode) {
                        EventBus.getDefault().post(new GoToUserLoginEvent(""));

                    }
                    finish();
                    break;
                default:
                    ProviderHub.getApiAccountProvider().onCallback(requestCode, resultCode, data);
                    break;
            }
        } else {
            // a cancelled capture or album pick reopens the avatar menu
            if (requestCode == 3 || requestCode == 4) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    showAvatarPicker();
                    return;
                }
            }
            ProviderHub.getApiAccountProvider().onCallback(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCommonTitleClick(int flag) {
        if (flag == 0) {
            this.finish();
        }
    }

    /**
     * Saves the record under the same key initUserInfo restores from. A recreated activity
     * therefore shows the last loaded data instead of re-reading the provider.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("USER_INFO", mUniUserInfo);
    }

    /**
     * Returns before setContentView when there is no user. initUserInfo has already called finish,
     * and skipping the layout keeps refreshViews away from views that were never inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUserInfo(savedInstanceState);
        if (mUniUserInfo == null) {
            return;
        }
        setContentView(LayoutRes.user_module_activity_user_info_layout);
        setupTitleBar();
        refreshViews();
    }

    private void initUserInfo(Bundle savedInstanceState) {
        // A fresh start reads the provider; a restore uses the saved copy, which is null if none
        // was stored.
        mUniUserInfo = null == savedInstanceState ? getCurrentUser() : (UniUserInfo) savedInstanceState.getSerializable("USER_INFO");
        mLoginMode = ProviderHub.getAppProvider().getLoginMode();

        if (mUniUserInfo == null) {
            this.finish();
        }
    }

    /**
     * Requests a code for the given account; on success it opens UserChangeActivity with the same
     * info and function under request code 7. On error 2026, the limit dialog's key comes from
     * CredentialChecker.extractFlag(function): 0 selects the phone key and any other value the
     * email key.
     */
    private void sendVerifyCode(final UniAccountUniversalInfo info, final int function) {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().sendValidCode(info, new BaseMessageHandler() {

            @Override
            public void handleBusiness(final Message msg) {
                // Returns without dismissing the progress dialog when the activity is already
                // closing.
                if (AccountInfoActivity.this.isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    UserChangeActivity.startWithInfoForResult(AccountInfoActivity.this, function, info, 7);
                } else {
                    BusinessException be = (BusinessException) msg.obj;
                    if (be.errorCode == 2026) {//请求验证码频率过高
                        if (CredentialChecker.extractFlag(function) == 0) {
                            ValidCodeLimitDialog.show(AccountInfoActivity.this, "GetValidCodeToPhone");
                        } else {
                            ValidCodeLimitDialog.show(AccountInfoActivity.this, "GetValidCodeToEmail");
                        }
                    } else {
                        toast(UniBusinessErrorTip.getErrorTip(be, AccountInfoActivity.this));
                    }
                }
            }
        });
    }

    /**
     * The title picks phone or email wording from the account type. Confirming only sends the
     * verification code; the later UserChangeActivity result under request code 7 completes the
     * flow.
     */
    private void confirmUnbind(final UniAccountUniversalInfo info, final int function) {
        int tip = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone
                ? StringRes.user_account_info_do_you_confirm_to_unbind_phone_number
                : StringRes.user_account_info_do_you_confirm_to_unbind_email_adress;

        new LCAlertDialog.Builder(mContext)
                .setTitle(tip)
                .setCancelButton(StringRes.common_button_cancel, null)
                .setConfirmButton(StringRes.user_account_info_unbind, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        sendVerifyCode(info, function);
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);

    }

    /**
     * Same shape as confirmUnbind but with change wording; both the email and the phone change
     * actions route here.
     */
    private void confirmChange(final UniAccountUniversalInfo info, final int function) {
        int tip = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone
                ? StringRes.user_account_info_do_you_confirm_to_change_phone_number
                : StringRes.user_account_info_do_you_confirm_to_change_email_address;

        new LCAlertDialog.Builder(mContext)
                .setTitle(tip)
                .setCancelButton(StringRes.common_button_cancel, null)
                .setConfirmButton(StringRes.user_account_info_change, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        sendVerifyCode(info, function);
                    }
                })
                .create()
                .show(getSupportFragmentManager(), null);

    }

    /**
     * Sends the auth code to the server. On success in login mode 1, the third-party cache is
     * cleared and the user is logged out; in any other mode the activity returns 8002 and closes.
     * On failure it shows the error tip and keeps the screen open.
     */
    private void unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String code) {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().unbindThirdAccount(type, code, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (AccountInfoActivity.this.isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    toast(StringRes.user_account_info_unbind_account_success);
                    if (mLoginMode == 1) {
                        ProviderHub.getApiAccountProvider().clearThirdAccountCache(1);
                        ProviderHub.getAppProvider().logout(AccountInfoActivity.this, null);
                    } else {
                        setResult(8002);
                        AccountInfoActivity.this.finish();
                    }
                } else {
                    BusinessException be = (BusinessException) msg.obj;
                    toast(UniBusinessErrorTip.getErrorTip(be, AccountInfoActivity.this));
                }
            }
        });
    }


}
