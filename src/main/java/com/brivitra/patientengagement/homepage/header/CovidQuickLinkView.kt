/*
 * Shows the COVID quick link as a tinted QR code icon plus a COVID status secondary icon, with no
 * text label. Each updatePosition call first lets the base class position the view. It then
 * reloads both images from the two local image sources held as fields and sets both icon margins
 * to zero. Last, it sets the circle's background and its accessibility description.
 */
package com.brivitra.patientengagement.homepage.header

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.brivitra.patientengagement.core.images.LocalImageDataSource
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView
import com.brivitra.patientengagement.core.utilities.UiUtil
import com.brivitra.patientengagement.homepage.R
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinkView

/**
 * View for the COVID quick link on the home page
 */
class CovidQuickLinkView(context: Context?) : QuickLinkView(context) {
    /**
     * The JvmName makes the Java getter getQRCodeIconSource instead of getQrCodeIconSource.
     */
    @get:JvmName("getQRCodeIconSource")
    val qrCodeIconSource: LocalImageDataSource = LocalImageDataSource(context, R.drawable.qr_code)
    val covidIconSource: LocalImageDataSource =
            LocalImageDataSource(context, R.drawable.covid_status_white_circle_background)

    override fun updatePosition() {
        super.updatePosition()

        text.text = ""

        // The processor recolors the loaded bitmap with the item's icon color; if there is no item
        // or no bitmap, it returns the input unchanged.
        icon.setImage(qrCodeIconSource, null, null, null, object : ImageLoaderImageView.IImageProcessor {
            override fun processImage(inbmd: BitmapDrawable?): BitmapDrawable? {
                // Tint the QR code icon with the quick link's color
                if (item != null && inbmd != null) {
                    UiUtil.colorifyDrawable(inbmd, item.getIconColor())
                }
                return inbmd
            }
        })

        iconMarginMax = 0
        iconMarginMin = 0

        // Set up secondary icon
        val covidIcon: ImageLoaderImageView =
                findViewById<ImageLoaderImageView>(R.id.wp_quicklink_secondary_icon)!!
        covidIcon.setImage(covidIconSource, null, null, null, null)

        icon.setVisibility(View.VISIBLE)
        covidIcon.setVisibility(View.VISIBLE)

        circle.setBackground(circleBackground)
        circle.setContentDescription(
                getResources().getString(R.string.wp_home_onboarding_covid_quick_access_title)
            )
    }
}
