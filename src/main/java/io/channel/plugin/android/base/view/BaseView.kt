/*
 * Gives custom FrameLayouts a binding built during superclass construction, so initBinding runs
 * before any subclass property initializers.
 */
package io.channel.plugin.android.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class BaseView<B>(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    protected val binding: B = initBinding()

    protected abstract fun initBinding(): B
}
