/*
 * Shows an encounter's medications as one scrolling list of medication cards, linked-medication
 * cards and text section headers. The constructor and updateItems flatten a MedicationList into a
 * single mixed items list, regular entries first and as-needed (PRN) entries after an optional
 * header. getItemViewType reads each entry's class and maps it to a CellType number,
 * onCreateViewHolder turns that number back into a layout and holder, and onBindViewHolder fills
 * the holder from the same entry. The confidential-medication settings and the education host
 * objects stored on the adapter are handed to every card it binds.
 */
package com.brivitra.patientengagement.medications.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.medications.R;
import com.brivitra.patientengagement.medications.model.Medication;
import com.brivitra.patientengagement.medications.model.MedicationLink;
import com.brivitra.patientengagement.medications.model.MedicationList;
import com.brivitra.patientengagement.medications.viewholder.BaseMedicationViewHolder;
import com.brivitra.patientengagement.medications.viewholder.LinkedMedicationViewHolder;
import com.brivitra.patientengagement.medications.viewholder.MedicationViewHolder;
import com.brivitra.patientengagement.medications.viewholder.SectionHeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The class of each entry in items decides its cell: a String becomes a header, a Medication a
 * standard card, a MedicationLink a linked card.
 */
public class MedicationsAdapter extends RecyclerView.Adapter<BaseMedicationViewHolder> {

    /**
     * Holds Medication, MedicationLink and String entries together, so each reader checks the
     * entry's type before casting it.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Taken from the MedicationList together with the list below and passed unchanged into every
     * card item at bind time.
     */
    private boolean highlightConfMeds;
    private List<String> proxiesWhoCantAccessConfMeds;

    /**
     * Stays null when the encounter has no organization; it is only handed to section header
     * holders.
     */
    private IPETheme theme;
    private IComponentHost componentHost;
    private Fragment fragment;
    private EncounterContext encounterContext;

    /**
     * The value field is the integer RecyclerView uses as the view type, and fromInt turns it back
     * into a constant; 0 or any unmatched number gives UNKNOWN.
     */
    public enum CellType {
        UNKNOWN(0),
        SECTION_HEADER(1),
        MEDICATION_CARD_CELL(2),
        LINKED_MEDICATION_CARD_CELL(3);

        private final int value;

        CellType(int value) {
            this.value = value;
        }

        public static CellType fromInt(int value) {
            switch (value) {
                case 1:
                    return SECTION_HEADER;
                case 2:
                    return MEDICATION_CARD_CELL;
                case 3:
                    return LINKED_MEDICATION_CARD_CELL;
                default:
                    return UNKNOWN;
            }
        }
    }

    public MedicationsAdapter(Context context, EncounterContext encounterContext, MedicationList medicationList,
                              IComponentHost componentHost, Fragment fragment) {

        this.componentHost = componentHost;
        this.fragment = fragment;
        this.encounterContext = encounterContext;
        // Reading the theme only when an organization is present keeps a missing organization from
        // throwing here.
        if (encounterContext.getOrganization() != null) {
            this.theme = this.encounterContext.getOrganization().getTheme();
        }
        // The items are built before the adapter is attached, so the first getItemCount already
        // sees the full list.
        updateItems(context, medicationList);
    }

    @Override
    public BaseMedicationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        BaseMedicationViewHolder viewHolder;

        CellType cellType = CellType.fromInt(viewType);

