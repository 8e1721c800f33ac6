/*
 * Turns a test result detail into display pieces. These are the ordered list of visible sections
 * for the detail screen, styled text for component values and names, specimen lines, and spoken
 * accessibility descriptions. buildRows builds each candidate section and keeps it only if it
 * reports itself visible, while counting the content sections. That count is handed to the
 * no-information section near the end of the list. The remaining methods are standalone static
 * text builders that choose a string resource or a text style from which fields are present.
 */
package testresults.helpers;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestComponent;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.TestSpecimen;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;

import java.util.ArrayList;
import java.util.List;

import app.testresult.rows.AddendaSection;
import app.testresult.rows.CommentSection;
import app.testresult.rows.ComponentDetailSection;
import app.testresult.rows.ComponentListSection;
import app.testresult.rows.ImpressionRow;
import app.testresult.rows.ImpressionSection;
import app.testresult.rows.MessageActionSection;
import app.testresult.rows.MoreDataRow;
import app.testresult.rows.MoreInfoRow;
import app.testresult.rows.NarrativeRow;
import app.testresult.rows.NoInfoRow;
import app.testresult.rows.NoteRow;
import app.testresult.rows.StatusRow;
import app.testresult.rows.TestHeaderRow;
import app.testresult.rows.TestImagesRow;
import app.testresult.rows.TestResultSection;
import app.testresult.rows.TranscriptionRow;
import app.testresult.listeners.DetailActionListener;

/**
 * Helper class for building TestResultSections for displaying a TestResultDetail.
 */

public final class TestResultFormatter {

    /**
     * Returns 1 when the section was added and 0 otherwise, so callers can sum the returns to
     * count visible sections.
     */
    public static int addIfVisible(TestResultSection row, List<TestResultSection> rows) {
        if (row.shouldShow()) {
            rows.add(row);
            return 1;
        }

        return 0;
    }

