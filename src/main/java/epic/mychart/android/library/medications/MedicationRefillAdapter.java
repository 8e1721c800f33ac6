/*
 * Shows the medications that can be refilled in rows of wp_med_refill_row, each with a name, an
 * optional common name and refill text, and a selection checkbox. When the MED_LEVEL_COMMENTS 2017
 * feature is on, selected rows also show a comment button. getView creates a RefillViewHolder and
 * stores it as the row's tag, or reuses the one already there. The comment button opens
 * showCommentDialog, whose accept button passes the typed text to applyComment. applyComment
 * writes the note onto the MedicationForRefill and updates that same holder's views. The adapter
 * keeps its own reference to the list it gives the base ArrayAdapter and reads rows from it by
 * position.
 */
package epic.mychart.android.library.medications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.messages.MaxLengthFilter;
import epic.mychart.android.library.utilities.SessionManager;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.ArrayList;

/**
 * Adapter for the list of medications that can be refilled.
 */
public class MedicationRefillAdapter extends ArrayAdapter<MedicationForRefill> {

    /**
     * Used to inflate rows and the popup, to look up strings and services, and to build the
     * dialog.
     */
    public final Context context;
    /**
     * The same list passed to the base adapter; getView reads each row's item from it by index.
     */
    public final ArrayList<MedicationForRefill> medications;

    /**
     * Constructor for the MedicationRefillAdapter
     *
     * @param context The context where the adapter will be used
     * @param resourceId The resource id for the layout of each component
     * @param medications An ArrayList of the medications
     */
    public MedicationRefillAdapter(Context context, int resourceId, ArrayList<MedicationForRefill> medications){
        super(context, resourceId, medications);

        this.medications = medications;
        this.context = context;
    }

    /**
     * The ViewHolder keeps references to the children views to avoid expensive calls of findViewById()
     */
    public static class RefillViewHolder {
        public TextView rowText;
        public TextView detailText;
        public TextView refillsText;
        public TextView commentText;
        public TextView commentButton;
        public CheckBox selectCheckBox;
    }

