/*
 * Builds the view for one goal. The layout depends on the goal type, and the first reading is
 * turned into text according to the goal's compliance type. That reading is colored by its
 * compliance class and paired with a date line. The goal text, reading and date are then joined
 * into one accessibility description, with blood pressure pairs spelled out.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.clinical.Goal;
import epic.mychart.android.library.clinical.Reading;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A fragment that displays goals
 */
public class WPPatientGoalFragment extends MyChartFragment {

    /**
     * Set in onCreate from the arguments; onCreateView needs it, so the fragment must come from
     * newInstance.
     */
    public Goal goal;

    private static final String ARG_GOAL = ".springboard.WPPatientGoalFragment#ARG_GOAL";

    /**
     * Creates a new instance of the fragment for the given goal.
     */
    public static WPPatientGoalFragment newInstance(Goal goal) {
        WPPatientGoalFragment fragment = new WPPatientGoalFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GOAL, goal);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the layout and data for the fragment.
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // While ViewUtils reports not ready, no view is created for this goal.
        if (!ViewUtils.isReady()) {
            return null;
        }

        // Blood pressure, weight and result component goals use the horizontal row, where a layout
        // listener limits the reading's width.
        boolean horizontal = goal.getGoalType() == Goal.GoalType.BLOOD_PRESSURE
                || goal.getGoalType() == Goal.GoalType.WEIGHT
                || goal.getGoalType() == Goal.GoalType.RESULT_COMPONENT;

