/*
 * Detail item whose header, detail and button are filled from a custom feature when it is built. A
 * click builds launch parameters from the appointment and passes them, with the feature, to the
 * listener.
 */
package epic.mychart.android.library.appointments.ViewModels;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.springboard.ContextEntry;
import epic.mychart.android.library.springboard.CustomFeature;

import java.util.List;

import uimodels.ActionButton2;

/**
 * Detail item that launches a custom feature for an appointment.
 */
public class FutureCustomFeatureItemViewModel extends FutureDetailItemViewModel {
    public static interface CustomFeatureSelectionListener {
        void onCustomFeatureSelected(CustomFeature fdi, List<ContextEntry> launchParams);
    }

    public final CustomFeature customFeature;
    public final Appointment appointment;
    /**
     * Public and non-final, so it can be replaced or set to null after construction.
     */
    public CustomFeatureSelectionListener listener;

    public FutureCustomFeatureItemViewModel(Appointment appointment, final CustomFeature cFeature, CustomFeatureSelectionListener l) {
        this.listener = l;
        this.appointment = appointment;
        customFeature = cFeature;

        setHeader(new StringProvider.LiteralStringProvider(cFeature.getLabel()));
        setDetail(new StringProvider.LiteralStringProvider(cFeature.getDetails()));
        setButton(new ActionButton2(new StringProvider.LiteralStringProvider(cFeature.getImageLabel()), cFeature.getIcon()));
    }

    public void onClick() {
        // Parameters are built on each click from the appointment's state at that time, even when
        // no listener is set. With a null listener, the click does nothing else.
        List<ContextEntry> launchParams = FdiLinksViewModel.buildFdiParams(appointment);
        if (listener != null) {
            listener.onCustomFeatureSelected(customFeature, launchParams);
        }
    }
}
