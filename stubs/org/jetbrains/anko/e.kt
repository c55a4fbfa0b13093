// Stand-in for the Anko library (org.jetbrains.anko, not served): its click-listener helper under
// the shrunk name "e" that DevicePushAbilityCheck calls, handing on to View.onClick.
package org.jetbrains.anko

import android.view.View

object e {
    /** Same as v.onClick(l). */
    @JvmStatic
    fun a(v: View, l: (v: View?) -> Unit) = v.onClick(l)
}
