/*
 * Lists the session's refillable medications with one check box per row, lets the patient pick
 * which ones to renew, and hands the picks to MedRefillActivity. initAfterCreate builds
 * medicationRefills from SessionManager, and setupScreen, saveState and restoreState all read that
 * list, with restoreState and saveState tying each entry's selected flag to its position. Row
 * clicks flip a row's check box and the matching entry's flag, and the Next button's enabled look
 * follows whether any entry is selected. submitRefillRequest collects the selected entries'
 * prescription numbers, notes and pharmacies into intent extras.
 */
package epic.mychart.android.library.medications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class MedRefillListActivity extends TitledMyChartActivity implements AdapterView.OnItemClickListener 
{
    /**
     * Refillable medications in session order, except that a preselected one is moved to index 0;
     * indexes match list rows and the saved flag array.
     */
    public ArrayList<MedicationForRefill> medicationRefills;
    /**
     * Taken from the "SelectMedication" extra; null when there are no extras.
     */
    public Medication selectedMedication;
    /**
     * Assigned in setupScreen and must be set before setNextButtonEnabled runs.
     */
    public CustomButton nextButton;
    public RelativeLayout container;
    /**
     * Feature flag that decides whether comment controls appear and whether a single refill is
     * submitted automatically.
     */
    public boolean commentsEnabled;

    @Override
    public void saveState(Bundle outState) 
    {
        // Nothing is saved for an empty or unbuilt list; restoreState then finds no array and
        // leaves the flags as they are.
        if (medicationRefills != null && medicationRefills.size() > 0)
        {
            // One flag per entry by position; three rows with only the second checked give {false,
            // true, false}.
            boolean[] selectedList = new boolean[medicationRefills.size()];

            for (int index = 0; index < medicationRefills.size(); index++)
            {
                selectedList[index] = medicationRefills.get(index).isSelected();
            }

            outState.putBooleanArray("ParcelSelectedList", selectedList);
        }
    }

    @Override
    public int getLayoutResId() 
    {
        return R.layout.wp_med_refill_list;
    }

    @Override
    public void restoreState(Bundle savedInstanceState)
    {
        // Applies only once the list exists; the length check drops a stale array, so 3 saved
        // flags against 2 current entries are ignored.
        if (medicationRefills != null && medicationRefills.size() > 0)
        {
            boolean[] selectedList = savedInstanceState.getBooleanArray("ParcelSelectedList");

            if (selectedList != null && selectedList.length == medicationRefills.size())
            {
                for (int index = 0; index < selectedList.length; index++)
                {
                    medicationRefills.get(index).setSelected(selectedList[index]);
                }
            }
        }
    }

    @Override
    public boolean restoreCustomState(Object customState)
    {
        return false;
    }

    @Override
    public Object getRetainedState()
    {
        // No state to retain.
        return null;
    }

    @Override
    public void initAfterCreate(Bundle savedInstanceState)
    {
        super.initAfterCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle intentData = intent.getExtras();

        if (intentData != null)
        {
            selectedMedication = intentData.getParcelable("SelectMedication");
        }

        List<Medication> allMedications = SessionManager.getMedicationList();
        // Sized to all medications because the refillable subset can be no larger.
        medicationRefills = new ArrayList<MedicationForRefill>(allMedications.size());

        commentsEnabled = SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.MED_LEVEL_COMMENTS);

        // Extract the medications that need a renewal request.
        for (Medication oneMedication : allMedications)
        {
            if (oneMedication.isRefillable())
            {
                MedicationForRefill oneRefill = new MedicationForRefill(oneMedication, this);

                // The medication passed in is matched with equals, preselected, and put first so
                // it heads the list.
                if (selectedMedication != null && selectedMedication.equals(oneMedication))
                {
                    oneRefill.setSelected(true);
                    medicationRefills.add(0, oneRefill);
                }
                else
                {
                    medicationRefills.add(oneRefill);
                }
            }
        }

        // With exactly one refillable medication it is selected automatically; without comments
        // the screen goes straight to submitRefillRequest, and with comments the patient stays to
        // add a note.
        if (medicationRefills.size() == 1)
        {
            medicationRefills.get(0).setSelected(true);

            if (!commentsEnabled)
            {
                submitRefillRequest();
            }
        }
    }

    // OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The box is toggled first, and its new checked state then drives the entry's flag and the
        // comment controls.
        CheckBox selectedBox = (CheckBox)view.findViewById(R.id.medicationrefillrow_selectCheckBox);
        selectedBox.toggle();

        TextView commentButton = (TextView)view.findViewById(R.id.medicationrefillrow_addCommentButton);
        TextView textComment = (TextView)view.findViewById(R.id.medicationrefillrow_enteredCommentText);

        // The position indexes medicationRefills directly because the adapter wraps this same
        // list.
        MedicationForRefill selectedMed = medicationRefills.get(position);

        if (selectedMed != null)
        {
            if (selectedBox.isChecked())
            {
                selectedMed.setSelected(true);

                // Checking any row enables Next; unchecking rescans all entries because others may
                // still be selected.
                setNextButtonEnabled(true);

                if (commentsEnabled)
                {
                    commentButton.setVisibility(View.VISIBLE);

                    //If a comment exists, display the comment.  Otherwise, display nothing.
                    if (!TextFormatter.isNullOrEmpty(selectedMed.getNote()))
                    {
                        textComment.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    commentButton.setVisibility(View.GONE);
                    textComment.setVisibility(View.GONE);
                }
            }
            else
            {
                selectedMed.setSelected(false);

                setNextButtonEnabled(hasSelectedMedication());

                commentButton.setVisibility(View.GONE);
                textComment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);

        // The bottom margin follows the visible height of the app bar. The offset is zero when
        // expanded and negative while collapsing: a 200 px bar at offset -50 gives a 150 px
        // margin. The null check covers calls made before setupScreen assigns container.
        if ((container != null) && (appBarLayout != null)) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + verticalOffset);
            container.requestLayout();
        }
    }

    public final void setNextButtonEnabled(boolean buttonEnabled)
    {
        nextButton.setPseudoEnabled(buttonEnabled);
    }

    /**
     * Stops at the first selected entry; an empty list gives false.
     */
    public final boolean hasSelectedMedication()
    {
        for (MedicationForRefill oneMed : medicationRefills)
        {
            if (oneMed.isSelected())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Walks entries in list order so prescriptions and comments stay index-aligned. The first
     * selected pharmacy with a non-blank ID sets commonPharmacyID; a pharmacy that contains does
     * not find in the list is added and clears isCommonPharmacy, as does any selected entry with
     * no pharmacy or a blank ID. Example: A and B at P1 and C at P2 give FillPharmacies [P1, P2]
     * and no CommonPharmacyID.
     */
    public final void submitRefillRequest()
    {
        int initialCapacity = medicationRefills.size();
        ArrayList<Pharmacy> initialPharmacies = new ArrayList<Pharmacy>(initialCapacity);
        ArrayList<String> prescriptions = new ArrayList<String>(initialCapacity);
        ArrayList<String> comments = new ArrayList<String>(initialCapacity);
        String commonPharmacyID = null;
        boolean isCommonPharmacy = true;

        for (MedicationForRefill oneMed : medicationRefills)
        {
            if (oneMed.isSelected())
            {
                prescriptions.add(oneMed.getPrescriptionNumber());
                // The note is added even when null so each comment lines up with its prescription.
                comments.add(oneMed.getNote());

                Pharmacy pharmacy = oneMed.getPharmacy();

                if ((pharmacy != null) && (!StringUtils.isNullOrWhiteSpace(pharmacy.getId())))
                {
                    if (initialPharmacies.isEmpty())
                    {
                        initialPharmacies.add(pharmacy);
                        commonPharmacyID = pharmacy.getId();
                    }
                    else if (!initialPharmacies.contains(pharmacy))
                    {
                        initialPharmacies.add(pharmacy);

                        isCommonPharmacy = false;
                    }
                }
                else {
                    isCommonPharmacy = false;
                }
            }
        }

        // With nothing selected, a message is shown instead of opening the next screen.
        if (prescriptions.size() > 0)
        {
            Intent intent = new Intent(this, MedRefillActivity.class);
            intent.putExtra("MedicationIDsList", prescriptions);
            intent.putExtra("RefillCommentsList", comments);
            intent.putExtra("FillPharmacies", initialPharmacies);
            // Sent only when every selected entry had the same valid pharmacy; if none had one,
            // the flag is false and no ID is sent.
            if (isCommonPharmacy) {
                intent.putExtra("CommonPharmacyID", commonPharmacyID);
            }
            startActivity(intent);
        }
        else
        {
            showSimpleMessage(R.string.wp_medicationrefill_noMedsSelected);
        }
    }

    @Override
    public void setupScreen()
    {
        // Set the title
        CharSequence customStrings = CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_LIST_HEADER);
        setTitle(customStrings);

        container = (RelativeLayout) findViewById(R.id.medicationrefilllist_container);
        nextButton = (CustomButton)findViewById(R.id.medicationrefilllist_nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextButtonClick(view);
            }
        });

        // An empty list hides both the list and the Next button, so no submit is possible.
        if (medicationRefills.size() == 0)
        {
            // No medications are available to request a renewal, so let the patient know.
            TextView emptyMessage = (TextView)findViewById(R.id.medicationrefilllist_empty);
            customStrings = CustomStrings.getString(this, CustomStrings.StringType.RX_REFILL_LIST_EMPTY_MESSAGE);
            emptyMessage.setText(customStrings);
            emptyMessage.setVisibility(View.VISIBLE);

            findViewById(R.id.medicationrefilllist_list).setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
        else
        {
            // The adapter shares medicationRefills, which is what lets onItemClick map positions
            // back to entries.
            MedicationRefillAdapter adapter = new MedicationRefillAdapter(this, R.layout.wp_med_refill_row, medicationRefills);
            ListView listView = (ListView)findViewById(R.id.medicationrefilllist_list);
            listView.setAdapter(adapter);
            // Handle the selection of the list view row by toggling the check box.
            listView.setOnItemClickListener(this);

            // Enable nested scrolling for scrollable list
            listView.setNestedScrollingEnabled(true);
            listView.startNestedScroll(View.SCROLL_AXIS_NONE);

            // The initial state reflects any entry preselected in initAfterCreate.
            setNextButtonEnabled(hasSelectedMedication());
        }

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        // Without an organization theme the layout keeps its own background.
        if (theme != null)
        {
            container.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }

    public void onNextButtonClick(View button) {
        submitRefillRequest();
    }

    /**
     * Data comes from the session in initAfterCreate, so these loading hooks report nothing loaded
     * and do nothing.
     */
    @Override
    public boolean isDataLoaded() {
        return false;
    }

    @Override
    public boolean isDataShown() {
        return false;
    }

    @Override
    public void showData() {

    }

    @Override
    public void fetchData() {

    }
}
