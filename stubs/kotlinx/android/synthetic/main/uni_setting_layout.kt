// Stands for the synthetic properties that the Kotlin Android Extensions plugin generates from
// layout uni_setting_layout.xml: the views that the Kotlin code uses, as extension properties
// on Fragment, each found with findViewById. The plugin is a compiler plugin that the Maven
// build lacks.
package kotlinx.android.synthetic.main.uni_setting_layout

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mm.android.direct.gdmssphone.R

// Platform-typed like the plugin's own: each reads null once the fragment's view is gone.
val Fragment.about get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.about))
val Fragment.about_red_img get() = ImageView::class.java.cast(view?.findViewById<View>(R.id.about_red_img))
val Fragment.check_tool get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.check_tool))
val Fragment.country_select_change get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.country_select_change))
val Fragment.general_setting get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.general_setting))
val Fragment.help get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.help))
val Fragment.help_des get() = TextView::class.java.cast(view?.findViewById<View>(R.id.help_des))
val Fragment.local_config get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.local_config))
val Fragment.login_area get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.login_area))
val Fragment.logined_icon get() = ImageView::class.java.cast(view?.findViewById<View>(R.id.logined_icon))
val Fragment.logined_layout get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.logined_layout))
val Fragment.logined_name get() = TextView::class.java.cast(view?.findViewById<View>(R.id.logined_name))
val Fragment.logining_btn get() = Button::class.java.cast(view?.findViewById<View>(R.id.logining_btn))
val Fragment.logining_layout get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.logining_layout))
val Fragment.more_func get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.more_func))
val Fragment.pwd_protect get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.pwd_protect))
val Fragment.select_country_name_tv get() = TextView::class.java.cast(view?.findViewById<View>(R.id.select_country_name_tv))
val Fragment.sys_msg get() = LinearLayout::class.java.cast(view?.findViewById<View>(R.id.sys_msg))
val Fragment.title get() = View::class.java.cast(view?.findViewById<View>(R.id.title))
val Fragment.title_center get() = TextView::class.java.cast(view?.findViewById<View>(R.id.title_center))
val Fragment.title_left_image get() = ImageView::class.java.cast(view?.findViewById<View>(R.id.title_left_image))
