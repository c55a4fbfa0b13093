// Stand-in for the Anko library (org.jetbrains.anko, not served): the click listener shorthand.
package org.jetbrains.anko

import android.view.View

/** Makes l the view's click listener; it gets the clicked view. */
fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}
