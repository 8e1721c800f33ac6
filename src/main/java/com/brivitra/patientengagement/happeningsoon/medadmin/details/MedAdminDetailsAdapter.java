package com.brivitra.patientengagement.happeningsoon.medadmin.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.ui.HappeningSoonHeaderViewHolder;
import com.brivitra.patientengagement.happeningsoon.medadmin.interfaces.MedAdminDetailsCallback;
import com.brivitra.patientengagement.happeningsoon.medadmin.interfaces.MedInfoBinder;
import com.brivitra.patientengagement.happeningsoon.model.HappeningSoonEvent;
import com.brivitra.patientengagement.happeningsoon.model.MedicationsDetails;
import com.brivitra.patientengagement.happeningsoon.ui.HiddenMedicationsViewHolder;
import com.brivitra.patientengagement.happeningsoon.ui.MedicationAdminViewHolder;
import com.brivitra.patientengagement.happeningsoon.ui.SectionHeaderViewHolder;

import java.util.ArrayList;

/**
 * Shows the rows of every Section as one flat list; an adapter position maps to a row by adding
 * section sizes in order until the running total passes it.
 */
public class MedAdminDetailsAdapter extends RecyclerView.Adapter {

    public enum RowType
    {
        HEADER,
        HIDDEN_MED_HEADER,
        MED_INFO,
        ORDERING_PROVIDER,
        STATUS,
        LINKED_MEDICATIONS_HEADER
    }

    private Context context;
    private EncounterContext encounterContext;
    private HappeningSoonEvent event;
    private MedAdminDetailsCallback listener;
    private IComponentHost componentHost;
    private Fragment fragment;

    private MedicationsDetails medAdmin;

    private ArrayList<Section> sections;
    private int headerCount;

    /**
     * A block of consecutive rows. Only the rows and the group flag are stored; the title argument
     * is kept nowhere.
     */
    public class Section {

        private @NonNull ArrayList<RowType> items;
        private Boolean isGroup;

        public Section (final String title, @NonNull ArrayList<RowType> items, Boolean isGroup) {
            this.items = items;
            this.isGroup = isGroup;
        }

        public Boolean getIsGroup()
        {
            return isGroup;
        }

        public ArrayList<RowType> getItems() { return items; }
    }

    public MedAdminDetailsAdapter(EncounterContext encounterContext, MedicationsDetails medAdmin,
                                  Context context, HappeningSoonEvent event, MedAdminDetailsCallback listener,
                                  IComponentHost componentHost, Fragment fragment) {
        this.encounterContext = encounterContext;
        this.medAdmin = medAdmin;
        this.context = context;
        this.event = event;
        this.listener = listener;
        this.componentHost = componentHost;
        this.fragment = fragment;

        buildSections();
    }

    /**
     * Finds the section holding the position by running totals. For example, with section sizes
     * [2, 3], position 3 gives totals 2 then 5, so the second section is used. Throws when
     * position is at or past getItemCount().
     */
    private Boolean isGroupAt (int position)
    {
        int numberOfItemsInSoFar = 0;
        for (Section section : sections)
        {
            numberOfItemsInSoFar += section.getItems().size();
            if (numberOfItemsInSoFar > position)
            {
                return section.getIsGroup();
            }
        }

        throw new IllegalStateException("Unable to determine IsGroup for position");
    }


    /**
     * Section 0 is always the header section. After it come at most one non-group section for the
     * unlinked meds, then one group section per linked set. getMedInfoAt and
     * getLinkedMedicationsAt rely on this order.
     */
    private void buildSections()
    {
        sections = new ArrayList<>();


        ArrayList<RowType> headerSectionRows = new ArrayList<>();
        headerSectionRows.add(RowType.HEADER);

        if (this.medAdmin != null && this.medAdmin.isHighlightConfMeds()) {
            headerSectionRows.add(RowType.HIDDEN_MED_HEADER);
        }

        // Set before the null check, so headerCount is 1 or 2 even while no data has loaded.
        this.headerCount = headerSectionRows.size();
        sections.add(new Section(null, headerSectionRows, false));

        if (this.medAdmin == null) { // don't render anything if we don't have the data yet
            return;
        }
        // First add the non-linked meds as Section index 1
        if (this.medAdmin.getMedications() != null) {
            ArrayList<RowType> rows = new ArrayList<>();
            for (MedicationsDetails.MedicationEntry medInfo : this.medAdmin.getMedications())
            {
                addMedInfo(medInfo, rows);
            }

            // An empty list adds no section, so every section after the header has at least one
            // row.
            if (rows.size() > 0) {
                sections.add(new Section(null, rows, false));
            }
        }

        // Then add each linked set of meds as a new section.
        if (this.medAdmin.getLinkedMedications() != null)
        {
            for (MedicationsDetails.LinkedMedication linkedMed : this.medAdmin.getLinkedMedications())
            {
                if (linkedMed.getMedications() != null) {
                    ArrayList<MedAdminDetailsAdapter.RowType> rows = new ArrayList<>();
                    for (MedicationsDetails.MedicationEntry medInfo : linkedMed.getMedications()) {
                        addMedInfo(medInfo, rows);
                    }

                    String headerText = null;
                    if (rows.size() > 0) {

                        if (linkedMed.getOrderLinkType () != null) {
                            headerText = linkedMed.getOrderLinkType().getName(this.context);
                            // The header goes at index 0 so it sits above its meds. Sets without a
                            // link type get no header row.
                            rows.add(0, MedAdminDetailsAdapter.RowType.LINKED_MEDICATIONS_HEADER);
                        }
                        sections.add(new Section(headerText, rows, true));
                    }
                }
            }
        }
    }

