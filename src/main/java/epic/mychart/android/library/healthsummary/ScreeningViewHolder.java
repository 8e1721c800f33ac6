/*
 * Renders one screening card: a title, instructions and an optional action button. bind fills
 * these three parts in order. Each text uses the server's own text when it is non-empty, and
 * otherwise a localized string chosen by screening type and status, or an empty string when no
 * case matches. The button shows only when action is required. Tapping it opens
 * WebScreeningsActivity with the screening's type and optional template as parameters and waits
 * for a result.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.core.ui.BottomButton;

import epic.mychart.android.library.R;
import epic.mychart.android.library.screenings.WebScreeningsActivity;
import epic.mychart.android.library.utilities.TextFormatter;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;

class ScreeningViewHolder extends HealthSummaryViewHolder {
    private TextView titleView;
    private TextView instructionsView;
    private BottomButton actionButton;

    public ScreeningViewHolder(View v) {
        super(v);

        // These ids come from the wp_hsu_screening layout that ImmunizationAdapter inflates for
        // screening rows.
        titleView = v.findViewById(R.id.wp_title_screening);
        instructionsView = v.findViewById(R.id.wp_instructions_screening);
        actionButton = v.findViewById(R.id.wp_screening_action_button);
    }

    public void bind(final Screening screening, final Context context) {
        bindTitle(screening, context);
        bindInstructions(screening, context);
        bindButton(screening, context);
    }

    public void bindButton(final Screening screening, final Context context) {
        // The holder can be reused for another screening, so both branches set the button's
        // visibility and a stale button never stays visible.
        if (screening.isActionRequired()) {
            setButtonText(screening, context);
            
            final View.OnClickListener onScreeningActionClicked = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openScreening(screening, context);
                }
            };
            // The listener holds this screening and context. Binding another screening replaces
            // it, so a tap always opens the current row.
            actionButton.setOnClickListener(onScreeningActionClicked);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void setButtonText(Screening screening, Context context) {
        String buttonText;

        // Only NotStarted and DocumentationRequired have labels. Any other status sets an empty
        // label, even though the button is still shown when action is required.
        switch(screening.getStatus()) {
            case NotStarted:
                buttonText = context.getString(R.string.wp_screening_button_start);
                break;

            case DocumentationRequired:
                buttonText = context.getString(R.string.wp_screening_button_docs_required);
                break;

            default:
                buttonText = "";
        }

        actionButton.setText(buttonText);
    }

    private void bindInstructions(Screening screening, Context context) {
        Screening.ScreeningType screeningType = screening.getType();
        String instructions;

        // Non-empty instructions from the screening take precedence over every type and status
        // fallback.
        if (!TextFormatter.isNullOrEmpty(screening.getInstructions())) {
            instructions = screening.getInstructions();
        } else if (screeningType == Screening.ScreeningType.Immunizations){
            // Immunization screenings have fallback text only for NotStarted and
            // DocumentationSubmitted; the other statuses leave the field empty.
            switch (screening.getStatus()) {
                case NotStarted:
                    instructions = context.getString(R.string.wp_screening_instructions_immhx_1);
                    break;
                case DocumentationSubmitted:
                    instructions = context.getString(R.string.wp_screening_instructions_immhx_3);
                    break;
                default:
                    instructions = "";
                    break;
            }
        } else {
            // Every type other than Immunizations, TB included, uses the TB strings, one for each
            // of five statuses.
            switch (screening.getStatus()) {
                case NotStarted:
                    instructions = context.getString(R.string.wp_screening_instructions_tb_1);
                    break;
                case DocumentationRequired:
                    instructions = context.getString(R.string.wp_screening_instructions_tb_2);
                    break;
                case DocumentationSubmitted:
                    instructions = context.getString(R.string.wp_screening_instructions_tb_3);
                    break;
                case FollowUpNeeded:
                    instructions = context.getString(R.string.wp_screening_instructions_tb_4);
                    break;
                case Completed:
                    instructions = context.getString(R.string.wp_screening_instructions_tb_5);
                    break;
                default:
                    instructions = "";
                    break;
            }
        }

        instructionsView.setText(instructions);
    }

    private void bindTitle(Screening s, Context context) {
        String title;
        // A non-empty display name wins; otherwise the title is chosen by type, and an unmatched
        // type gives an empty title.
        if (!TextFormatter.isNullOrEmpty(s.getDisplayName())) {
            title = s.getDisplayName();
        } else {
            switch (s.getType()) {
                case TB:
                    title = context.getString(R.string.wp_screening_title_tb);
                    break;
                case Immunizations:
                    title = context.getString(R.string.wp_screening_title_immhx);
                    break;
                default:
                    title = "";
                    break;
            }
        }
        titleView.setText(title);
        // The accessibility description puts the title into the banner summary string, with an
        // empty second argument.
        titleView.setContentDescription(context.getString(R.string.wp_screening_accessibility_banner_summary, title, ""));
    }

    private void openScreening(Screening screening, Context context) {
        Intent intent = new Intent(context, WebScreeningsActivity.class);
        ArrayList<Parameter> parameters = new ArrayList<>();
        // The type goes out as its numeric value in decimal text, not as the enum name.
        parameters.add(new Parameter("type", Integer.toString(screening.getType().getValue())));

        String templateID = screening.getTemplateId();
        // The template parameter is added only when an id is present, so an empty id sends the
        // type alone.
        if (!TextFormatter.isNullOrEmpty(templateID)) {
            parameters.add(new Parameter("template", templateID));
        }

        intent.putParcelableArrayListExtra("ExtraParameters", parameters);
        ((HealthSummaryActivity)context).startActivityForResult(intent, 1);
    }
}
