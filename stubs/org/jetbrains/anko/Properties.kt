// Stand-in for the Anko library (org.jetbrains.anko, not served): the write-only view properties
// that the Kotlin screens set, each handing on to the Android setter.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

/** Sets the view's background from a drawable or colour resource. Android keeps no id to read back. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource has no getter")
    set(value) = setBackgroundResource(value)

/** Sets the text from a string resource. Android keeps no id to read back. */
var TextView.textResource: Int
    get() = throw UnsupportedOperationException("textResource has no getter")
    set(value) = setText(value)
