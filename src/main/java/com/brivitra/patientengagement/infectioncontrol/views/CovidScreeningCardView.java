/*
 * Fills an InfoBannerView card from a covid status. The title is the test status text, the
 * subtitle says how many days ago the latest supporting test resulted, and the subtext is the
 * screening description with the hours since it was answered. A detected result turns the title to
 * the critical color and swaps in the critical beaker icon, while other results restore the
 * title's first colors.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.model.ScreeningStatus;
import com.brivitra.patientengagement.infectioncontrol.model.TestResult;
import com.brivitra.patientengagement.infectioncontrol.model.TestResultStatus;
import com.brivitra.patientengagement.infectioncontrol.utilities.CovidDisplayRules;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Card with the patient's covid test status (with how many days ago the latest test resulted) and
 * the outcome of the latest screening questionnaire.
 */
public class CovidScreeningCardView extends InfoBannerView {

    /**
     * Holds the title's colors as laid out, captured the first time a detected result recolors it
     * so later setups can put them back. It is null until then.
     */
    @Nullable
    private ColorStateList defaultTitleColors;

    public CovidScreeningCardView(Context context) {
        super(context);
    }

    /**
     * The text of a test status; null for a status this card does not name.
     */
    @Nullable
    public static String formatStatus(Context context, @Nullable TestResultStatus status) {
        // A null or unnamed status gives null, and the card then hides its title.
        if (status == null) {
            return null;
        }
        switch (status) {
            case Detected:
                return context.getString(R.string.wp_infection_control_covid_test_status_detected);
            case NotDetected:
                return context.getString(R.string.wp_infection_control_covid_test_status_not_detected);
            case Pending:
                return context.getString(R.string.wp_infection_control_covid_test_status_pending);
            case Unknown:
                return context.getString(R.string.wp_infection_control_covid_test_status_unknown);
            default:
                return null;
        }
    }

    /**
     * @param applyTopPadding whether a card is shown above this one
     */
    public void setup(CovidStatus covidStatus, boolean applyTopPadding, @Nullable IPETheme theme) {
        Context context = getContext();
        super.setTheme(theme);

        TestResultStatus testStatus = covidStatus.getTestingStatus();
        String title = formatStatus(context, testStatus);
        String subtitle = null;
        Date resultDate = getLatestResultDate(covidStatus.getSupportingTestResults());
        // The subtitle needs both a resulted status and at least one dated result; otherwise it
        // stays null and is hidden.
        if (testStatus != null && testStatus.isResulted() && resultDate != null) {
            // Future dates clamp to 0 and toDays truncates, so a result 47 hours old counts as 1
            // day. That count picks the plural form and also fills it in.
            int daysAgo = (int) TimeUnit.MILLISECONDS.toDays(Math.max(0, System.currentTimeMillis() - resultDate.getTime()));
            subtitle = getResources().getQuantityString(R.plurals.wp_infection_control_covid_test_status_daysago, daysAgo, daysAgo);
        }
        if (testStatus == TestResultStatus.Detected) {
            // Captured only once, before the first recolor, because capturing later would save the
            // critical color as the default.
            if (defaultTitleColors == null) {
                defaultTitleColors = titleView.getTextColors();
            }
            titleView.setTextColor(CovidDisplayRules.criticalTextColor);
        } else if (defaultTitleColors != null) {
            titleView.setTextColor(defaultTitleColors);
        }

        String subtext = null;
        ScreeningStatus screeningStatus = covidStatus.getScreeningStatus();
        // NotScreened or a missing screening status leaves the subtext null and hidden.
        if (screeningStatus != null && screeningStatus != ScreeningStatus.NotScreened) {
            int hoursAgo = covidStatus.getScreeningAnswerHoursAgo();
            subtext = covidStatus.getScreeningStatusDescription();
            String screenedAgo = getResources().getQuantityString(R.plurals.wp_infection_control_covid_screening_status_screened_hours_ago, hoursAgo, hoursAgo);
            // With no description, only the hours-ago line is shown; otherwise that line goes
            // under the description on a new line.
            subtext = subtext == null ? screenedAgo : subtext + "\n" + screenedAgo;
        }

        int iconRes = testStatus == TestResultStatus.Detected ? R.drawable.beakerwithcritical_emblem : R.drawable.beaker_emblem;
        super.setCardContent(title, subtitle, subtext, iconRes, null, applyTopPadding);
    }

    /**
     * Before login the card sits on a plain white sheet.
     */
    public void applyPreloginStyle() {
        setBackgroundColor(Color.WHITE);
    }

    @Nullable
    private static Date getLatestResultDate(@Nullable List<TestResult> testResults) {
        Date latest = null;
        if (testResults != null) {
            for (TestResult testResult : testResults) {
                Date date = testResult.getResultDate();
                // Null dates are skipped, and only a strictly later date replaces the current one,
                // so among equal dates the first is kept. A null or empty list gives null.
                if (date != null && (latest == null || date.after(latest))) {
                    latest = date;
                }
            }
        }
        return latest;
    }
}
