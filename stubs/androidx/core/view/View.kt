// Stand-in for androidx.core's View.isVisible (core-ktx), which is served only as an AAR.
package androidx.core.view

import android.view.View

inline var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
