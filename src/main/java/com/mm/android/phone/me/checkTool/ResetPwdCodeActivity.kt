/*
 * Shows a reset code passed in the launching bundle under "DeviceRelateCode", with a back title
 * bar and a button that closes the screen. onCreate sets the layout first because every later step
 * reaches views through findViewById or synthetic properties.
 */
package com.mm.android.phone.me.checkTool

import android.os.Bundle
import android.view.View
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import kotlinx.android.synthetic.main.activity_reset_pwd_code.*
import org.jetbrains.anko.onClick

class ResetPwdCodeActivity : BaseActivity() {

    private var titleBar: CommonTitle? = null

    private fun bindEvent() {
        rtv_know.onClick { finish() }
    }

    private fun initData() {
        if ((this.bundle != null) && (bundle.containsKey("DeviceRelateCode"))) {
            // Without the key, the code view keeps its layout text.
            tv_reset_code.text = bundle.getString("DeviceRelateCode")
        }
    }

    private fun initTitleBar() {
        // titleBar comes from initView, which onCreate calls just before this. The !! throws if
        // the id lookup found nothing.
        this.titleBar!!.setVisibleBottom(View.VISIBLE)
        this.titleBar!!.initView(R.drawable.mobile_common_title_back, 0, 0)
        this.titleBar!!.setTitleTextCenter(getString(R.string.text_pwd_reset))
        this.titleBar!!.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(view: Int) {
                // Only click index 0 is handled, and it closes the screen.
                if (view == 0) {
                    finish()
                }
            }
        })
    }

    private fun initView() {
        titleBar = findViewById(androidx.media.R.id.title)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(com.mm.android.FrontlineWatcher.R.layout.activity_reset_pwd_code)
        initView()
        initTitleBar()
        bindEvent()
        initData()
    }
}
