/*
 * Builds Glide requests. with picks the request manager for a context, and load stores a URL
 * request. centerCrop replaces that request with a cropped copy, and into hands the finished
 * drawable to a callback. load must run before centerCrop or into, because builder is lateinit and
 * throws if read unset.
 */
package com.zoyi.channel.plugin.android.manager

import android.content.Context
import com.bumptech.glide.*
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

object GlideManager {
    fun with(context: Context) = Request(Glide.with(context))

    class Request(private val manager: RequestManager) {
        private lateinit var builder: DrawableRequestBuilder<String>

        fun load(url: String) = apply { builder = manager.load(url) }

        fun centerCrop() = apply { builder = builder.centerCrop() }

        fun into(onLoaded: (GlideDrawable) -> Unit) = builder.into(object : SimpleTarget<GlideDrawable>() {
            override fun onResourceReady(resource: GlideDrawable, animation: GlideAnimation<in GlideDrawable>?) = onLoaded(resource)
        })
    }
}