    // Adds the row for a single med info.
    private void addMedInfo(MedicationsDetails.MedicationEntry medInfo, ArrayList<RowType> rows)
    {
        rows.add(RowType.MED_INFO);
    }

    /**
     * Returns the linked medication of the last LINKED_MEDICATIONS_HEADER at or before index, or
     * null if none has been passed. Rows are counted from 1, starting at the first row of section
     * 1.
     */
    private MedicationsDetails.LinkedMedication getLinkedMedicationsAt(int index) {

        int numberOfItems = 1;
        int linkedMedsHeaderCount = 0;
        MedicationsDetails.LinkedMedication linkedMed = null;
        // Start with section index 1 because linked med sections can't start until index 1
        for (int s = 1; s < sections.size(); s++) {

            ArrayList<RowType> rows = sections.get(s).getItems();

            for (RowType currentRow : rows) {
                if (currentRow == RowType.LINKED_MEDICATIONS_HEADER) {
                    // The nth header row is matched to the nth linked set that got a header row.
                    linkedMed = getLinkedMedicationWithHeader(linkedMedsHeaderCount);
                    linkedMedsHeaderCount++;
                }

                if (index == numberOfItems) {
                    return linkedMed;
                }

                numberOfItems++;
            }
        }
        return linkedMed;
    }

    // Returns the nth linked set that buildSections gave a header row, or null if there is none.
    private MedicationsDetails.LinkedMedication getLinkedMedicationWithHeader(int n) {
        for (MedicationsDetails.LinkedMedication linkedMed : this.medAdmin.getLinkedMedications()) {
            if (linkedMed.getMedications() != null && !linkedMed.getMedications().isEmpty()
                    && linkedMed.getOrderLinkType() != null && n-- == 0) {
                return linkedMed;
            }
        }
        return null;
    }

    /**
     * Returns the entry of the last MED_INFO row at or before position. The flattened list is in
     * the same order buildSections adds the rows: unlinked meds first, then each linked set.
     * Requires medAdmin to be non-null; a null medication list is treated as empty.
     */
    private MedicationsDetails.MedicationEntry getMedInfoAt(int position)
    {
        // First we need to flatten all of the linked meds and non-linked meds into a single array
        // so we can iterate over the whole set.
            // First we add the header count.
        int numberOfItems = headerCount;
            // Then we add the non-linked meds.
        ArrayList<MedicationsDetails.MedicationEntry> flattenedMedList = new ArrayList<>();
        if (this.medAdmin.getMedications() != null) {
            flattenedMedList.addAll(this.medAdmin.getMedications());
        }
            // and each linked med set.
        if (this.medAdmin.getLinkedMedications() != null) {
            for (MedicationsDetails.LinkedMedication linkedMed : this.medAdmin.getLinkedMedications())
            {
                if (linkedMed.getMedications() != null) {
                    flattenedMedList.addAll(linkedMed.getMedications());
                }
            }
        }

        int medicationHeaderCount = 0;
        MedicationsDetails.MedicationEntry medicationEntry = null;
        // Start with section index 1 because med sections can't start until index 1
        for (int s = 1; s < sections.size(); s++)
        {
            Section section = sections.get(s);

            for (int i = 0; i < section.getItems().size(); i++)
            {
                RowType currentRow = section.getItems().get(i);
                if (currentRow == RowType.MED_INFO)
                {
                    // Each MED_INFO row uses the next entry of the flattened list, so the number
                    // of MED_INFO rows must equal the number of entries.
                    medicationEntry = flattenedMedList.get(medicationHeaderCount);
                    medicationHeaderCount++;
                }

                if (position == numberOfItems) {
                    return medicationEntry;
                }

                numberOfItems++;
            }
        }
        // this shouldn't ever happen since we check to see if we have anything to show first but return null to be safe
        return medicationEntry;
    }

