/*
 * Lists pharmacies as radio-button rows, optionally followed by a free-text row where the user can
 * type a pharmacy. The position equal to the pharmacy count is view type 1, the free-text
 * EditText; every other position is a pharmacy row, checked when it equals selectedIndex. Picking
 * a pharmacy and typing one exclude each other: setSelectedIndex clears the typed text, and
 * confirming typed text with Enter or Done, or through commitFreeText, clears the selection. The
 * EditText is kept in freeTextView once created, resetFreeText drops it, and getFreeTextPharmacy
 * builds a Pharmacy from its text when that text is not blank.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;

import java.util.ArrayList;

public class PharmacyListAdapter extends ArrayAdapter<Pharmacy> {

    public final Context context;
    public final ArrayList<Pharmacy> pharmacies;
    /**
     * -1 means no pharmacy is selected, as set by clearSelection.
     */
    public int selectedIndex;
    /**
     * Adds one row after the pharmacies and a second view type.
     */
    public boolean hasFreeTextRow;

    public EditText freeTextView;
    /**
     * Set by Enter or Done in the free-text field; commitFreeText reads it and clears it when
     * there is nothing to commit.
     */
    public boolean freeTextActive;

    public PharmacyListAdapter(Context context, int resource, ArrayList<Pharmacy> pharmacies, int selectedIndex, boolean hasFreeText) {
        super(context, resource, pharmacies);
        this.context = context;
        this.pharmacies = pharmacies;
        this.selectedIndex = selectedIndex;
        this.hasFreeTextRow = hasFreeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

        switch (getItemViewType(position)) {
            case 0:
                rowView = getPharmacyView(position, convertView, parent);
                break;
            case 1:
                rowView = createFreeTextRow(convertView, parent);
                break;
            default:
                rowView = convertView;
                break;
        }

        return rowView;
    }

    public final View getPharmacyView(int position, View convertView, ViewGroup parent) {
        PharmacyViewHolder holder;
        View rowView = convertView;
        // A new row is inflated and its holder stored as the tag; a recycled row reuses its
        // holder.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.wp_med_pharmacy_row, parent, false);
            holder = new PharmacyViewHolder();
            holder.nameView = (TextView) rowView.findViewById(R.id.medicationpharmacyrow_text);
            holder.detailView = (TextView) rowView.findViewById(R.id.medicationpharmacyrow_detailedText);
            holder.hoursView = (TextView) rowView.findViewById(R.id.medicationpharmacyrow_hours);
            holder.radioButton = (RadioButton) rowView.findViewById(R.id.medicationpharmacyrow_selectRadioButton);
            rowView.setTag(holder);
        } else {
            holder = (PharmacyViewHolder) rowView.getTag();
        }

        Pharmacy pharmacy = pharmacies.get(position);

        holder.nameView.setText(pharmacy.getName());
        String pharmacyHours = pharmacy.getHours();
        String pharmacyAddress = pharmacy.getAddress();
        // Missing hours are replaced with a placeholder string.
        if (StringUtils.isNullOrWhiteSpace(pharmacyHours)) {
            pharmacyHours = context.getString(R.string.wp_medicationrefill_noPharmacyHour);
        }
        // A pharmacy with an id shows its address when it has one, plus its hours; one with an
        // empty id is labelled as user-entered and its hours are hidden.
        if (!pharmacy.isIdEmpty()) {
            if (!StringUtils.isNullOrWhiteSpace(pharmacyAddress)) {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.detailView.setText(pharmacyAddress);
            } else {
                holder.detailView.setVisibility(View.GONE);
            }
            holder.hoursView.setVisibility(View.VISIBLE);
            holder.hoursView.setText(pharmacyHours);
        } else {
            holder.detailView.setText(R.string.wp_medicationrefill_userPharmacy);
            holder.detailView.setVisibility(View.VISIBLE);
            holder.hoursView.setVisibility(View.GONE);
        }
        // The radio state is derived from selectedIndex on each bind, so a new selection shows
        // only after the list redraws.
        holder.radioButton.setChecked(position == selectedIndex);

        return rowView;
    }

    @Override
    public int getCount() {
        // For example, 3 pharmacies with the free-text row give 4 rows, and the free-text row is
        // at index 3.
        return hasFreeTextRow ? pharmacies.size() + 1 : pharmacies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Without the free-text row, getCount stops at pharmacies.size() - 1, so type 1 is never
        // requested.
        if (position == pharmacies.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // The count covers each type getItemViewType can return for the rows counted.
        return hasFreeTextRow ? 2 : 1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean hasFreeText() {
        // Blank or whitespace-only text counts as no free text.
        return freeTextView != null && !StringUtils.isNullOrWhiteSpace(freeTextView.getText());
    }

    public Pharmacy getFreeTextPharmacy() {
        return hasFreeText() ? new Pharmacy(freeTextView.getText().toString()) : null;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Choosing a pharmacy wipes any typed text, so the two choices never hold at once.
        clearFreeText();
    }

    public void clearSelection() {
        selectedIndex = -1;
    }

    public void clearFreeText() {
        if (freeTextView != null) {
            freeTextView.getText().clear();
        }
    }

    public void resetFreeText() {
        freeTextView = null;
        freeTextActive = false;
    }

    /**
     * The layout's root view is cast to EditText, so that layout must have an EditText as its
     * root.
     */
    public final View createFreeTextRow(View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //noinspection ConstantConditions
            rowView = inflater.inflate(R.layout.wp_med_pharmacy_free_text_row, parent, false);
        }

        // The listener and filter are attached only to the first free-text view, which stays in
        // use until resetFreeText sets it to null.
        if (freeTextView == null) {
            freeTextView = (EditText) rowView;
            freeTextView.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
                    // Either a hardware Enter key event or the keyboard's Done action confirms the
                    // typed text.
                    if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || keyCode == EditorInfo.IME_ACTION_DONE) {
                        freeTextActive = true;
                        String freeTextType = textView.getText().toString();
                        // Empty text leaves the current selection in place.
                        if (freeTextType.length() > 0) {
                            clearSelection();
                            notifyDataSetChanged();
                            freeTextView.setText(freeTextType);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the system's default
                    // handling still runs.
                    return false;
                }
            });

            // setFilters replaces any filters the view already had.
            freeTextView.setFilters(new InputFilter[] { new CharacterSetInputFilter(context) });
        }

        return rowView;
    }

    public void commitFreeText() {
        // Without a view or a confirmed entry nothing is committed, and the flag is reset.
        if (freeTextView == null || !freeTextActive) {
            freeTextActive = false;
            return;
        }

        String freeTextNote = freeTextView.getText().toString();
        // This clears the radio selection but does not call notifyDataSetChanged, so the list
        // redraws only when the caller refreshes it.
        if (freeTextNote.length() > 0) {
            clearSelection();
            freeTextView.setText(freeTextNote);
        }
    }

    public static class PharmacyViewHolder {
        public TextView nameView;
        public TextView detailView;
        public TextView hoursView;
        public RadioButton radioButton;
    }
}
