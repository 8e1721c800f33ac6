/*
 * Renders one medication link as a card. bind sets the join label from the link type, then
 * rebuilds the container with a freshly inflated and bound MedicationViewHolder for each child
 * medication. setEducationHost stores the host, fragment and encounter context that bind passes to
 * each child's education setup, so it must run before bind.
 */
package com.brivitra.patientengagement.medications.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.medications.R;
import com.brivitra.patientengagement.medications.model.Medication;
import com.brivitra.patientengagement.medications.model.MedicationLink;
import com.brivitra.patientengagement.medications.model.OrderLinkType;

import java.util.List;

/**
 * One card for a medication link. The child medications are stacked in container under an OR or
 * AND label.
 */
public class LinkedMedicationViewHolder extends BaseMedicationViewHolder<LinkedMedicationViewHolder.LinkedMedicationItem> {

    private final TextView label;
    private final LinearLayout container;
    private final Context context;
    /**
     * These stay null until setEducationHost is called. Any child with an education source then
     * receives null values.
     */
    private IComponentHost componentHost;
    private Fragment fragment;
    private EncounterContext encounterContext;

    /**
     * Pairs one link with the list-wide highlight flag and proxy names. Its fields are final and
     * are set once in the constructor.
     */
    public static class LinkedMedicationItem {

        private final MedicationLink linkedMedications;
        private final boolean highlighted;
        private final List<String> proxiesWhoCantAccess;

        public LinkedMedicationItem(MedicationLink medicationLink, boolean highlighted, List<String> proxiesWhoCantAccess) {
            this.linkedMedications = medicationLink;
            this.highlighted = highlighted;
            this.proxiesWhoCantAccess = proxiesWhoCantAccess;
        }

        public MedicationLink getMedicationLink() {
            return linkedMedications;
        }

        public List<String> getProxiesWhoCantAccess() {
            return proxiesWhoCantAccess;
        }

        public boolean isHighlighted() {
            return highlighted;
        }
    }

    public LinkedMedicationViewHolder(View view, Context context) {
        super(view);
        label = (TextView) view.findViewById(R.id.wp_linked_cell_label);
        // Set once here and not changed by binding, so the gray color carries over when the holder
        // is reused.
        label.setTextColor(Color.DKGRAY);

        container = (LinearLayout) view.findViewById(R.id.wp_linked_cell_container);

        this.context = context;
    }

    /**
     * FOLLOWED_BY and BLANK leave the text empty, which hides the label.
     */
    private void setLinkLabel(OrderLinkType orderLinkType){
        String labelTxt = "";
        switch (orderLinkType){
            case OR:
                labelTxt = context.getString(R.string.wp_medications_encounterspecific_linked_medication_or_label);
                break;
            case AND:
                labelTxt = context.getString(R.string.wp_medications_encounterspecific_linked_medication_and_label);
                break;
            default:
                break;
        }
        // Both branches set visibility, because a reused holder may have hidden or shown the label
        // for an earlier link.
        if(StringUtils.isNullOrWhiteSpace(labelTxt)){
            label.setVisibility(View.GONE);
        } else {
            label.setText(labelTxt);
            label.setVisibility(View.VISIBLE);
        }
    }

    public void setEducationHost(IComponentHost componentHost, Fragment fragment, EncounterContext encounterContext) {
        this.componentHost = componentHost;
        this.fragment = fragment;
        this.encounterContext = encounterContext;
    }

    /**
     * For example, an OR link with two medications shows the OR label above two child rows, while
     * a FOLLOWED_BY link with one medication shows a single row and no label.
     */
    public void bind(LinkedMedicationItem linkedMedicationItem) {
        MedicationLink linkedMeds = linkedMedicationItem.getMedicationLink();
        boolean isHighlighted = linkedMedicationItem.isHighlighted();
        List<String> proxiesWhoCantAccess = linkedMedicationItem.getProxiesWhoCantAccess();
        // A null link returns early, leaving whatever the holder showed before.
        if (linkedMeds == null) {
            return;
        }

        setLinkLabel(linkedMeds.getOrderLinkType());
        // The holder is reused across positions, so without this the children of an earlier link
        // would stay above the new ones.
        container.removeAllViews();

        // Each child is inflated with attachToRoot false and then added by hand. Its
        // MedicationViewHolder is not kept after binding. The highlight flag and proxy list apply
        // to every child alike.
        for(Medication linkedMedication : linkedMeds.getLinkedMedications()){
            // The container is passed as parent so the child gets LinearLayout layout params. It
            // is not attached here because addView adds it after binding.
            View convertView = LayoutInflater.from(context).inflate(R.layout.wp_med_encounterspecific_standard_constraintlayout, container, false);
            MedicationViewHolder medicationViewHolder = new MedicationViewHolder(convertView, context);
            medicationViewHolder.bind(new MedicationViewHolder.MedicationItem(linkedMedication, isHighlighted, proxiesWhoCantAccess));
            if (linkedMedication.hasEducationSource()) {
                medicationViewHolder.bindEducationSource(linkedMedication, this.componentHost, this.encounterContext, this.fragment);
            }
            // Children are added in the link's list order, so their vertical order on screen
            // matches that order.
            container.addView(convertView);
        }
    }
}
