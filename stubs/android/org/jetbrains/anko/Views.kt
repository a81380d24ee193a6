// Small stand-in for the Anko helper library, written for this project: only the View extension the app uses.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) { background = value }
