// Stands for the synthetic properties that the Kotlin Android Extensions plugin generates from
// layout activity_check_device_select.xml: the views that the Kotlin code uses, as extension
// properties on Activity, each found with findViewById. The plugin is a compiler plugin that
// the Maven build lacks.
package kotlinx.android.synthetic.main.activity_check_device_select

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.mm.android.direct.gdmssphone.R

// Platform-typed like the plugin's own: each reads null where the activity holds no such view.
val Activity.device_list get() = ListView::class.java.cast(findViewById<View>(R.id.device_list))
val Activity.empty_layout get() = LinearLayout::class.java.cast(findViewById<View>(R.id.empty_layout))
val Activity.title_center get() = TextView::class.java.cast(findViewById<View>(R.id.title_center))
val Activity.title_left_image get() = ImageView::class.java.cast(findViewById<View>(R.id.title_left_image))