    // Returns whether a divider should be shown at the given position. Rows up to and including the
    // first row after the header section never get one.
    private Boolean shouldShowDivider(int position) {

        // With headerCount 1, positions 0 and 1 never get a divider.
        if (position < headerCount + 1) {
            return false;
        }

        int numberOfItems = 0;
        for (Section section : sections) {
            numberOfItems += section.getItems().size();
            if (numberOfItems > position) {
               // In a group, the first two rows (the link header or first med, then the next row)
               // get no divider. For example, a group covering positions 3 to 5 gives totals 6, so
               // 6 - 3 + 1 = 4, and only positions 5 and beyond show one.
               if (section.getIsGroup()) {
                   return position > numberOfItems - section.getItems().size() + 1;
               }
               else {
                   // A one-row non-group section never shows a divider.
                   return section.getItems().size() > 1;
               }
            }
        }
        // this shouldn't ever happen since we check to see if we have anything to show first but return true to be safe
        return true;
    }

    /** This method sets the med admin for the adapter
     * @param medAdmin the new med admin to use to show the data for.
     */
    public void setMedAdmin(MedicationsDetails medAdmin) {
        this.medAdmin = medAdmin;
        // Sections are rebuilt before the notify so that the item count and view types match the
        // new data.
        buildSections();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;

        for (Section section : sections)
        {
            count += section.getItems().size();
        }

        return count;
    }

    /**
     * These numbers must match the branches in onCreateViewHolder. ORDERING_PROVIDER and STATUS
     * have no view type here, and buildSections never adds them.
     */
    @Override
    public int getItemViewType(int position) {

        int numberOfItems = 0;

        for (Section section : sections)
        {
            numberOfItems += section.getItems().size();
            if (numberOfItems > position)
            {
                // Index within the section. For example, with sizes [1, 3] and position 2, the
                // total is 4, so 2 - (4 - 3) = 1.
                RowType row = section.getItems().get(position - (numberOfItems - section.getItems().size()));

                switch (row) {
                    case HEADER:
                        return 0;
                    case HIDDEN_MED_HEADER:
                        return 5;
                    case MED_INFO:
                        return 1;
                    case LINKED_MEDICATIONS_HEADER:
                        return 4;
                    default:
                        break;
                }
            }
        }

        throw new IllegalStateException("Unable to determine viewtype for position");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        IPETheme theme = null;
        // theme stays null when there is no organization context or organization; the holders
        // receive it as is.
        OrganizationContext orgContext = ContextProvider.get().getContext();
        if (orgContext != null) {
            IPEOrganization org = orgContext.getOrganization();
            if (org != null) {
                theme = org.getTheme();
            }
        }

        // Holders are recycled, so the background is reset on every bind.
        holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.wp_White));

        if (holder instanceof MedicationAdminViewHolder)
        {
            MedInfoBinder binder = (MedInfoBinder)holder;
            MedicationsDetails.MedicationEntry medInfo = getMedInfoAt(position);
            Boolean isGroup = isGroupAt(position);
            Boolean showDivider = shouldShowDivider(position);
            binder.bind(medInfo, encounterContext, isGroup, theme, listener, showDivider);

            if (medInfo.hasEducationSource()) {
                ((MedicationAdminViewHolder) holder).setInlineEducation(medInfo, componentHost, encounterContext, fragment);
            }
        }

        if (holder instanceof HappeningSoonHeaderViewHolder)
        {
            ((HappeningSoonHeaderViewHolder) holder).bind(event);
        }

        if (holder instanceof SectionHeaderViewHolder)
        {
            ((SectionHeaderViewHolder) holder).bindSection(getLinkedMedicationsAt(position), theme);
        }

        if (holder instanceof HiddenMedicationsViewHolder)
        {
            ((HiddenMedicationsViewHolder) holder).bindHiddenMedications(this.medAdmin.isHighlightConfMeds(), this.medAdmin.getProxiesWhoCantAccessConfMeds(), theme);
        }
    }

    /**
     * View types 0, 5, 1 and 4 come from getItemViewType. Any other value throws.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder viewHolder;

        if(viewType == 0){
            view = inflater.inflate(R.layout.event_details_header_view_holder, parent, false);
            viewHolder = new HappeningSoonHeaderViewHolder(view);
        }

        else if(viewType == 5) {
            view = inflater.inflate(R.layout.event_details_med_admin_hidden_header, parent, false);
            viewHolder = new HiddenMedicationsViewHolder(view);
        }

        else if(viewType == 1) {
            view = inflater.inflate(R.layout.event_details_med_admin_info, parent, false);
            viewHolder = new MedicationAdminViewHolder(view);
        }

        else if(viewType == 4) {
            view = inflater.inflate(R.layout.event_details_section_header, parent, false);
            viewHolder = new SectionHeaderViewHolder(view);
        }

        else {
            throw new IllegalArgumentException("Invalid Viewtype");
        }

        return viewHolder;
    }
}
