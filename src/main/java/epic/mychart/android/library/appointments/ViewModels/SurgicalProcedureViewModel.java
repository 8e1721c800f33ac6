/*
 * Turns one surgical procedure into display text and an optional provider photo request for the
 * view. The constructor always sets the procedure text. It sets the surgeon and provider text only
 * when the provider has a non-blank name, and the photo only when that provider's image is already
 * cached. Each text getter resolves its provider against the Context passed at call time and
 * returns null when the item was never set.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.SurgicalProcedure;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.sharedmodel.Provider;
import provider.photo.ProviderPhotoRequest;

public class SurgicalProcedureViewModel {
    public StringProvider procedureItem;
    public StringProvider surgeonItem;
    public StringProvider providerItem;
    public ProviderPhotoRequest providerImage;

    /**
     * The procedure must be non-null, since its name and provider are read without a check.
     */
    public SurgicalProcedureViewModel(SurgicalProcedure procedure) {
        setProcedureItem(new StringProvider.LiteralStringProvider(procedure.getName()));
        Provider provider = procedure.getProvider();
        // A null provider leaves the name null, which the blank check treats like a missing name.
        String providerName = provider == null ? null : provider.getName();
        if (!StringUtils.isNullOrWhiteSpace(providerName)) {
            // The surgeon line formats a string resource with the name. That resource is read only
            // when getSurgeonText runs.
            setSurgeonItem(new StringProvider.FormattedResourceProvider(R.string.wp_appointment_primary_surgeon_for_procedure, providerName));
            setProviderItem(new StringProvider.LiteralStringProvider(providerName));
            // An uncached image leaves providerImage null, so getProviderImage then returns null.
            if (ProviderImageView.isImageCached(provider)) {
                setProviderImage(provider);
            }
        }
    }

    public String getProcedureText(Context context) {
        return (procedureItem == null ? null : procedureItem.getString(context));
    }

    public void setProcedureItem(StringProvider item) {
        procedureItem = item;
    }

    public String getProviderText(Context context) {
        return (providerItem == null ? null : providerItem.getString(context));
    }

    public void setProviderItem(StringProvider item) {
        providerItem = item;
    }

    public void setProviderImage(ProviderPhotoRequest providerImage) {
        this.providerImage = providerImage;
    }

    public ProviderPhotoRequest getProviderImage() {
        return providerImage;
    }

    /**
     * Returns null when the constructor found a blank or missing provider name.
     */
    public String getSurgeonText(Context context) {
        return surgeonItem == null ? null : surgeonItem.getString(context);
    }

    public void setSurgeonItem(StringProvider item) {
        surgeonItem = item;
    }
}
