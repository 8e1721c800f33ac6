/*
 * Shows self-guided navigation steps in a RecyclerView, one card per step with its text, a
 * landmark image and previous and next buttons. The adapter never moves between steps itself. The
 * previous and next buttons call showStep with the neighbouring index, and the last step's button
 * calls confirmArrival instead. Tapping a landmark image that has a URL calls showMedia. Steps
 * before the last show a circle-cropped thumbnail, and the last step shows the large hero image
 * instead.
 */
package app.norbevik

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.data.getColorManager
import app.ui.binding.SelfGuidedStepBinding
import app.ui3.applyAspectRatioHeight
import app.ui3.windowWidth
import app.ui4.findBaseActivity
import analytics.loadImageInto
import com.prinelio.client.data.model.db.place.Landmark
import com.prinelio.client.data.model.local.navigation.SelfGuidedStep
import edu.miami.uhealth.R
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class SelfGuidedStepAdapter(
    private var steps: List<SelfGuidedStep>,
    private val showMedia: (ImageView, Landmark) -> Unit,
    private val showStep: (Int) -> Unit,
    private val confirmArrival: () -> Unit
) : RecyclerView.Adapter<SelfGuidedStepAdapter.StepViewHolder>() {

    class StepViewHolder(val binding: SelfGuidedStepBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Button tinting and hero image sizing don't depend on the step, so they are done once
         * when the holder is created rather than on every bind.
         */
        init {
            val context = binding.root.context
            context.getColorManager().let {
                it.tintButtonWithAlpha(binding.previousButton, R.color.text_gray_light)
                it.tintButtonWithAlpha(binding.nextButton, R.color.primary)
            }
            // Passes the window width, or 0 when no base activity is found, with a 16 by 9 ratio
            // for the hero image height.
            binding.heroImage.applyAspectRatioHeight(context.findBaseActivity()?.let { windowWidth(it) } ?: 0, 16, 9)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SelfGuidedStepBinding.inflate(inflater, parent, false)
        return StepViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        val current = steps[position]
        // For a one-step list last is 0, so position 0 is both first and last: the previous button
        // is hidden and the confirm-arrival button is shown.
        val last = itemCount - 1

        holder.binding.apply {
            root.tag = position
            directionsText.text = current.text

            // Holders are recycled, so both branches set visibility and the listener explicitly;
            // otherwise a card could keep the button state of an earlier step.
            if (position > 0) {
                previousButton.isVisible = true
                // Moving back passes the neighbour's index, e.g. tapping previous on step 3 calls
                // showStep(2).
                previousButton.setOnClickListener { showStep(position - 1) }
            } else {
                previousButton.isVisible = false
                previousButton.setOnClickListener(null)
            }

            // With 4 steps last is 3, so only position 3 gets the hero image and the
            // confirm-arrival action; positions 0 to 2 get the round thumbnail and the next-step
            // button.
            if (position >= last) {
                thumbnail.hideImage()
                heroImage.showLandmark(current.landmark)
                nextButton.text = this.root.context.getString(R.string.confirm_arrival)
                nextButton.setOnClickListener { confirmArrival() }
            } else {
                thumbnail.showLandmark(current.landmark, CircleCrop())
                heroImage.hideImage()
                nextButton.text = this.root.context.getString(R.string.next_step)
                nextButton.setOnClickListener { showStep(position + 1) }
            }
        }
    }

    override fun getItemCount() = steps.size

    /**
     * The image is clickable and focusable only when the landmark has a URL; without one, the
     * placeholder shows with no listener and no click action.
     */
    private fun ImageView.showLandmark(landmark: Landmark, vararg transformations: BitmapTransformation) {
        this.contentDescription = this.resources.getString(R.string.content_description_additional_media_image, landmark.displayName)
        // The vararg is spread into a plain array, so calling with no transformations passes an
        // empty array and the image loads untransformed.
        loadImageInto(landmark.imageUrl, arrayOf(*transformations), placeholder = R.drawable.ic_place_placeholder_thumbnail)
        setOnClickListener(
            if (landmark.imageUrl == null) null else View.OnClickListener { showMedia(this, landmark) }
        )
        isClickable = landmark.imageUrl != null
        isFocusable = landmark.imageUrl != null
        isVisible = true
    }

    /**
     * Clears the drawable, description and listener as well as hiding the view, so a recycled view
     * carries nothing from an earlier step when shown again.
     */
    private fun ImageView.hideImage() {
        contentDescription = null
        this.setImageDrawable(null)
        this.setOnClickListener(null)
        isClickable = false
        isFocusable = false
        isGone = true
    }
}
