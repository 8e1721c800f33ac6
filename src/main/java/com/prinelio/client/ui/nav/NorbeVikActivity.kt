/*
 * Hosts NorbeVikFragment full screen, passing it the launch extras as arguments and forwarding
 * pause and resume to its navigation hooks. The public methods fade in an arrival image area,
 * showing either a stored parking image file, a default drawable when no file exists, or an image
 * loaded from a URL. Back either opens MainActivity or closes this screen with RESULT_OK and a
 * slide-down exit.
 */
package com.prinelio.client.ui.nav

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.bumptech.glide.Glide
import analytics.ImageUrls
import app.norbevik.NorbeVikFragment
import app.ui.binding.NorbeVikBinding
import com.prinelio.client.ui.main.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import edu.miami.uhealth.R

@AndroidEntryPoint
class NorbeVikActivity : Hilt_NorbeVikActivity() {
    private lateinit var binding: NorbeVikBinding
    private lateinit var norbeVikFragment: NorbeVikFragment

    override fun onBackPressed() {
        // The flag defaults to false. When it is set, MainActivity is started, this screen finishes
        // and no result is set.
        if (intent.extras?.getBoolean("returnToDashboard", false) == true) {
            returnToDashboard()
        } else {
            finishWithResult()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NorbeVikBinding.inflate(layoutInflater).also { setContentView(it.root) }
        // The fragment receives the same Bundle as this activity's intent extras, so it reads the
        // launch parameters directly.
        norbeVikFragment = NorbeVikFragment().apply { arguments = intent.extras }
        // replace rather than add puts this new instance in the container even after recreation,
        // so the field used by onPause and onResume points at the fragment on screen.
        supportFragmentManager.beginTransaction()
            .replace(R.id.norbeVikFragmentContainer, norbeVikFragment)
            .commit()
    }

    override fun onPause() {
        // Navigation is paused before the activity's own pause and restarted after its resume.
        norbeVikFragment.onPauseNav()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        norbeVikFragment.onStartNav()
    }

    fun showParkingImage() {
        // Falls through to the default drawable when no file is returned or the file is not on
        // disk. The let branch returns Unit, never null, so the two branches never both run.
        ImageUrls.getParkingImageFile(this)
            ?.takeIf { it.exists() }
            ?.let { imageFile ->
                binding.navArrivalImageContainer.let { imageContainer ->
                    Glide.with(this).load(imageFile)
                        .into(imageContainer.navArrivalImage)
                    imageContainer.root.startAnimation(loadFadeInAnimation())
                    imageContainer.root.visibility = View.VISIBLE
                }
            } ?: run {
            binding.defaultParkingImage.apply {
                setImageResource(R.drawable.ic_parking_default)
                startAnimation(AnimationUtils.loadAnimation(this@NorbeVikActivity, R.anim.fade_in))
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only reveals the container; the image inside is whatever loadArrivalImage or
     * showParkingImage last placed there.
     */
    fun showArrivalContainer() {
        binding.navArrivalImageContainer.let { imageContainer ->
            imageContainer.root.startAnimation(loadFadeInAnimation())
            imageContainer.root.visibility = View.VISIBLE
        }
    }

    private fun loadFadeInAnimation(): Animation {
        return AnimationUtils.loadAnimation(this, R.anim.fade_in)
    }

    fun loadArrivalImage(imageUrl: String) {
        // Writes into the same image view that showParkingImage fills with the stored file.
        ImageUrls.loadImage(binding.navArrivalImageContainer.navArrivalImage, imageUrl, R.drawable.ic_place_placeholder_header)
    }

    private fun finishWithResult() {
        // The result Intent carries no data, so the caller gets only RESULT_OK.
        setResult(RESULT_OK, Intent())
        super.onBackPressed()
        // Called after super.onBackPressed so the closing transition has no enter animation and
        // pushes this screen down.
        overridePendingTransition(0, R.anim.push_out_down)
    }

    private fun returnToDashboard() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