        // UNKNOWN falls through to the header layout with SECTION_HEADER, so every view type still
        // gets a holder.
        switch (cellType) {
            case MEDICATION_CARD_CELL:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_med_encounterspecific_standard_cell, parent, false);
                viewHolder = new MedicationViewHolder(convertView, parent.getContext());
                break;
            case LINKED_MEDICATION_CARD_CELL:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_med_encounterspecific_linked_cell, parent, false);
                viewHolder = new LinkedMedicationViewHolder(convertView, parent.getContext());
                break;
            case SECTION_HEADER:
            default:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_med_encounterspecific_sectionheader, parent, false);
                viewHolder = new SectionHeaderViewHolder(convertView, theme, parent.getContext());
                break;
        }

        return viewHolder;
    }

    public void updateItems(Context context, MedicationList medicationList) {
        setItems(context, medicationList.getMedications(), medicationList.getLinkedMedications(),
                medicationList.getPrnMedications(), medicationList.getLinkedPrnMedications(),
                medicationList.isHighlightConfMeds(), medicationList.getProxiesWhoCantAccessConfMeds());
    }

    /**
     * Builds the flat list in a fixed order: medications, linked medications, at most one header,
     * PRN medications, linked PRN medications.
     */
    public void setItems(Context context, ArrayList<Medication> medications, ArrayList<MedicationLink> linkedMedications,
                         ArrayList<Medication> prnMedications, ArrayList<MedicationLink> linkedPrnMedications,
                         boolean highlightConfMeds, List<String> proxiesWhoCantAccessConfMeds) {
        items = new ArrayList<>();
        items.addAll(medications);
        items.addAll(linkedMedications);
        // With no regular entries the PRN-only header is added even when both PRN lists are empty,
        // so an empty MedicationList gives a one-entry list holding just that header.
        if (medications.isEmpty() && linkedMedications.isEmpty()) {
            items.add(context.getResources().getString(R.string.wp_medications_encounterspecific_prn_only_header_label));
        } else if (!prnMedications.isEmpty() || !linkedPrnMedications.isEmpty()) {
            items.add(context.getResources().getString(R.string.wp_medications_encounterspecific_prn_header_label));
        }
        items.addAll(prnMedications);
        items.addAll(linkedPrnMedications);
        this.highlightConfMeds = highlightConfMeds;
        this.proxiesWhoCantAccessConfMeds = proxiesWhoCantAccessConfMeds;
    }

    @Override
    public void onBindViewHolder(BaseMedicationViewHolder holder, int position) {

        Object item = items.get(position);
        // Both the holder and the entry must match; a header holder created for an UNKNOWN entry
        // therefore binds nothing.
        if (holder instanceof SectionHeaderViewHolder && item instanceof String) {
            // A header in the first row gets no top padding; in the PRN-only case the header sits
            // at position 0.
            boolean shouldApplyTopPadding = position != 0;
            ((SectionHeaderViewHolder) holder).bind((String) items.get(position), shouldApplyTopPadding);
        } else if (holder instanceof MedicationViewHolder && item instanceof Medication) {
            Medication medication = (Medication) item;
            MedicationViewHolder medicationViewHolder = ((MedicationViewHolder) holder);
            medicationViewHolder.bind(new MedicationViewHolder.MedicationItem(medication, highlightConfMeds, proxiesWhoCantAccessConfMeds));
            // The education view is set up only for medications that report an education source.
            if (medication.hasEducationSource()) {
                medicationViewHolder.bindEducationSource(medication, componentHost, this.encounterContext, fragment);
            }
        } else if(holder instanceof LinkedMedicationViewHolder && item instanceof MedicationLink) {
            LinkedMedicationViewHolder linkedMedicationViewHolder = (LinkedMedicationViewHolder) holder;
            // The education host is handed to the linked holder before bind is called, on every
            // bind.
            linkedMedicationViewHolder.setEducationHost(componentHost, fragment, this.encounterContext);
            linkedMedicationViewHolder.bind(new LinkedMedicationViewHolder.LinkedMedicationItem((MedicationLink) items.get(position), highlightConfMeds, proxiesWhoCantAccessConfMeds));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Example: items of [Medication, MedicationLink, header String, Medication] give view types 2,
     * 3, 1, 2.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        CellType cellType;
        if (item instanceof String) {
            cellType = CellType.SECTION_HEADER;
        } else if (item instanceof Medication) {
            cellType = CellType.MEDICATION_CARD_CELL;
        } else if (item instanceof MedicationLink) {
            cellType = CellType.LINKED_MEDICATION_CARD_CELL;
        } else {
            cellType = CellType.UNKNOWN;
        }
        return cellType.value;
    }
}
