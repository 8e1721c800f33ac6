/*
 * Binds each Provider to a list row: Glide loads the photo, the name and specialty text are
 * assembled, the new-patient status and rating views are set, and a horizontal nested list shows
 * the provider's filtered appointment times. Every nested AppointmentTimeAdapter gets the same
 * click listener, so a tapped time reaches the caller's callback unchanged. setProviders swaps the
 * backing list and redraws every row.
 */
package appointments.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.availability.AppointmentTimeAdapter
import app.ui.binding.ProviderListItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.prinelio.client.data.model.api.availability.LocationAppointment
import com.prinelio.client.data.model.api.availability.Provider
import edu.miami.uhealth.R
import java.util.Locale
import timber.log.Timber

/**
 * providers is a var so that setProviders can replace it, and each bind reads it by position.
 */
class ProviderListAdapter(
    private var providers: List<Provider>,
    private val appointmentClickListener: (LocationAppointment) -> Unit
    )
    : RecyclerView.Adapter<ProviderListAdapter.ProviderViewHolder>(){

    class ProviderViewHolder(
        binding: ProviderListItemBinding
    ): RecyclerView.ViewHolder(binding.root){
        val providerImage = binding.providerImage
        val providerNameText = binding.providerNameText
        val specialtyText = binding.providerSpeciality
        val acceptingPatientsText = binding.providerAcceptingPatients
        val ratingBar = binding.providerRatingBar
        val ratingText = binding.providerRatingText
        val ratingsCountText = binding.providerRatingsCount
        val availabilityList = binding.availabilityList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderViewHolder {
        val binding = ProviderListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProviderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
        val provider = providers[position]

        // The same placeholder drawable is used while loading and on error, so a failed image
        // still fills the slot.
        Glide.with(holder.itemView.context)
            .load(provider.imageUrl)
            .apply(RequestOptions().placeholder(R.drawable.ic_result_placeholder).error(R.drawable.ic_result_placeholder))
            .into(holder.providerImage)

        // When fullName is null or blank, the name is joined from its parts: for example, first A,
        // last B and suffix MD give "A B, MD".
        if (provider.fullName.isNullOrBlank()) {
            var name = ""
            if (!provider.firstName.isNullOrBlank()) name += provider.firstName
            if (!provider.lastName.isNullOrBlank()) name += " ${provider.lastName}"
            if (!provider.suffix.isNullOrBlank()) name += ", ${provider.suffix}"
            holder.providerNameText.text = name
        } else {
            holder.providerNameText.text = provider.fullName
        }

        val providerSpecialty = provider.specialty
        if(providerSpecialty != null){
            // Capitalize the first letter of each word, ignoring trailing empty parts
            val specialties = providerSpecialty.split(" ")
            // indexOfLast returns -1 when every part is empty, which gives subList(0, 0) and an
            // empty text. For "family medicine  " the parts are family, medicine, "" and "", so
            // the last non-empty index is 1 and the first two parts are kept.
            val filteredSpecialties = specialties.subList(0,specialties.indexOfLast { it.isNotEmpty()} +1)
            var capitalizedSpecialties = ""
            for(specialty in filteredSpecialties){
                val firstLetterCapitalized = specialty.take(1).uppercase(Locale.ROOT) +
                        specialty.drop(1)
                // Each kept word gets a trailing space, so "family medicine" becomes "Family
                // Medicine " with one space at the end.
                capitalizedSpecialties += "$firstLetterCapitalized "
            }
            holder.specialtyText.text = capitalizedSpecialties
        }
        else {
            // In this branch the specialty is null, and a TextView shows null as empty text.
            holder.specialtyText.text = provider.specialty
        }

        // Comparing to true treats a null flag the same as not accepting.
        if(provider.isAcceptingNewPatients == true){
            holder.acceptingPatientsText.text =  holder.itemView.context.getString(R.string.accepting_new_patients)
        }else{
            holder.acceptingPatientsText.text = holder.itemView.context.getString(R.string.not_accepting_new_patients)
        }

        // Every branch sets visibility explicitly, because a recycled holder may still show the
        // rating views of a previous provider. The count line depends only on reviewCount, but it
        // is reached only when averageRating is present.
        provider.review?.averageRating?.let { rating ->
            val starRating = rating.toFloat()
            holder.ratingBar.visibility = View.VISIBLE
            holder.ratingText.visibility = View.VISIBLE
            holder.ratingBar.rating = starRating
            holder.ratingText.text = starRating.toString()

            provider.review?.reviewCount?.let { rating ->
                val ratingCount = rating.toInt()
                holder.ratingsCountText.visibility = View.VISIBLE
                Timber.d("ratingCount: $ratingCount")
                holder.ratingsCountText.text = String.format(holder.itemView.context.getString(R.string.provider_ratings), ratingCount)
            } ?: run {
                holder.ratingsCountText.visibility = View.GONE
            }
        } ?: run {
            holder.ratingBar.visibility = View.GONE
            holder.ratingText.visibility = View.GONE
            holder.ratingsCountText.visibility = View.GONE
        }


        // A new layout manager and a new adapter are built on every bind, replacing whatever the
        // recycled row held.
        holder.availabilityList.layoutManager = LinearLayoutManager(holder.itemView.context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        holder.availabilityList.adapter = AppointmentTimeAdapter(locationAppointments = provider.filteredAvailability, appointmentClickListener = appointmentClickListener )
    }

    fun setProviders(availableProviders : List<Provider>){
        providers = availableProviders
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return providers.size
    }
}
