/*
 * Turns an appointment's additional-action identifiers into a list of custom feature items for the
 * appointment screen. shouldShowFdiLinks is the gate; loadItem repeats its lookups against the
 * session's upcoming-appointment link map and publishes either an empty list or one
 * FutureCustomFeatureItemViewModel per matching identifier. Item selections come back through
 * onCustomFeatureSelected and are passed to the FdiLinksListener set by setListener.
 */
package epic.mychart.android.library.appointments.ViewModels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.ContextEntry;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FdiLinksViewModel implements GetReadyItemViewModel, FutureCustomFeatureItemViewModel.CustomFeatureSelectionListener
{
    // Appointment Additional Actions
    public final PEChangeObservable<ArrayList<FutureCustomFeatureItemViewModel>> linkedFeatures = new PEChangeObservable<>(new ArrayList<FutureCustomFeatureItemViewModel>());
    public FdiLinksListener listener;

    /**
     * Returns null when either the contact serial number or the appointment key is null or blank;
     * otherwise returns a two-entry list tagged CSN and DAT.
     */
    public static List<ContextEntry> buildFdiParams(Appointment mAppointment)
    {
        String csn = mAppointment.getContactSerialNumber();
        String datKey = mAppointment.getAppointmentKey();
        if (StringUtils.isNullOrWhiteSpace(csn) || StringUtils.isNullOrWhiteSpace(datKey)) {
            return null;
        }
        List<ContextEntry> params = new ArrayList<ContextEntry>(2);
        params.add(new ContextEntry("1", "CSN", csn));
        params.add(new ContextEntry("1", "DAT", datKey));
        return params;
    }

    public static boolean shouldShowFdiLinks(AppointmentSelection model)
    {
        Appointment appointment = model.appointment;

        // Any one failed condition hides the links: the org-info flag is set, the feature is not
        // enabled for the session, the link map is missing or empty, or there are no additional
        // actions.
        if (appointment.isOrgInfoFlagSet()) {
            return false;
        }
        if (!Session.hasFeature2017(AuthenticateResponse.Available2017Features.APPOINTMENT_FDI_LINKS)) {
            return false;
        }
        HashMap<String, CustomFeature> mfeats = Session.getUpcomingApptLinks();
        if (mfeats == null || mfeats.size() == 0) {
            return false;
        }

        List<String> urls = appointment.getAdditionalActions();
        if (urls.size() == 0) {
            return false;
        }

        String fdiId = appointment.getFdiId();
        // Returns true as soon as one identifier is found in the map and differs from the
        // appointment's own FDI id.
        for(String url: urls){
            if (mfeats.get(url) != null && !fdiId.equals(url)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void loadItem(AppointmentSelection model)
    {
        Appointment appointment = model.appointment;
        if (!shouldShowFdiLinks(model)) {
            // An empty list, not null, is published so observers clear any earlier items.
            linkedFeatures.setValue(new ArrayList<FutureCustomFeatureItemViewModel>());
            return;
        }

        HashMap<String, CustomFeature> mfeats = Session.getUpcomingApptLinks();
        if (mfeats == null || mfeats.size() == 0) {
            linkedFeatures.setValue(new ArrayList<FutureCustomFeatureItemViewModel>());
            return;
        }

        List<String> urls = appointment.getAdditionalActions();
        if (urls.size() == 0) {
            linkedFeatures.setValue(new ArrayList<FutureCustomFeatureItemViewModel>());
            return;
        }

        ArrayList<FutureCustomFeatureItemViewModel> newValue = new ArrayList<>();

        String fdiId = appointment.getFdiId();

        // Each matching identifier adds an item, so a repeated identifier yields a repeated item;
        // the appointment's own FDI id is skipped.
        for(String url : urls) {
            CustomFeature feature = mfeats.get(url);
            if (feature != null && !url.equals(fdiId)) {
                // The feature is marked as contextual before it is wrapped in its item view model.
                feature.setFeatureType(CustomFeature.WPFeatureType.CONTEXTUAL_FDI);
                newValue.add(new FutureCustomFeatureItemViewModel(appointment, feature, this));
            }
        }

        linkedFeatures.setValue(newValue);
    }

    @Override
    public void setListener(Object listener)
    {
        // Objects of other types are ignored and any earlier listener is kept.
        if (listener instanceof FdiLinksListener) {
            this.listener = (FdiLinksListener) listener;
        }
    }

    @Override
    public void onCustomFeatureSelected(CustomFeature feature, List<ContextEntry> params)
    {
        // A selection that arrives with no listener set is dropped.
        if (this.listener != null) {
            this.listener.onFeatureSelected(feature, params);
        }
    }

    public interface FdiLinksListener
    {
        void onFeatureSelected(CustomFeature feature, List<ContextEntry> params);
    }
}
