/*
 * Builds the Get Ready section of a future appointment. onDataChanged first checks that at least
 * one item should show. It then publishes an uppercase section header and passes a display
 * configuration and an appointment selection to the nested items manager. The manager keeps an
 * observable list with one entry per ordered item type, creating item view models by reflection
 * and storing a null view model for types that should not display. Each item view model it builds
 * gets this object as its listener, so child events come back through the forwarding methods below
 * and go out to the single attached GetReadyListener. The constructor sets the manager's owner
 * before any items are built, and item wiring depends on that order.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;
import com.brivitra.patientengagement.core.mvvmObserver.PEListObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.StringProvider;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.ContextEntry;
import epic.mychart.android.library.springboard.CustomFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates actions between various ViewModels in the Get Ready section.
 */
public class GetReadyViewModel implements
        FutureDetailsSectionViewModel,
        EcheckinDetailViewModel.EcheckinNavigator,
        ConfirmAppointmentViewModel.ConfirmErrorListener,
        CopayDetailViewModel.CopayDetailView2,
        QuestionnaireListViewModel.QuestionnaireSelectionListener,
        HelloPatientViewModel.ActionListener,
        FdiLinksViewModel.FdiLinksListener,
        VisitGuideViewModel2.VisitGuideListener,
        HardwareTestViewModel.HardwareTestListener {
    /**
     * Receives updates on GetReady interactions.
     */
    public interface GetReadyListener {
        /**
         * Implemented by the host of this section; attachListener stores one implementation, and
         * each forwarding method below skips the call while none is attached.
         */
        void onGetReadyOpened();
        void onGetReadyClosed();
        void onEvisitRequested(Appointment appointment);
        void onCheckInRequested(Appointment appointment);
        void onCancelRequested(Appointment appointment);
        void onOrganizationSelected(String queID, OrganizationInfo organizationInfo);
        void onFeatureSelected(CustomFeature feature, List<ContextEntry> contexts);
        void onCopayWorkflow(Appointment appointment, CopayDetailViewModel.CopayWorkflow copayWorkflow);
        void onAppointmentDetails(Appointment appointment);
        void onCustomObjectAction(NetworkCallResult networkCallResult, Appointment appointment);
        void onVisitAction(Appointment appointment);
        void onReschedule(Appointment appointment);
        void onCancel(Appointment appointment);
    }

    /**
     * Indicates whether a given appointment should display the get ready section.
     */
    public static boolean shouldShowGetReady(AppointmentCheckedState appointmentState) {
        Appointment appointment = appointmentState.appointment;
        AppointmentDisplayConfiguration config = AppointmentDisplayConfiguration.displayConfigurationForAppointment(appointment);

        // Returns true at the first item type that would display for this appointment and checked
        // state; if no type displays, or the ordered list is empty, the result is false.
        for (GetReadyItemType type : config.getOrderedGetReadyItems()) {
            if (type.shouldDisplayItem(new AppointmentSelection(appointment, appointmentState.isCheckedState())))
                return true;
        }

        return false;
    }

    /**
     * Keeps one entry per ordered item type, including hidden ones, so a later refresh can fill in
     * or blank a view model at the same index without reshaping the list.
     */
    public static class GetReadyItemsManager {
        /**
         * A null viewModel marks an item type that is part of the configuration but is not
         * currently displayed.
         */
        public static class GetReadyItemEntry {
            public final GetReadyItemType type;
            public final GetReadyItemViewModel viewModel;

            public GetReadyItemEntry(GetReadyItemType type, GetReadyItemViewModel viewModel) {
                this.type = type;
                this.viewModel = viewModel;
            }
        }

        /**
         * Passed to setListener on every item view model created here; if it is still null when
         * items are built, those items get a null listener.
         */
        public GetReadyViewModel owner;
        public final PEListObservable<GetReadyItemEntry> items = new PEListObservable<>(new ArrayList<GetReadyItemEntry>());
        /**
         * The configuration the current entries were built from; updateItems compares against it
         * by reference to choose between refreshing and rebuilding.
         */
        public AppointmentDisplayConfiguration configuration;

        /**
         * Static entry point used by onDataChanged; it only delegates to updateItems on the given
         * instance.
         */
        public static void bind(GetReadyItemsManager instance, AppointmentDisplayConfiguration config, AppointmentSelection selection) {
            instance.updateItems(config, selection);
        }

        public static GetReadyViewModel setOwner(GetReadyItemsManager instance, GetReadyViewModel owner) {
            instance.owner = owner;
            return owner;
        }

        /**
         * Checks identity, not equals. The same configuration instance refreshes the entries in
         * place. Any other instance rebuilds the whole list, including the first call, when
         * configuration is still null.
         */
        public final void updateItems(AppointmentDisplayConfiguration config, AppointmentSelection selection) {
            if (configuration == config) {
                refreshItems(config.getOrderedGetReadyItems(), selection);
            }
            else {
                // Stored before building, so the next call with this same instance takes the
                // refresh path.
                configuration = config;

                List<GetReadyItemEntry> entries = new ArrayList<>();

                // If this is a different configuration, create a new set of items
                for (GetReadyItemType type : config.getOrderedGetReadyItems()) {
                    GetReadyItemViewModel viewModel;

                    try {
                        // Reflection needs a public no-argument constructor, and the cast sits
                        // inside the try. Any failure, including a class that is not a
                        // GetReadyItemViewModel, becomes an Error rather than a catchable
                        // Exception.
                        viewModel = (GetReadyItemViewModel) type.getItemViewModelClass().newInstance();
                    } catch (Exception e) {
                        throw new Error("Each FutureDetailItemViewModel should implement a constructor with no parameters");
                    }

                    // A view model is instantiated for every type, but only displayed ones get the
                    // listener and load data. A hidden one is discarded and recorded as a null
                    // entry, so the list stays one-to-one with the ordered types.
                    if (type.shouldDisplayItem(selection)) {
                        viewModel.setListener(owner);
                        viewModel.loadItem(selection);
                        entries.add(new GetReadyItemEntry(type, viewModel));
                    }
                    else {
                        entries.add(new GetReadyItemEntry(type, null));
                    }
                }

                // The rebuilt list replaces the observable contents in a single call rather than
                // entry by entry.
                items.setList(entries);
            }
        }

        /**
         * Walks the current entries by index. For a type still in orderedItems, it builds a
         * missing view model, reloads an existing one, or blanks the entry when the type no longer
         * displays. Entries whose type is absent from orderedItems keep their old view model
         * unchanged.
         */
        public final void refreshItems(List<GetReadyItemType> orderedItems, AppointmentSelection selection) {
            // If items to refresh not present in the newly ordered list we shouldn't bother re-doing the loading logic
            for (int i = 0; i < items.size(); i++) {
                GetReadyItemEntry entry = items.get(i);
                if (entry == null) continue;
                GetReadyItemType type = entry.type;
                GetReadyItemViewModel viewModel = entry.viewModel;

                    if (orderedItems.contains(type)) {
                        if (type.shouldDisplayItem(selection)) {
                            // A previously hidden item that now displays is built, wired to the
                            // owner and loaded. It then replaces the entry at index i, so its
                            // position in the list is kept.
                            if (viewModel == null) {
                                try {
                                    viewModel = (GetReadyItemViewModel) type.getItemViewModelClass().newInstance();
                                } catch (Exception e) {
                                    throw new Error("Each FutureDetailItemViewModel should implement a constructor with no parameters");
                                }

                                viewModel.setListener(owner);
                                viewModel.loadItem(selection);
                                items.replace(i, new GetReadyItemEntry(type, viewModel));
                            }
                            else {
                                // An already-built view model is reloaded with the new selection,
                                // and its entry is not replaced.
                                viewModel.loadItem(selection);
                            }
                        }
                        else {
                            // The item no longer displays, so the slot keeps its type with a null
                            // view model and the old view model is dropped.
                            items.replace(i, new GetReadyItemEntry(type, null));
                        }
                    }
            }
        }
    }


    // region Variables
    public final GetReadyItemsManager itemsManager;
    /**
     * Header published by onDataChanged; it stays null until an appointment arrives for which the
     * section should show.
     */
    public final PEChangeObservable<uimodels.SectionHeader> headerObservable = new PEChangeObservable<>(null);
    public GetReadyViewModel.GetReadyListener listener;

    // endregion

    public GetReadyViewModel() {
        // Creates the manager and points it back at this object, so every item view model it
        // builds reports to the forwarding methods here.
        itemsManager = new GetReadyItemsManager();
        GetReadyItemsManager.setOwner(itemsManager, this);

    }

    @Override
    public void attachListener(Object delegate) {
        // A delegate of any other type is ignored, and any listener attached earlier stays in
        // place.
        if (delegate instanceof GetReadyViewModel.GetReadyListener) {
            listener = (GetReadyViewModel.GetReadyListener) delegate;
        }
    }

    // region Update Logic

    @Override
    public void onDataChanged(final AppointmentCheckedState appointmentCheckedState) {
        // When the section should not show, the header and items keep whatever an earlier call
        // left in them.
        if (!GetReadyViewModel.shouldShowGetReady(appointmentCheckedState)) return;

        // Captured as a final local so the string source, which runs later when a Context is
        // available, can choose between the two titles.
        final boolean isEVisit = appointmentCheckedState.appointment.isEVisit();
        headerObservable.setValue(
            new uimodels.SectionHeader(
                new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
                    @Override
                    public String getString(Context context) {
                        if (isEVisit) {
                            // For an eVisit, the header embeds the customizable eVisit title
                            // string; both branches uppercase the final text.
                            String evisitTitle = CustomStrings.getString(context, CustomStrings.StringType.EVISIT_TITLE);
                            return context.getString(
                                R.string.wp_future_appointment_get_ready_section_header_title_evisit,
                                evisitTitle
                            ).toUpperCase();
                        } else {
                            return context.getString(R.string.wp_future_appointment_get_ready_section_header_title).toUpperCase();
                        }
                    }
                })
            )
        );
        // The configuration is looked up again on every call; the manager rebuilds its items only
        // when this returns a different instance than last time, and otherwise refreshes them.
        AppointmentDisplayConfiguration apptDisplayConfig = AppointmentDisplayConfiguration.displayConfigurationForAppointment(appointmentCheckedState.appointment);
        AppointmentSelection appointmentSelection = new AppointmentSelection(appointmentCheckedState.appointment, appointmentCheckedState.isCheckedState());
        GetReadyItemsManager.bind(itemsManager, apptDisplayConfig, appointmentSelection);
    }

    // endregion

    // region Listener Forwarding

    @Override
    public void onOpenQuestionnaire(Appointment appointment) {
        // Each forwarding method in this region passes the event on only when a listener is
        // attached; otherwise the event is dropped.
        if (listener != null)
            listener.onCancelRequested(appointment);
    }

    @Override
    public void onVisitGuideClicked() {
        if (listener != null)
            listener.onGetReadyOpened();
    }

    @Override
    public void onAction() {
        if (listener != null)
            listener.onGetReadyClosed();
    }

    @Override
    public void openEVisit(Appointment appointment) {
        if (listener != null)
            listener.onEvisitRequested(appointment);
    }

    @Override
    public void openCheckin(Appointment appointment) {
        if (listener != null)
            listener.onCheckInRequested(appointment);
    }

    @Override
    public void openHardwareTest(Appointment appointment) {
        if (listener != null)
            listener.onVisitAction(appointment);
    }

    @Override
    public void onQuestionnaireChosen(String que, OrganizationInfo organizationInfo) {
        if (listener != null)
            listener.onOrganizationSelected(que, organizationInfo);
    }

    @Override
    public void onFeatureSelected(CustomFeature feature, List<ContextEntry> contextEntries) {
        if (listener != null) listener.onFeatureSelected(feature, contextEntries);
    }

    @Override
    public void onCopayWorkflow(Appointment appointment, CopayDetailViewModel.CopayWorkflow copayWorkflow) {
        if (listener != null)
            listener.onCopayWorkflow(appointment, copayWorkflow);
    }

    @Override
    public void openVideoVisit(Appointment appointment) {
        if (listener != null)
            listener.onAppointmentDetails(appointment);
    }

    @Override
    public void onConfirmFailed(NetworkCallResult networkCallNewResult, Appointment appointment) {
        if (listener != null)
            listener.onCustomObjectAction(networkCallNewResult, appointment);
    }

    @Override
    public void openCheckinComplete(Appointment appointment) {
        if (listener != null)
            listener.onCheckInRequested(appointment);
    }

    @Override
    public void onCompositeCopaySelection(Appointment appointment) {
        if (listener != null)
            listener.onCancel(appointment);
    }
    // endregion


}
