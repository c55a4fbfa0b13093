// Stands for the synthetic properties that the Kotlin Android Extensions plugin generates
// from layout activity_reset_pwd_code.xml: the views that the Kotlin code uses, as extension
// properties on Activity, each found with findViewById. The plugin is a compiler plugin that
// the Maven build lacks.
package kotlinx.android.synthetic.main.activity_reset_pwd_code

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.mm.android.direct.gdmssphone.R

// Platform-typed like the plugin's own: each reads null where the activity holds no such view.
val Activity.rtv_know get() = TextView::class.java.cast(findViewById<View>(R.id.rtv_know))
val Activity.tv_reset_code get() = TextView::class.java.cast(findViewById<View>(R.id.tv_reset_code))
