/*
 * Builds image URLs by inserting a named transformation and a screen-density bucket after the
 * "upload/" segment, then loads them into ImageViews with Glide. loadImage and loadPhysicianImage
 * both go through buildTransformedUrl and then loadListImage, which shows the placeholder whenever
 * the URL ends up blank. loadAboutImage goes through loadTaggedImage, which builds its URL inline.
 * It also gives the file path used for the parking image.
 */
package analytics

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.io.IOException
import timber.log.Timber
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class ImageUrls {
    companion object {
        fun buildTransformedUrl(originalImageUrl: String, transformation: String, context: Context): String {
            // Only the text before the first "upload/" and the text right after it are kept, so
            // "a/upload/b.jpg" with "t_x" on a medium screen gives "a/upload/t_x_medium/b.jpg". A
            // URL without "upload/" gives "", which loadListImage turns into the placeholder.
            val urlParts = originalImageUrl.split("upload/")
            return if (urlParts.size >= 2) {
                val imgSize = getImageSizeBucket(context)
                "${urlParts[0]}upload/${transformation}_$imgSize/${urlParts[1]}"
            } else {
                ""
            }
        }

        fun getParkingFile(context: Context): File? = getParkingImageFile(context)

        fun getParkingImageFile(context: Context): File? {
            return try {
                // mkdirs makes sure the images folder exists; the returned File is only a path,
                // and the jpg itself is not created here.
                val imageFolder = File(context.filesDir, "images").also { it.mkdirs() }
                File(imageFolder, "parking_image.jpg")
            } catch (e: IOException) {
                Timber.e(e)
                null
            }
        }

        fun loadAboutImage(context: Context, aboutImage: ImageView, url: String) {
            loadTaggedImage(context, url, aboutImage, "about")
        }

        fun loadImage(
            imageView: ImageView,
            imageUrl: String?,
            @DrawableRes placeholderRes: Int,
            transformation: BitmapTransformation? = null,
            sizeOverride: Pair<Int, Int>? = null
        ) {
            if (imageUrl.isNullOrBlank()) {
                imageView.setImageResource(placeholderRes)
                return
            }
            // Every call uses the place-detail transformation, whatever the image is for.
            val transformedUrl = buildTransformedUrl(imageUrl, "t_piedmont_place_detail", imageView.context)
            loadListImage(transformedUrl, imageView, placeholderRes, transformation, sizeOverride)
        }

        fun loadTaggedImage(context: Context, url: String, image: ImageView, tag: String) {
            // Unlike buildTransformedUrl there is no size check, so url must contain "upload/" or
            // reading part 1 throws.
            val urlParts = url.split("upload/")
            val imgSize = getImageSizeBucket(context)
            val finalUrl = "${urlParts[0]}upload/t_piedmont_${tag}_$imgSize/${urlParts[1]}"
            Glide.with(context)
                .load(finalUrl)
                .into(image)
        }

        fun loadPhysicianImage(
            imageView: ImageView,
            imageUrl: String?,
            @DrawableRes placeholderRes: Int,
            transformation: BitmapTransformation? = null
        ) {
            if (imageUrl.isNullOrBlank()) {
                imageView.setImageResource(placeholderRes)
                return
            }
            val context = imageView.context
            val transformedUrl = buildTransformedUrl(
                originalImageUrl = imageUrl,
                transformation = "t_piedmont_physician_list",
                context = context
            )
            loadListImage(transformedUrl, imageView, placeholderRes, transformation, sizeOverride = null)
        }

        @SuppressLint("CheckResult")
        fun loadListImage(
            listImageUrl: String,
            imageView: ImageView,
            @DrawableRes placeholderRes: Int,
            transformation: BitmapTransformation? = null,
            sizeOverride: Pair<Int, Int>? = null,
        ) {
            // A blank URL, including the "" from buildTransformedUrl, skips Glide and shows the
            // placeholder, which also serves as the error image.
            if (listImageUrl.isNotBlank()) {
                val options = RequestOptions()
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                sizeOverride?.let { options.override(it.first, it.second) }

                val glideRequest = Glide.with(imageView.context)
                    .load(listImageUrl)
                    .apply(options)

                transformation?.let {
                    // The caller's transformation is applied after CenterCrop().
                    glideRequest.transform(CenterCrop(), it)
                }

                glideRequest.into(imageView)
            } else {
                imageView.setImageResource(placeholderRes)
            }
        }

        /**
         * DENSITY_XXHIGH is 480 dpi and DENSITY_MEDIUM is 160, so a 480 dpi screen is "medium",
         * 640 is "large" and 160 or less is "small".
         */
        fun getImageSizeBucket(context: Context): String {
            val displayMetrics = context.resources.displayMetrics
            val densityDpi = displayMetrics.densityDpi
            return when {
                densityDpi > DisplayMetrics.DENSITY_XXHIGH -> "large"
                densityDpi > DisplayMetrics.DENSITY_MEDIUM -> "medium"
                else -> "small"
            }
        }
    }
}