        View view;
        // Layout depends on the display of the goal vertically or horizontally
        if (horizontal) {
            view = inflater.inflate(R.layout.wp_spr_patient_goals_item_fragment, container, false);
            LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.wp_fragment_pt_goals_item_root);
            TextView readingView = (TextView) view.findViewById(R.id.wp_fragment_pt_goals_reading);
            MaxWidthLayoutListener layoutListener = new MaxWidthLayoutListener(rootLayout, readingView);
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } else {
            view = inflater.inflate(R.layout.wp_spr_patient_goals_vertical_item_fragment, container, false);
        }

        // Get the reading info
        Reading reading = null;
        // Only the first reading in the list is shown; with no readings, reading stays null and
        // the texts below fall back to their no-reading forms.
        if (goal.getReadings().size() > 0) {
            reading = goal.getReadings().get(0);
        }
        String readingText = getReadingText(reading);
        String abbreviatedReadingText;
        // A blank reading leaves the abbreviated text empty, so the accessibility string then has
        // no reading part.
        if (StringUtils.isNullOrWhiteSpace(readingText)) {
            abbreviatedReadingText = "";
        } else if (goal.getComplianceType() == Goal.ComplianceType.NUMERIC) {
            // For a numeric reading display the last reading, otherwise the status
            abbreviatedReadingText = getContext().getString(R.string.wp_springboard_goal_last_reading, readingText);
        } else {
            abbreviatedReadingText = getContext().getString(R.string.wp_springboard_goal_status, readingText);
        }

        // Display the reading
        TextView readingView = (TextView) view.findViewById(R.id.wp_fragment_pt_goals_reading);
        // If its compliant set it to the branded color
        if (reading != null && readingText != null && Reading.ComplianceClassEnum.COMPLIANT.equals(reading.getComplianceClass())) {
            IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
            if (theme != null) {
                readingView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
            }
        } else {
            // Every reading that is not compliant, or has no text, is drawn in black instead of
            // the theme tint.
            readingView.setTextColor(ViewUtil.getColorFromResources(getResources(), R.color.wp_Black));
        }
        // Set the text to the reading
        String readingDisplayText = TextFormatter.isNullOrEmpty(readingText) ? getString(R.string.wp_fragment_pt_goal_noreading) : readingText;
        readingView.setText(TextFormatter.applyRtlFormatting(getContext(), readingDisplayText));

        // Display the goal text
        String displayText = goal.getDisplayText(getContext());
        TextView textView = (TextView) view.findViewById(R.id.wp_fragment_pt_goals_text);
        textView.setText(displayText);

        // Display the date
        String dateText;
        if (reading != null && reading.getDate() != null) {
            String formattedDate = DateUtil.formatDateOfType(getContext(), reading.getDate(), DateUtil.DateFormatType.DATE);
            dateText = getContext().getString(R.string.wp_springboard_goal_date, formattedDate);
        } else {
            dateText = getContext().getString(R.string.wp_springboard_goal_no_progress_yet);
        }
        TextView dateView = (TextView) view.findViewById(R.id.wp_fragment_pt_goals_date);
        dateView.setText(dateText);

        // Display the full goal information as one content description for accessibility
        if (goal.getGoalType() == Goal.GoalType.BLOOD_PRESSURE) {
            // Only blood pressure goals have slash pairs rewritten, in both the goal text and the
            // reading.
            displayText = formatBloodPressureForAccessibility(displayText);
            abbreviatedReadingText = formatBloodPressureForAccessibility(abbreviatedReadingText);
        }
        String accessibilityText = getContext().getString(R.string.wp_springboard_goal_accessibility_string, abbreviatedReadingText, displayText, dateText);
        view.setContentDescription(accessibilityText);

        return view;
    }

    /**
     * Returns null when there is no reading or its value is empty. Numeric goals show the raw
     * value, so "140/90" stays "140/90". Other goals map the status codes "0" to "4" to status
     * strings, so "2" gives the improving string. Any other value, such as "7", falls back to
     * getValueTitle.
     */
    public final String getReadingText(Reading reading) {
        String readingText = null;
        if (reading != null && !TextFormatter.isNullOrEmpty(reading.getValue())) {
            if (goal.getComplianceType() == Goal.ComplianceType.NUMERIC) {
                readingText = reading.getValue();
            } else if (goal.getComplianceType() != Goal.ComplianceType.NUMERIC && "0".equals(reading.getValue())) {
                readingText = getString(R.string.wp_fragment_pt_goals_not_on_track);
            } else if (goal.getComplianceType() != Goal.ComplianceType.NUMERIC && "1".equals(reading.getValue())) {
                readingText = getString(R.string.wp_fragment_pt_goals_on_track);
            } else if (goal.getComplianceType() != Goal.ComplianceType.NUMERIC && "2".equals(reading.getValue())) {
                readingText = getString(R.string.wp_fragment_pt_goals_improving);
            } else if (goal.getComplianceType() != Goal.ComplianceType.NUMERIC && "3".equals(reading.getValue())) {
                readingText = getString(R.string.wp_fragment_pt_goals_no_change);
            } else if (goal.getComplianceType() != Goal.ComplianceType.NUMERIC && "4".equals(reading.getValue())) {
                readingText = getString(R.string.wp_fragment_pt_goals_worsening);
            } else {
                readingText = reading.getValueTitle();
            }
        }
        return readingText;
    }

    /**
     * Used to listen for the global layout view change in order to bind the max width of the reading view
     */
    public class MaxWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public TextView readingView;
        public LinearLayout rootLayout;

        public MaxWidthLayoutListener(LinearLayout rootLayout, TextView readingView) {
            this.rootLayout = rootLayout;
            this.readingView = readingView;
        }

        @Override
        public void onGlobalLayout() {
            // Caps the reading at 35% of the row, so a 1000 px row limits it to 350 px.
            int maxWidth = (int) (rootLayout.getWidth() * .35);
            readingView.setMaxWidth(maxWidth);
        }
    }

    /**
     * Each digits/digits pair is replaced in turn. For "120/80 mmHg", the match "120/80" splits
     * into "120" and "80", which fill the blood pressure accessibility string, and replaceFirst
     * swaps that text in.
     */
    public final String formatBloodPressureForAccessibility(String text) {
        //Make the slashes seperated numbers accessible
        Pattern pattern = Pattern.compile("[0-9]+/[0-9]+");
        Matcher match = pattern.matcher(text);
        while (match.find()) {
            String[] split = match.group().split("/");
            String accessibilityText = getContext().getString(R.string.wp_shared_bp_accessibility_text, split[0], split[1]);
            text = text.replaceFirst(match.group(), accessibilityText);
        }
        return text;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing arguments bundle leaves goal null.
        if (args != null) {
            goal = args.getParcelable(ARG_GOAL);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
