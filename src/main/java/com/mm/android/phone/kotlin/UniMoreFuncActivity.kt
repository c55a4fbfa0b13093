/*
 * Shows a screen of extra features: the title bar's back image closes the activity, and each of
 * the two rows opens the shared web view activity with a fixed guide page address and a title
 * string resource. Nothing is kept between clicks.
 */
package com.mm.android.phone.kotlin

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.base.views.CommonWebViewActivity as WebViewActivity
import com.mm.android.direct.gdmssphone.ViewIds
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseActivity
import org.jetbrains.anko.startActivity
import java.util.Locale

class UniMoreFuncActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.FrontlineWatcher.R.layout.more_func_layout)
        setUpViews()
    }

    private fun setUpViews() {
        // The title text and back image come from the common module's resources, while the layout
        // comes from the app's own R class.
        findViewById<TextView>(ViewIds.title_center).setText(R.string.me_more_func)
        findViewById<ImageView>(ViewIds.title_left_image).apply {
            setBackgroundResource(R.drawable.title_back_btn_s)
            setOnClickListener {
                finish()
            }
        }
        // Anko's startActivity puts each Pair into the intent extras under keys "URL" and
        // "title_center"; the title goes as an Int resource id, not as resolved text.
        findViewById<LinearLayout>(ViewIds.alexa).setOnClickListener {
            val isZH = Locale.getDefault().language.equals("zh")
            this.startActivity<WebViewActivity>(
                Pair("URL", "https://app.vendorcloud.example/Base_dmssbaseapp_viewWeb/guide_alexa.html"),
                Pair("title_center", R.string.me_more_func_alexa)
            )
        }
        // Same launch as the row above, differing only in the guide page address and the title
        // resource.
        findViewById<LinearLayout>(ViewIds.google_home).setOnClickListener {
            val isZH = Locale.getDefault().language.equals("zh")
            this.startActivity<WebViewActivity>(
                Pair("URL", "https://app.vendorcloud.example/Base_dmssbaseapp_viewWeb/guide_google.html"),
                Pair("title_center", R.string.me_more_func_google_home)
            )
        }
    }
}
