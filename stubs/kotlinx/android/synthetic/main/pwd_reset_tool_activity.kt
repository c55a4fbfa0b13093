// Stands for the synthetic properties that the Kotlin Android Extensions plugin generates
// from layout pwd_reset_tool_activity.xml: the views that the Kotlin code uses, as extension
// properties on Activity, each found with findViewById. The plugin is a compiler plugin that
// the Maven build lacks.
package kotlinx.android.synthetic.main.pwd_reset_tool_activity

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.direct.gdmssphone.R

// Platform-typed like the plugin's own: each reads null where the activity holds no such view.
val Activity.rrl_other_reset_method get() = RelativeLayout::class.java.cast(findViewById<View>(R.id.rrl_other_reset_method))
val Activity.rtv_goto_bind_platform get() = TextView::class.java.cast(findViewById<View>(R.id.rtv_goto_bind_platform))
val Activity.rtv_reset_pwd get() = TextView::class.java.cast(findViewById<View>(R.id.rtv_reset_pwd))
