package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.BottomButton;

import epic.mychart.android.library.R;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.UiStyleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the medications of one organization, taken from the fragment arguments. onAttach sets the
 * context, the refill flags and an empty medications list. onCreateView then reads the arguments,
 * and onViewCreated builds and fills the views. The list object given to the adapter is refilled
 * in place, and list positions index straight into it.
 */
public class MedicationsFragment2 extends MyChartFragment implements AdapterView.OnItemClickListener {
    private static final String MED_LIST = "MED_LIST";
    private static final String MED_COMMUNITY_TAB_SIZE = "MED_COMMUNITY_TAB_SIZE";
    private static final String FAILED_ORGS = "FAILED_ORGS";

    public Context context;
    public View rootView;
    public List<Medication> medications;
    public BottomButton refillButton;
    public boolean hasRefillableMedication;
    /**
     * Starts empty so containsFailedOrg can run before any arguments are read. onCreateView
     * replaces it with the list from the arguments.
     */
    public List<OrganizationInfo> failedOrgs = new ArrayList<>();
    public MedicationCardAdapter adapter;
    public CommunityMedication communityMedication;
    public int communityTabSize;
    public boolean isH2gEnabled;
    public boolean refillEnabled;
    public boolean isAdmittedForMedRefill;

    /**
     * Create a new instance of the {@link MedicationsFragment2} fragment
     *
     */
    public static MedicationsFragment2 newInstance(CommunityMedication communityMedication, int tabSize, List<OrganizationInfo> failedOrgs) {
        // All inputs go into the argument Bundle rather than fields, so a recreated fragment can
        // read them again in onCreateView.
        MedicationsFragment2 medicationsFragment = new MedicationsFragment2();
        Bundle bundle = new Bundle();
        bundle.putParcelable(MED_LIST, communityMedication);
        bundle.putInt(MED_COMMUNITY_TAB_SIZE, tabSize);
        // putParcelableArrayList takes an ArrayList, so the list is copied. A null failedOrgs
        // throws in the ArrayList constructor.
        bundle.putParcelableArrayList(FAILED_ORGS, new ArrayList<>(failedOrgs));
        medicationsFragment.setArguments(bundle);
        return medicationsFragment;
    }

    /**
     * Starts up the {@link MedicationBodyActivity} passing the specified {@link Medication}
     *
     * @param medication the {@link Medication} to show
     */
    public final void showMedicationDetails(Medication medication) {
        // The whole current list is put in the Session. The intent itself carries only the chosen
        // medication and its organization.
        Session.setMedicationList(medications);

        Intent intent = new Intent(getActivity(), MedicationBodyActivity.class);
        intent.putExtra("Medication", medication);
        intent.putExtra("Organization", communityMedication.getOrganizationInfo());
        // The extra key is a literal that must match the key read on the receiving side.
        intent.putExtra(".medications.MedicationBodyActivity#isAdmittedForMedRefill", communityMedication.isAdmittedForMedRefill());

        startActivity(intent);
    }

