/*
 * Loads remote images into ImageViews with Glide, and wraps a Glide bitmap load in a coroutine.
 * bindActionLinkIcon reads an ActionLink's icon URL and tint and hands them to loadImageInto, or
 * falls back to the placeholder. loadImageInto sets up transformations and the placeholder, then
 * applies tint and elevation only once a load succeeds, reporting success or failure through
 * onResult. loadBitmapSuspend resumes its coroutine with the bitmap, or with null on failure.
 */
package analytics

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.prinelio.client.data.model.db.action.ActionLink
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import app.theme2.ColorStringParser
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

fun ImageView.bindActionLinkIcon(actionLink: ActionLink, placeholder: Int? = null) {
    // A blank icon URL counts as missing, so the view shows the placeholder or is cleared to no
    // drawable.
    val imageUrl = actionLink.iconImageUrl.takeUnless { it.isNullOrBlank() }
    if (imageUrl != null) {
        // The tint is parsed only when the colour string is non-blank; otherwise null is passed
        // and any earlier tint is cleared after the load.
        val tintColorRes = actionLink.iconTintColor.takeUnless { it.isNullOrBlank() }?.let { ColorStringParser.parseColor(it) }
        loadImageInto(
            imageUrl = imageUrl,
            transformations = arrayOf(),
            tintColor = tintColorRes,
            placeholder = placeholder
        )
    } else {
        if (placeholder != null) {
            setImageResource(placeholder)
        } else {
            setImageDrawable(null)
        }
    }
}

fun ImageView.loadImageInto(
    imageUrl: String?,
    transformations: Array<BitmapTransformation> = arrayOf(),
    @ColorInt tintColor: Int? = null,
    topPadding: Int? = null,
    placeholder: Int? = null,
    onResult: ((success: Boolean) -> Unit)? = null
) {
    // When topPadding is given, elevation is zeroed during the load and restored from that
    // dimension resource in onResourceReady.
    if (topPadding != null) {
        elevation = 0f
    }
    val glideBuilder: RequestBuilder<Drawable> = Glide.with(context)
        .load(imageUrl)

    // With no transformations the image is fitted with centerInside; any given transformations
    // replace that.
    var requestBuilder = if (transformations.isEmpty()) {
        glideBuilder.centerInside()
    } else {
        glideBuilder.transform(*transformations)
    }

    placeholder?.let {
        requestBuilder = requestBuilder.placeholder(it)
    }

    requestBuilder
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                onResult?.invoke(false)
                return false // not consumed, so Glide still updates the target
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                // Set on every successful load, so a null tintColor removes a tint left by an
                // earlier bind of the same view.
                imageTintList = tintColor?.let { color -> ColorStateList.valueOf(color) }
                topPadding?.let { elevation = resources.getDimensionPixelSize(it).toFloat() }
                onResult?.invoke(true)
                return false // not consumed, so Glide still updates the target
            }
        })
        .into(this)
}

// Suspends until Glide has loaded the URL as a Bitmap; resumes with null if loading fails
suspend fun loadBitmapSuspend(context: Context, url: String): Bitmap? = suspendCancellableCoroutine { cont ->
    val target = object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            cont.resume(resource)
        }
        override fun onLoadFailed(errorDrawable: Drawable?) {
            cont.resume(null)
        }
        override fun onLoadCleared(placeholder: Drawable?) { /* no-op */ }
    }
    Glide
        .with(context)
        .asBitmap()
        .load(url)
        .into(target)
}
