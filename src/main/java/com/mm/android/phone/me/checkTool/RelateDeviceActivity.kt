/*
 * Collects a username and password for a device whose encrypted relate info arrives in the
 * launching bundle, and sends all three to the presenter's decryptDeviceInfo. The next button is
 * enabled only while both fields are non-empty. Two flags, updated by the text-change listeners,
 * track that state. The DeviceDecryptView callbacks at the end handle the outcome: failures show a
 * toast, while success opens RelateDeviceListActivity and closes this screen. Setup runs through
 * the BaseMvpActivity overrides, and views are reached through synthetic properties of the
 * activity_relate_device layout.
 */
package com.mm.android.phone.me.checkTool

import android.text.Editable
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.phone.me.checkTool.contract.DeviceDecryptPresenter
import com.mm.android.phone.me.checkTool.contract.DeviceDecryptView
import com.mm.android.phone.me.checkTool.model.DeviceDecryptModel
import com.mm.android.phone.me.checkTool.presenter.DeviceDecryptPresenterImpl
import com.mm.android.phone.more.RelateDeviceListActivity
import kotlinx.android.synthetic.main.activity_relate_device.*
import org.jetbrains.anko.onClick

class RelateDeviceActivity<T : DeviceDecryptPresenter> : BaseMvpActivity<T>(), DeviceDecryptView {

    /**
     * Set only in initData from the bundle. If the key is missing it stays null, and relateDevice
     * then does nothing.
     */
    private var encryptInfo: DeviceRelateEncryptInfo? = null
    /**
     * These two flags mirror whether each field is non-empty, so either listener can recompute the
     * button state without reading the other field.
     */
    private var usernameFilled = false
    private var passwordFilled = false
    /**
     * Looked up in initView. initTitleBar dereferences it with !!, so it throws if no view with
     * that id exists.
     */
    private var titleBar: CommonTitle? = null

    private fun initTitleBar() {
        this.titleBar!!.setVisibleBottom(View.VISIBLE)
        this.titleBar!!.initView(R.drawable.mobile_common_title_back, 0, 0)
        this.titleBar!!.setTitleTextCenter(getString(R.string.text_account_relate))
        this.titleBar!!.setOnTitleClickListener(object : com.mm.android.mobilecommon.widget.CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(view: Int) {
                // Only click index 0 is handled, and it closes the screen.
                if (view == 0) {
                    finish()
                }
            }
        })
    }

    /**
     * Both the button and the keyboard submit call this. The raw, untrimmed field text is passed
     * on.
     */
    private fun relateDevice() {
        var encryptDeviceInfo = this.encryptInfo
        if (encryptDeviceInfo != null) {
            val etUsername = cpet_edit_username.text.toString()
            val etPassword = cpet_edit_password.text.toString()
            this.mPresenter.decryptDeviceInfo(encryptDeviceInfo, etUsername, etPassword)
        }
    }

    private fun setNextEnabled(hasUsername: Boolean, hasPassword: Boolean) {
        // For example, username "a" with an empty password gives false, and two non-empty fields
        // give true.
        rtv_next.isEnabled = hasUsername && hasPassword
    }

    override fun bindEvent() {
        cpet_edit_password.setOnFocusChangeEXListener(object : ClearPasswordEditText.IFocusChangeListener {
            override fun onClearPasswordEditTextFocusChange(view: View, hasFocus: Boolean) {
                // On focus, the eye toggle is shown in its shut state. The cursor moves to the
                // trimmed length: for "ab  " it lands at 2, not 4.
                if (hasFocus) {
                    cpet_edit_password.setNeedEye(true)
                    cpet_edit_password.setPassWordShut(true)
                    cpet_edit_password.setRightDrawableShut()
                    cpet_edit_password.setSelection(cpet_edit_password.getText().toString().trim { it <= ' ' }.length)
                } else {
                    // Losing focus hides the eye and restores the masked input type set in
                    // initView.
                    cpet_edit_password.setNeedEye(false)
                    cpet_edit_password.setInputType(129)
                }
            }
        })
        cpet_edit_password.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Keyboard submit follows the same both-fields rule as the button.
                if (rtv_next.isEnabled()) {
                    // IME_ACTION_GO or IME_ACTION_DONE
                    if (actionId == 2 || actionId == 6) {
                        val inputManager = textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // If the input method is not active, the action is not consumed and no
                        // relate request is sent.
                        if (inputManager.isActive) {
                            inputManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0)
                            this@RelateDeviceActivity.relateDevice()
                            return true
                        }
                    }
                }
                return false
            }
        })
        // Uses the same path as the keyboard submit, and only fires while the button is enabled.
        rtv_next.onClick { this@RelateDeviceActivity.relateDevice() }
        cpet_edit_username.setTextChangeListener(
            object : ClearPasswordEditText.ITextChangeListener {
                override fun afterChanged(v: EditText, s: Editable) {
                    // The length includes spaces, so a whitespace-only entry still counts as
                    // filled.
                    usernameFilled = s.length > 0
                    this@RelateDeviceActivity.setNextEnabled(this@RelateDeviceActivity.usernameFilled, this@RelateDeviceActivity.passwordFilled)
                }

                override fun beforeChanged(v: EditText, s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(v: EditText, text: CharSequence, start: Int, before: Int, count: Int) {
                }
            }
        )
        cpet_edit_password.setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun afterChanged(v: EditText, s: Editable) {
                passwordFilled = s.length > 0
                this@RelateDeviceActivity.setNextEnabled(this@RelateDeviceActivity.usernameFilled, this@RelateDeviceActivity.passwordFilled)
            }

            override fun beforeChanged(v: EditText, s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(v: EditText, text: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    override fun initData() {
        if ((this.bundle != null) && (bundle.containsKey("DeviceRelateEncryptInfo"))) {
            // The cast is unchecked at compile time and throws if the stored value is another
            // type.
            this.encryptInfo = this.bundle.getSerializable("DeviceRelateEncryptInfo") as DeviceRelateEncryptInfo
            // If sn is null or empty, tv_sn keeps its layout text.
            if (StringUtils.notNullNorEmpty(encryptInfo!!.sn)) {
                tv_sn.text = encryptInfo!!.sn
            }
        }
    }

    override fun initLayout() {
        setContentView(com.mm.android.FrontlineWatcher.R.layout.activity_relate_device)
    }

    override fun initPresenter() {
        // The activity is passed as both constructor arguments, and the result is cast unchecked
        // to T to fit mPresenter.
        this.mPresenter = DeviceDecryptPresenterImpl<_, DeviceDecryptModel>(this, this) as T
    }

    override fun initView() {
        titleBar = findViewById(androidx.media.R.id.title)
        cpet_edit_password.setNeedEye(false)
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD
        cpet_edit_password.setInputType(129)
        initTitleBar()
    }

    public override fun showDecryptFailed() {
        showToast(R.string.user_pwd_login_incorrect_username_or_password)
    }

    public override fun showKeyError() {
        showToast(R.string.text_5_minute_error)
    }

    /**
     * The list screen is started before finish, so this screen drops out of the back stack.
     */
    public override fun showSuccess() {
        goToActivity(RelateDeviceListActivity::class.java)
        finish()
    }

    public override fun showUnknownError() {
        showToast(com.mm.android.FrontlineWatcher.R.string.mobile_common_bec_common_failed_tip)
    }

    public override fun showWrongPassword() {
        showToast(R.string.text_repeat_relate_device)
    }
}