    /**
     * Checks whether the organization is one of the organizations whose data failed to load
     */
    public final boolean containsFailedOrg(OrganizationInfo arrayItem) {
        // Organizations match by id, not by identity, and an empty failedOrgs gives false.
        // arrayItem must have a non-null id, because equals is called on it.
        for (OrganizationInfo org : failedOrgs) {
            if (arrayItem.getOrganizationId().equals(org.getOrganizationId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens {@link MedRefillListActivity} showing the passed in {@link Medication}
     *
     * @param medication the {@link Medication} or null if showing all refillable medications
     */
    public final void openRefillList(Medication medication) {
        Session.setMedicationList(this.medications);

        Intent intent = new Intent(getActivity(), MedRefillListActivity.class);
        if (medication != null) {
            intent.putExtra("SelectMedication", medication);
        }
        startActivity(intent);
    }

    /**
     * @return The localized string stating user is admitted and cannot take meds
     * from a pharmacy, specifies proxy, if medications are proxy's.
     */
    public final String getAdmittedWarningText() {
        // getString needs an attached context, so a detached fragment gets an empty string.
        if (getContext() == null) return "";

        // The proxy wording, with the patient's nickname, is used only when acting as a proxy and
        // a current patient access exists.
        if (!epic.mychart.android.library.utilities.Session.isCurrentProxy() || Session.getCurrentPatientAccess() == null)
            return getString(R.string.wp_medications_admitted_dont_take_meds_warning);
        else
            return getString(R.string.wp_medications_admitted_dont_take_meds_warning_proxy, Session.getCurrentPatientAccess().getNickname());
    }

    /**
     * Adds padding to bottom of list view that is taken up by the warning banner about admittance
     * so that the last item in the list view is visible.
     *
     * @param rootView The rootView for the fragment.
     */
    public final void addBannerPadding(final View rootView) {
        //make sure views are created before manipulating padding
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the padding is computed once. Otherwise it
                // would remeasure and reset the padding on every layout pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ListView listView = rootView.findViewById(R.id.Medications_MedicationHeadersList);
                TextView admittedBanner = rootView.findViewById(R.id.Medications_AdmittedBanner);

                if (admittedBanner == null || listView == null) {
                    return;
                }

                // measure the text view relative to list view's width, so we know how much
                // padding we need to add at the bottom of the list view so
                // that the last item in the list is visible
                admittedBanner.measure(
                        View.MeasureSpec.makeMeasureSpec(rootView
                                .getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));

                // Layout may happen after the fragment has been detached, so the context is
                // checked again here.
                if (getContext() == null || getContext().getResources() == null)
                    return;

                // The bottom padding is replaced, not added to. For example, a banner measuring
                // 120 px plus a 32 px double padding gives 152 px.
                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.wp_general_padding_double);
                listView.setPadding(listView.getPaddingLeft(),
                        listView.getPaddingTop(),
                        listView.getPaddingRight(),
                        admittedBanner.getMeasuredHeight() + padding);
            }
        });
    }

    /**
     * Updates views
     */
    public final void updateViews() {
        // Populating must come first. It can make the refill button visible, and the banner step
        // may then hide it again; the banner step also tests whether the list is empty.
        populateMedications();
        updateAdmittedBanner();
    }

