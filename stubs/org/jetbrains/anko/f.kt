// Stand-in for the Anko library (org.jetbrains.anko, not served): its view-property helper under
// the shrunk name "f" that DevicePushAbilityCheck calls, handing on to View.backgroundResource.
package org.jetbrains.anko

import android.view.View

object f {
    /** Same as v.backgroundResource = resource. */
    @JvmStatic
    fun a(v: View, resource: Int) {
        v.backgroundResource = resource
    }
}
