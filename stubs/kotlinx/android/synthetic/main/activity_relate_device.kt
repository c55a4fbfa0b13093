// Stands for the synthetic properties that the Kotlin Android Extensions plugin generates
// from layout activity_relate_device.xml: the views that the Kotlin code uses, as extension
// properties on Activity, each found with findViewById. The plugin is a compiler plugin that
// the Maven build lacks.
package kotlinx.android.synthetic.main.activity_relate_device

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.mm.android.direct.gdmssphone.R
import com.mm.android.mobilecommon.widget.ClearPasswordEditText

// Platform-typed like the plugin's own: each reads null where the activity holds no such view.
val Activity.cpet_edit_password get() = ClearPasswordEditText::class.java.cast(findViewById<View>(R.id.cpet_edit_password))
val Activity.cpet_edit_username get() = ClearPasswordEditText::class.java.cast(findViewById<View>(R.id.cpet_edit_username))
val Activity.rtv_next get() = TextView::class.java.cast(findViewById<View>(R.id.rtv_next))
val Activity.tv_sn get() = TextView::class.java.cast(findViewById<View>(R.id.tv_sn))