    /**
     * Updates the admitted banner
     */
    public final void updateAdmittedBanner() {
        PatientAccess access = Session.getCurrentPatientAccess();
        //Check if current patient access is admitted
        boolean currentAccessAdmitted = access != null && access.isAdmitted();

        TextView admittedBanner = rootView.findViewById(R.id.Medications_AdmittedBanner);
        // The banner shows only when the patient is admitted and at least one medication is
        // listed. Nothing here hides it again once it is shown.
        if ((currentAccessAdmitted || isAdmittedForMedRefill) && !medications.isEmpty()) {
            // When refills are enabled, the admitted refill error is appended and the refill
            // button is hidden.
            if (refillEnabled) {
                admittedBanner.setText(getAdmittedWarningText()
                        + "\n"
                        + CustomStrings.getString(this.context, CustomStrings.StringType.RX_REFILL_ERROR_ADMITTED));

                //hide the refill button
                refillButton.setVisibility(View.GONE);
            } else {
                admittedBanner.setText(getAdmittedWarningText());
            }
            admittedBanner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * initializes the views
     */
    public final void initViews() {

        // The adapter must exist before populateMedications calls notifyDataSetChanged.
        // refillEnabled already includes the external-organization override applied in
        // onCreateView.
        adapter = new MedicationCardAdapter(context, medications, refillEnabled, isAdmittedForMedRefill);
        refillButton = rootView.findViewById(R.id.Medications_Refill);
        // This is the default plural text. populateMedications may switch it to the single-item
        // wording.
        refillButton.setText(CustomStrings.getString(getActivity(), CustomStrings.StringType.RX_REFILL_BUTTON_DESCRIPTION));

        ListView listView = rootView.findViewById(R.id.Medications_MedicationHeadersList);
        if (listView != null) {
            View empty = rootView.findViewById(R.id.Medications_EmptyView);
            listView.setEmptyView(empty);
            listView.setOnItemClickListener(this);
            listView.setAdapter(adapter);
            refillButton.setListView(listView, (int) UiStyleUtil.dpToPx(context, 300));
            refillButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hasRefillableMedication is set only by populateMedications, and this class
                    // never sets it back to false.
                    if (isRefillAvailable(MedicationsFragment2.this)) {
                        openRefillListFor(MedicationsFragment2.this, null);
                    } else {
                        MedicationsFragment2.showRefillAlert(
                                MedicationsFragment2.this,
                                R.string.wp_medicationrefill_listEmpty, 0, false);
                    }
                }
            });

            listView.setNestedScrollingEnabled(true);
            listView.startNestedScroll(0);

            //register the listView for a context menu
            registerForContextMenu(listView);
        }
    }

    /**
     * Simply populates the view with the data currently available to this fragment.
     */
    public final void populateMedications() {
        // Clearing and refilling keeps the same list instance that was handed to the adapter.
        medications.clear();
        medications.addAll(communityMedication.getMedications());

        // The filter warning is only ever shown here, never hidden.
        if (communityMedication.isPossiblyFiltered()) {
            TextView filterWarning = rootView.findViewById(R.id.Medications_FilterWarning);
            filterWarning.setVisibility(View.VISIBLE);
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null) {
                int bkgdColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR);
                filterWarning.setBackgroundColor(bkgdColor);
            }
        }

        // A failed organization takes precedence: its message replaces the list even when
        // medications are present.
        if (containsFailedOrg(communityMedication.getOrganizationInfo())) {
            showEmptyMessage(getString(R.string.wp_medicationbody_community_connection_failed_message));
        } else if (medications.isEmpty()) {
            final Boolean isProxy = Session.isCurrentProxy();
            String emptyMessage;
            // The community wording is used only with H2G enabled and more than one organization
            // page. communityTabSize defaults to 1.
            if (isH2gEnabled && communityTabSize > 1) {
                if (isProxy) {
                    emptyMessage = String.format(getString(R.string.wp_medications_community_empty_proxy), Session.getCurrentPatientNickname(), communityMedication.getOrganizationInfo().getOrganizationName());
                } else {
                    emptyMessage = String.format(getString(R.string.wp_medications_community_empty_you), communityMedication.getOrganizationInfo().getOrganizationName());
                }
            } else {
                if (isProxy) {
                    emptyMessage = String.format(getString(R.string.wp_medications_empty_proxy), Session.getCurrentPatientNickname());
                } else {
                    emptyMessage = getString(R.string.wp_medications_empty_you);
                }
            }

            showEmptyMessage(emptyMessage);
        } else {
            adapter.notifyDataSetChanged();
            //Check if refills are allowed, not a community account, and if user has medication to refill
            if (refillEnabled) {
                //determine if any medications can be refilled
                int numberRefillable = 0;
                for (Medication medication : medications) {
                    if (medication.isRefillable()) {
                        hasRefillableMedication = true;
                        numberRefillable++;
                    }
                }

                if ((hasRefillableMedication && medications.size() >= 1)) {
                    // The single-item wording applies when exactly one medication is listed or
                    // exactly one is refillable. For example, five medications with one refillable
                    // gets the single text.
                    if (medications.size() == 1 || numberRefillable == 1) {
                        refillButton.setText(CustomStrings.getString(getActivity(), CustomStrings.StringType.RX_REFILL_BUTTON_DESCRIPTION_SINGLE));
                    }
                    //here we update the visibility of the refill button
                    refillButton.setVisibility(View.VISIBLE);
                }
            } else refillButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called when a fragment is first attached to its context.
     *
     * @param context the context the fragment is attached to
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        //Check if H2G is enabled
        isH2gEnabled = Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED);
        //Check if refills are allowed for current organization
        refillEnabled = Session.isRxRefillAllowed() && Session.currentPatientHasKey("MEDSREFILL");
        // A fresh list is made on each attach. It is filled later by populateMedications.
        medications = new ArrayList<>();
    }

    /**
     * This hook is called whenever an item in a context menu is selected.
     *
     * @param item The context menu item that was selected.
     * @return boolean Return false to allow normal context menu processing to proceed,
     * true to consume it here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu selections reach every fragment, so with several pages only the page
        // visible to the user handles the item. Returning false lets other fragments process it.
        if (getUserVisibleHint()) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // info.position indexes medications directly, which assumes the list view has no
            // header rows.
            Medication medication = medications.get(info.position);

            int itemId = item.getItemId();

            if (itemId == R.id.ShowDetails) {
                showMedicationDetails(medication);
                return true;
            } else if (itemId == R.id.RequestRefill) {
                openRefillList(medication);
                return true;
            }

            return super.onContextItemSelected(item);
        }
        return false;
    }

    /**
     * called when a context menu for the view is about to be shown
     *
     * @param menu     the context menu you are populating
     * @param v        the view for which the context menu is being built
     * @param menuInfo extra information about the item for which the context menu is being built
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (getActivity() == null) return;

        getActivity().getMenuInflater().inflate(R.menu.wp_medications, menu);
        int rxID = R.id.RequestRefill;
        MenuItem item = menu.findItem(rxID);
        if (item != null)
            item.setTitle(CustomStrings.getString(getActivity(),
                    CustomStrings.StringType.RX_REFILL_BUTTON_TEXT_ENABLED));

        // As in onContextItemSelected, the adapter position is used directly as the medications
        // index.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        //get the medication that was long clicked
        int position = info.position;
        Medication medication = medications.get(position);
        //only offer a refill for refillable medications when refills are enabled
        if (!refillEnabled || !medication.isRefillable())
            menu.removeItem(rxID);
    }

    /**
     * Inflates the view for this fragment and reads its arguments.
     *
     * @param inflater           {@link android.view.LayoutInflater} used to inflate the view.
     * @param container          The {@link android.view.View} parent.
     * @param savedInstanceState The {@link android.os.Bundle} that holds instance state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wp_med_medications, container, false);
        Bundle bundle = getArguments();

        // Without arguments, the view is returned with none of the argument fields set.
        if (bundle == null) return rootView;

        //read the medications for this organization from the fragment arguments
        communityMedication = bundle.getParcelable(MED_LIST);

        // A missing tab size counts as a single page.
        communityTabSize = bundle.getInt(MED_COMMUNITY_TAB_SIZE, 1);

        failedOrgs = bundle.getParcelableArrayList(FAILED_ORGS);

        // This override must run before initViews, which builds the adapter from refillEnabled.
        if(isH2gEnabled) {
            //No refills if the provider is from a community
            if (communityMedication.getOrganizationInfo().isExternal()) refillEnabled = false;
        }

        isAdmittedForMedRefill = communityMedication.isAdmittedForMedRefill();

        // Add padding to the list to make space for the
        //  admitted warning if user is admitted
        PatientAccess access = Session.getCurrentPatientAccess();
        // Uses the same admitted test as updateAdmittedBanner, so the list gets room for the
        // banner that will show.
        if ((access != null && access.isAdmitted()) || isAdmittedForMedRefill) {
            addBannerPadding(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews creates the adapter and the refill button, and updateViews uses both.
        initViews();
        updateViews();
    }

    /**
     * @param message the reason to translate as the empty content
     */
    public final void showEmptyMessage(String message) {
        TextView emptyView = rootView.findViewById(R.id.Medications_EmptyView);
        emptyView.setText(message);
        emptyView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.Medications_MedicationHeadersList).setVisibility(View.GONE);
        // Relies on initViews having set refillButton. An empty message always hides both the list
        // and the refill button.
        refillButton.setVisibility(View.GONE);
    }

    /**
     * Shows a localized alert with an OK button
     */
    public static void showRefillAlert(MedicationsFragment2 fragment, int textId, int titleId, boolean isCancelable, Object... textParams) {
        fragment.displayOkAlertForFragment(textId, titleId, isCancelable, textParams);
    }

    /**
     * Opens a refill request list for the specified medication
     * @param fragment the fragment to launch the refill screen from
     * @param medication the medication to allow for refill of or all if not specified
     */
    public static void openRefillListFor(MedicationsFragment2 fragment, Medication medication) {
        fragment.openRefillList(medication);
    }

    /**
     * @param fragment the fragment to refill medications from
     * @return if any of the medications in the fragment are refillable
     */
    public static boolean isRefillAvailable(MedicationsFragment2 fragment) {
        return fragment.hasRefillableMedication;
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has been clicked.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked
     *                 (this will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes medications directly.
        Medication medication = medications.get(position);
        showMedicationDetails(medication);
    }
}
