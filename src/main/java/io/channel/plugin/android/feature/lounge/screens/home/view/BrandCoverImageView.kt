/*
 * Shows a brand cover image under a vertical gradient tinted with the brand colour.
 * `setBrandCover` starts an asynchronous Glide load and sets the gradient background straight
 * away. The gradient view is made visible only in the load callback, once the image is in place.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.zoyi.channel.plugin.android.databinding.ChViewBrandCoverImageBinding
import com.zoyi.channel.plugin.android.manager.GlideManager
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.model.color.ColorSpec

internal class BrandCoverImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewBrandCoverImageBinding>(context, attrs, defStyleAttr) {

    override fun initBinding(): ChViewBrandCoverImageBinding {
        // Inflates with `attachToParent` true, so the layout is added to this view directly and no
        // later `addView` is needed.
        return ChViewBrandCoverImageBinding
            .inflate(LayoutInflater.from(context), this, true)
    }

    fun setBrandCover(coverImageUrl: String, coverColorSpec: ColorSpec.Argb) {
        GlideManager.with(context)
            .load(coverImageUrl)
            .centerCrop()
            .into {
                binding.chImageBrandCoverImage.setImageDrawable(it)
                binding.chBackgroundBrandCoverGradient.isVisible = true
            }
        // The five colours are spread evenly from top to bottom: transparent, 60% alpha, full
        // colour in the middle, 80% alpha, then transparent again. This blends the image's top and
        // bottom edges into the background.
        binding.chBackgroundBrandCoverGradient.background =
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    coverColorSpec.withAlpha(0.0).colorInt,
                    coverColorSpec.withAlpha(0.6).colorInt,
                    coverColorSpec.colorInt,
                    coverColorSpec.withAlpha(0.8).colorInt,
                    coverColorSpec.withAlpha(0.0).colorInt
                )
            )
    }
}
