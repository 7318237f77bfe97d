/*
 * Wraps the inflated brand cover FrameLayout and looks up its cover image and gradient views once,
 * throwing at construction if either id is missing from the layout.
 */
package com.zoyi.channel.plugin.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.zoyi.channel.plugin.android.R

class ChViewBrandCoverImageBinding private constructor(val root: FrameLayout) {
    val chImageBrandCoverImage: ImageView = root.requireViewById(R.id.ch_image_brand_cover_image)
    val chBackgroundBrandCoverGradient: View = root.requireViewById(R.id.ch_background_brand_cover_gradient)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChViewBrandCoverImageBinding {
            val root = inflater.inflate(R.layout.ch_view_brand_cover_image, parent, false) as FrameLayout
            // The layout is always inflated detached, so the cast applies to the layout root and
            // not to the parent. A null parent with attachToParent true gives an unattached root.
            if (attachToParent) parent?.addView(root)
            return ChViewBrandCoverImageBinding(root)
        }
    }
}