    /**
     * Constructs styled text for the current value of a component.
     */
    public static CharSequence buildValueText(Context context, TestComponent component) {
        // An abnormal component gets the abnormal value style; every other component gets the
        // plain value style.
        int appearanceResId = component.isAbnormal() ?
                R.style.WP_Text_TestResultValueAbnormal :
                R.style.WP_Text_TestResultValue;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A blank value yields null rather than an empty styled string.
        if (StringUtils.isNullOrWhiteSpace(component.getValue()))
            return null;

        builder.append(component.getValue());
        // The span covers the whole appended value, from 0 to its length.
        builder.setSpan(new TextAppearanceSpan(context, appearanceResId), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static String buildSpecimenText(Context context, TestResultDetail testResult) {
        ArrayList<String> rowTexts = new ArrayList<>();
        // A missing result or a missing specimen list returns null. An existing list whose
        // specimens all produce no text returns an empty string instead.
        if (testResult == null || testResult.getSpecimens() == null) {
            return null;
        }

        for (TestSpecimen specimen : testResult.getSpecimens().getObjectList()) {
            String specimenRowText = buildSpecimenLine(context, specimen);
            // Specimens that produce no line are skipped, so no blank lines appear in the joined
            // text.
            if (!TextFormatter.isNullOrEmpty(specimenRowText)) {
                rowTexts.add(specimenRowText);
            }
        }
        // Lines are separated by newlines with none at the end. Two specimens, one with only a
        // type and one with nothing, give a single line.
        return TextUtils.join("\n", rowTexts);
    }

    /**
     * Builds the string which should be displayed for a specimen, combining the string for the
     * specimens source, type and collection date, according to the set of details present.
     */
    public static String buildSpecimenLine(Context context, TestSpecimen specimen) {
        // Without a collection instant the date is empty, which makes hasDate false below.
        String collectionDate = specimen.getCollectionInstant() != null ? DateUtil.formatDateOnly(context, specimen.getCollectionInstant()) : "";
        final boolean hasDate = !StringUtils.isNullOrWhiteSpace(collectionDate);
        final boolean hasSource = !StringUtils.isNullOrWhiteSpace(specimen.getSource());
        final boolean hasType = !StringUtils.isNullOrWhiteSpace(specimen.getType());

        // Checks run from the most complete combination down to single fields, so the first match
        // always uses every detail that is present. With a date and a type but no source, the
        // first two checks fail and the date-type string is used. With nothing present, the method
        // returns null.
        if (hasDate && hasSource && hasType) {
            return context.getString(R.string.wp_test_results_collection_date_source_type, collectionDate, specimen.getSource(), specimen.getType());
        }
        if (hasDate && hasSource) {
            return context.getString(R.string.wp_test_results_collection_date_source, collectionDate, specimen.getSource());
        }
        if (hasDate && hasType) {
            return context.getString(R.string.wp_test_results_collection_date_type, collectionDate, specimen.getType());
        }
        if (hasSource && hasType) {
            return context.getString(R.string.wp_test_results_collection_source_type, specimen.getSource(), specimen.getType());
        }
        if (hasDate) {
            return context.getString(R.string.wp_test_results_collection_date, collectionDate);
        }
        if (hasSource) {
            return context.getString(R.string.wp_test_results_collection_source, specimen.getSource());
        }
        if (hasType) {
            return context.getString(R.string.wp_test_results_collection_type, specimen.getType());
        }
        return null;
    }

    public static List<TestResultSection> buildRows(TestResultDetail testResult, DetailActionListener listener, IComponentHost componentHost, FragmentActivity activity, String orgId, PatientContext patientContext) {
        List<TestResultSection> rows = new ArrayList<>();

        // A null result gives an empty list rather than null.
        if (testResult == null) {
            return rows;
        }

        // Counts only content sections. The more-info and header sections above the counter are
        // added without being counted.
        int rowCount = 0;
        addIfVisible(new MoreInfoRow(testResult, listener), rows);
        addIfVisible(new TestHeaderRow(testResult, listener, componentHost, activity, orgId, patientContext), rows);
        rowCount += addIfVisible(new MoreDataRow(testResult, listener), rows);
        rowCount += addIfVisible(new CommentSection(testResult, listener), rows);
        rowCount += addIfVisible(new NoteRow(testResult, listener), rows);
        rowCount += addIfVisible(new AddendaSection(testResult, listener), rows);
        rowCount += addIfVisible(new TranscriptionRow(testResult, listener), rows);
        rowCount += addIfVisible(new ImpressionSection(testResult, listener), rows);
        rowCount += addIfVisible(new NarrativeRow(testResult, listener), rows);
        rowCount += addIfVisible(new ImpressionRow(testResult, listener), rows);
        rowCount += addIfVisible(new TestImagesRow(testResult, listener), rows);

        ArrayList<TestComponent> singleComponents = new ArrayList<>();
        List<TestComponent> multiComponents = new ArrayList<>();
        // Components with a non-blank HTML value each get their own detail section. All other
        // components are grouped into one list section.
        for (TestComponent component : testResult.getComponents().getObjectList()) {
            if (!StringUtils.isNullOrWhiteSpace(component.getHtmlValue())) {
                multiComponents.add(component);
            } else {
                singleComponents.add(component);
            }
        }

        // The grouped list adds at most 1 to the count, however many components it holds. For
        // example, visible comments plus two HTML components make rowCount 3.
        rowCount += addIfVisible(new ComponentListSection(singleComponents, listener), rows);
        for (TestComponent component : multiComponents) {
            rowCount += addIfVisible(new ComponentDetailSection(component, listener), rows);
        }

        // The no-information section is given the content count. The status and message sections
        // that follow are added without being counted. List order is the order of these calls.
        addIfVisible(new NoInfoRow(rowCount), rows);
        addIfVisible(new StatusRow(testResult), rows);
        addIfVisible(new MessageActionSection(testResult, listener), rows);

        return rows;
    }

    /**
     * Constructs a string to describe the name of a component and its units.
     */
    public static CharSequence buildNameText(Context context, TestComponent component) {
        // The name style marks abnormal components; the unit always uses the secondary subhead
        // style.
        int valueAppearanceId = component.isAbnormal() ? R.style.WP_Text_Body_Abnormal : R.style.WP_Text_Body;

        // In right-to-left layouts the unit and name swap places, so the name still comes first in
        // reading order.
        boolean isRightToLeft = context.getResources().getBoolean(R.bool.wp_is_right_to_left);
        if (!isRightToLeft) {
            return TextFormatter.buildStyledTextNbsp(context, component.getName(), valueAppearanceId, component.getUnit(), R.style.WP_Text_Subhead_Secondary);
        }
        return TextFormatter.buildStyledTextNbsp(context, component.getUnit(), R.style.WP_Text_Subhead_Secondary, component.getName(), valueAppearanceId);
    }

    /**
     * Builds descriptions that will be given to accessibility services for components.
     * This is just for the text description.
     */
    public static String buildComponentDescription(Context context, TestComponent component) {
        String description;
        boolean isAbnormal = component.isAbnormal();
        String range = component.getReferenceRangeText();

        // Four yes/no checks pick one of sixteen string resources: whether a unit is present,
        // whether a range is present, whether the value is abnormal, and whether there are
        // comments. Format arguments always follow the order name, value, unit, range, comments,
        // leaving out the absent ones. For example, a unit, no range, a normal value and no
        // comments select the value-unit string with name, value and unit.
        if (TextFormatter.isNullOrEmpty(component.getUnit())) {
            if (TextFormatter.isNullOrEmpty(range)) {
                if (isAbnormal) {
                    if (TextFormatter.isNullOrEmpty(component.getComponentComments())) {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_abnormal, component.getName(), component.getValue());
                    } else {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_abnormal_comments, component.getName(), component.getValue(), component.getComponentComments());
                    }
                } else {
                    if (TextFormatter.isNullOrEmpty(component.getComponentComments())) {
                        description = context.getString(R.string.wp_testdetail_acc_component_value, component.getName(), component.getValue());
                    } else {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_comments, component.getName(), component.getValue(), component.getComponentComments());
                    }
                }
            } else {
                if (isAbnormal) {
                    if (TextFormatter.isNullOrEmpty(component.getComponentComments())) {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_range_abnormal, component.getName(), component.getValue(), range);
                    } else {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_range_abnormal_comments, component.getName(), component.getValue(), range, component.getComponentComments());
                    }
                } else {
                    if (TextFormatter.isNullOrEmpty(component.getComponentComments())) {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_range, component.getName(), component.getValue(), range);
                    } else {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_range_comments, component.getName(), component.getValue(), range, component.getComponentComments());
                    }
                }
            }
        } else {
            // From here on the unit is present, so the unit argument comes right after the value
            // in each string.
            if (TextFormatter.isNullOrEmpty(range)) {
                if (isAbnormal) {
                    if (TextFormatter.isNullOrEmpty(component.getComponentComments())) {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_unit_abnormal, component.getName(), component.getValue(), component.getUnit());
                    } else {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_unit_abnormal_comments, component.getName(), component.getValue(), component.getUnit(), component.getComponentComments());
                    }
                } else {
                    if (TextFormatter.isNullOrEmpty(component.getComponentComments())) {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_unit, component.getName(), component.getValue(), component.getUnit());
                    } else {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_unit_comments, component.getName(), component.getValue(), component.getUnit(), component.getComponentComments());
                    }
                }
            } else {
                if (isAbnormal) {
                    if (TextFormatter.isNullOrEmpty(component.getComponentComments())) {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_unit_range_abnormal, component.getName(), component.getValue(), component.getUnit(), range);
                    } else {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_unit_range_abnormal_comments,
                                component.getName(), component.getValue(), component.getUnit(), range, component.getComponentComments());
                    }
                } else {
                    if (TextFormatter.isNullOrEmpty(component.getComponentComments())) {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_unit_range, component.getName(), component.getValue(), component.getUnit(), range);
                    } else {
                        description = context.getString(R.string.wp_testdetail_acc_component_value_unit_range_comments,
                                component.getName(), component.getValue(), component.getUnit(), range, component.getComponentComments());
                    }
                }
            }
        }
        return description;
    }
}
