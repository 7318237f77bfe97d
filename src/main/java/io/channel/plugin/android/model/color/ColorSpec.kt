/*
 * Argb.withAlpha keeps the RGB bits and replaces alpha, so 0.6 gives 0x99.
 */
package io.channel.plugin.android.model.color

import kotlin.math.roundToInt

sealed class ColorSpec {
    data class Argb(val colorInt: Int) : ColorSpec() {
        fun withAlpha(alpha: Double) = Argb(colorInt and 0xFFFFFF or ((alpha * 255).roundToInt() shl 24))
    }
}