    /**
     * Creates and shows the dialog for adding or editing a comment.
     */
    public final void showCommentDialog(final RefillViewHolder holder, final MedicationForRefill refill) {
        // The popup is inflated with no parent because the dialog, not a list row, holds the view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final EditText commentEntry;
        View commentEntryView = inflater.inflate(R.layout.wp_med_refill_comment_popup, null);
        commentEntry = commentEntryView.findViewById(R.id.medicationrefill_commententry);
        // Two filters run on every edit: the character set filter, then a 500-character cap. The
        // cap's message is formatted with the same number, so both 500s must change together.
        commentEntry.setFilters(new InputFilter[] {
                new CharacterSetInputFilter(context), new MaxLengthFilter(context, 500,
                context.getString(R.string.wp_medicationrefill_refillCommentsMaxlength,
                                  String.valueOf(500)))
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title is formatted with the product name of the medication being commented on.
        builder.setTitle(context.getString(R.string.wp_medicationrefill_addCommentPopupTitle, refill.getProductName(context)))
                .setView(commentEntryView)
                .setPositiveButton(R.string.wp_medicationrefill_addCommentPopupAcceptButtonLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The text is read when the accept button is tapped, not when the dialog
                        // opens, so any edits made before that are included.
                        applyComment(holder, refill, commentEntry.getText().toString());
                    }
                })
                .setNegativeButton(R.string.wp_medicationrefill_addCommentPopupDismissButtonLabel, null);
        builder.create().show();

        // Pre-fills an existing note so the user edits it rather than starting over. A null or
        // empty note leaves the field blank.
        if(!TextFormatter.isNullOrEmpty(refill.getNote())) {
            commentEntry.setText(refill.getNote());
        }

        // Focuses the field and asks for the soft keyboard. SHOW_IMPLICIT is only a request, so
        // the keyboard may stay hidden.
        commentEntry.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEntry, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Set a user entered comment on the medication and updates the UI
     *
     * @param holder The holder for this MedicationForRefill's view
     * @param refill The MedicationForRefill object for which the comment will be added to
     * @param newComment The user-entered comment
     */
    public final void applyComment(final RefillViewHolder holder, final MedicationForRefill refill, String newComment){
        // A null refill changes neither the model nor the views.
        if(refill != null){
            // Text made only of whitespace counts as removing the comment. For example, "   "
            // stores "" and puts back the add label.
            if(!StringUtils.isNullOrWhiteSpace(newComment)) {
                refill.setNote(newComment);
                holder.commentButton.setText(R.string.wp_medicationrefill_editCommentButtonLabel);
                // Shows the note inside the commentText string, for example the note "call first"
                // formatted into that template.
                holder.commentText.setText(context.getString(R.string.wp_medicationrefill_commentText, refill.getNote()));
                holder.commentText.setVisibility(View.VISIBLE);
            } else {
                refill.setNote("");
                holder.commentButton.setText(R.string.wp_medicationrefill_addCommentButtonLabel);
                holder.commentText.setVisibility(View.GONE);
                // Clearing the text as well as hiding it keeps stale words from showing if the
                // view is made visible again.
                holder.commentText.setText("");
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefillViewHolder rowViewHolder;
        // New rows get a holder stored in the view's tag. Recycled rows reuse it, so every view
        // below must be set both ways on each bind, or a value from another medication would
        // remain.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.wp_med_refill_row, parent, false);
            rowViewHolder = new RefillViewHolder();
            rowViewHolder.rowText = convertView.findViewById(R.id.medicationrefillrow_text);
            rowViewHolder.detailText = convertView.findViewById(R.id.medicationrefillrow_detailedText);
            rowViewHolder.refillsText = convertView.findViewById(R.id.medicationrefillrow_refillsRemaining);
            rowViewHolder.selectCheckBox = convertView.findViewById(R.id.medicationrefillrow_selectCheckBox);
            rowViewHolder.commentButton = convertView.findViewById(R.id.medicationrefillrow_addCommentButton);
            rowViewHolder.commentText = convertView.findViewById(R.id.medicationrefillrow_enteredCommentText);
            convertView.setTag(rowViewHolder);
        } else {
            rowViewHolder = (RefillViewHolder) convertView.getTag();
        }

        // The button color is re-applied on every bind from the theme of the current organization.
        rowViewHolder.commentButton.setTextColor(ContextProvider.getThemeForCurrentOrganization().getBrandedColor(context, IPETheme.BrandedColor.BAR_TINT_COLOR));

        // The position indexes directly into the shared list, so the list and the base adapter's
        // count must stay in step.
        final MedicationForRefill refill = medications.get(position);

        rowViewHolder.rowText.setText(refill.getProductName(getContext()));

        if(!StringUtils.isNullOrWhiteSpace(refill.getCommonName())){
            rowViewHolder.detailText.setVisibility(View.VISIBLE);
            rowViewHolder.detailText.setText(refill.getCommonName());
        }else{
            rowViewHolder.detailText.setVisibility(View.GONE);
        }

        if(!StringUtils.isNullOrWhiteSpace(refill.getRefillText())){
            rowViewHolder.refillsText.setVisibility(View.VISIBLE);
            rowViewHolder.refillsText.setText(refill.getRefillText());
        }else{
            rowViewHolder.refillsText.setVisibility(View.GONE);
        }

        rowViewHolder.selectCheckBox.setChecked(refill.isSelected());

        // Without the 2017 feature, the comment button and comment text are always hidden for
        // every row.
        if (SessionManager.hasFeature2017(AuthenticateResponse.Available2017Features.MED_LEVEL_COMMENTS)) {
            // A final copy of the holder lets the click listener capture it.
            final RefillViewHolder rowHolder = rowViewHolder;
            // The listener is replaced on each bind, so a recycled row opens the dialog for its
            // current medication, not an earlier one.
            rowViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCommentDialog(rowHolder, refill);
                }
            });

            // Only selected rows offer a comment. An existing note switches the button to the edit
            // label and shows the note text.
            if(refill.isSelected()) {
                rowViewHolder.commentButton.setVisibility(View.VISIBLE);

                // An empty note here matches the "" that applyComment stores when a comment is
                // cleared.
                if(!TextFormatter.isNullOrEmpty(refill.getNote())) {
                    rowViewHolder.commentButton.setText(getContext().getString(R.string.wp_medicationrefill_editCommentButtonLabel));
                    rowViewHolder.commentText.setText(getContext().getString(R.string.wp_medicationrefill_commentText, refill.getNote()));
                    rowViewHolder.commentText.setVisibility(View.VISIBLE);
                } else {
                    rowViewHolder.commentButton.setText(getContext().getString(R.string.wp_medicationrefill_addCommentButtonLabel));
                    rowViewHolder.commentText.setVisibility(View.GONE);
                }
            } else {
                // An unselected row hides its comment even if a note is stored, and resets the
                // label for when it is selected again.
                rowViewHolder.commentButton.setText(getContext().getString(R.string.wp_medicationrefill_addCommentButtonLabel));
                rowViewHolder.commentText.setVisibility(View.GONE);
                rowViewHolder.commentButton.setVisibility(View.GONE);
            }
        } else {
            rowViewHolder.commentText.setVisibility(View.GONE);
            rowViewHolder.commentButton.setVisibility(View.GONE);
        }

        // Each bind stores the current row index on the button, so the tag follows row recycling.
        rowViewHolder.commentButton.setTag(position);

        return convertView;
    }
}
