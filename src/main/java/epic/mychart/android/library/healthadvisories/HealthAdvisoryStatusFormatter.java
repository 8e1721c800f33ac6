/*
 * Turns one Health Advisory into a status sentence, a formatted date and a color resource id for
 * display in a list. formatStatus writes into builders and a MutableInt that the caller owns, so
 * the same buffers can be reused from row to row. A pending update takes priority over everything
 * else. Next comes a due-date override for Overdue or Due advisories. Otherwise a switch on the
 * status picks the color, the date source and the string. getLastDoneText separately produces the
 * "last done" line and leaves it empty where the status line already shows that date.
 */
package epic.mychart.android.library.healthadvisories;

import android.content.Context;
import android.util.MutableInt;

import epic.mychart.android.library.R;
import epic.mychart.android.library.healthadvisories.HealthAdvisory.Status;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * Formats Health Advisories for presentation in a Health Advisory list
 */
public final class HealthAdvisoryStatusFormatter {
    /**
     * finalStatus and finalDate are cleared on entry, but statusColor is assigned only in the
     * override branch and the named switch cases. In the pending-update branch and the default
     * case it keeps whatever value the caller put there.
     */
    public static void formatStatus(HealthAdvisory advisory, Context context, StringBuilder finalStatus,
                               StringBuilder finalDate, MutableInt statusColor, StringBuilder tempBuilder){

        Status status;

        finalStatus.setLength(0);
        finalDate.setLength(0);

        String dueDate = advisory.getDueDateOverride();
        status = advisory.getStatus();


        // A pending update outranks the advisory's status. The text uses the date the update was
        // entered, and if that date formats to an empty string, the status text is left empty.
        if (advisory.getUpdateInfo() != null && advisory.getUpdateInfo().isUpdatePending()) {
            tempBuilder.setLength(0);
            finalDate.append(DateUtil.formatDateOnly(context, advisory.getUpdateInfo().getEnteredDate()));
            if (!TextFormatter.isNullOrEmpty(finalDate)) {
                finalStatus.append(context.getString(R.string.wp_advisory_status_pendingwithdate, finalDate));
            } else {
                finalStatus.setLength(0);
            }
        }
        else {
            // The override is used only for Overdue or Due. With a Due status and an override of
            // "See your doctor", the text is the override and the color is Due. Any other status
            // ignores the override and goes through the switch.
            if (!TextFormatter.isNullOrEmpty(dueDate) && (status == Status.Overdue || status == Status.Due)) {
                finalStatus.append(advisory.getDueDateOverride());
                // A due date override of "<blank>" shows no status text.
                if (finalStatus.toString().equalsIgnoreCase("<blank>")) {
                    finalStatus.setLength(0);
                }
                if (status == Status.Overdue) {
                    statusColor.value = R.color.wp_HealthAdvisory_Overdue;
                } else {
                    statusColor.value = R.color.wp_HealthAdvisory_Due;
                }
            } else {
                // Each dated case formats its date into finalDate, then picks the "with date"
                // string if the result is non-empty and the plain string otherwise. Overdue,
                // NotDue, Due and DueSoon use the due date; Completed and Addressed use the
                // last-done date; Postponed uses the postponed date.
                switch (status) {
                    case Overdue:
                        statusColor.value = R.color.wp_HealthAdvisory_Overdue;
                        finalDate.append(DateUtil.formatDateOnly(context, advisory.getDueDate()));
                        if (TextFormatter.isNullOrEmpty(finalDate)) {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_overdue));
                        } else {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_overduewithdate, finalDate));
                        }
                        break;

                    case NotDue:
                        statusColor.value = R.color.wp_HealthAdvisory_NotDue;
                        finalDate.append(DateUtil.formatDateOnly(context, advisory.getDueDate()));
                        if (TextFormatter.isNullOrEmpty(finalDate)) {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_notdue));
                        } else {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_notduewithdate, finalDate));
                        }
                        break;

                    case Due:
                        statusColor.value = R.color.wp_HealthAdvisory_Due;
                        finalDate.append(DateUtil.formatDateOnly(context, advisory.getDueDate()));
                        if (TextFormatter.isNullOrEmpty(finalDate)) {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_due));
                        } else {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_duewithdate, finalDate));
                        }
                        break;

                    case DueSoon:
                        statusColor.value = R.color.wp_HealthAdvisory_DueSoon;
                        finalDate.append(DateUtil.formatDateOnly(context, advisory.getDueDate()));
                        if (TextFormatter.isNullOrEmpty(finalDate)) {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_duesoon));
                        } else {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_duesoonwithdate, finalDate));
                        }
                        break;

                    // These two statuses share the never-due color and the plain not-due text, and
                    // finalDate stays empty.
                    case AgedOut:
                    case Excluded:
                        statusColor.value = R.color.wp_HealthAdvisory_NeverDue;
                        finalStatus.append(context.getString(R.string.wp_advisory_status_notdue));
                        break;

                    case Completed:
                        statusColor.value = R.color.wp_HealthAdvisory_Completed;
                        finalDate.append(DateUtil.formatDateOnly(context, advisory.getLastDoneDate()));
                        if (TextFormatter.isNullOrEmpty(finalDate)) {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_completed));
                        } else {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_completedwithdate, finalDate));
                        }
                        break;

                    case Addressed:
                        statusColor.value = R.color.wp_HealthAdvisory_Addressed;
                        finalDate.append(DateUtil.formatDateOnly(context, advisory.getLastDoneDate()));
                        if (TextFormatter.isNullOrEmpty(finalDate)) {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_addressed));
                        } else {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_addressedwithdate, finalDate));
                        }
                        break;

                    case Postponed:
                        statusColor.value = R.color.wp_HealthAdvisory_Postponed;
                        finalDate.append(DateUtil.formatDateOnly(context, advisory.getPostponedDate()));
                        if (TextFormatter.isNullOrEmpty(finalDate)) {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_postponed));
                        } else {
                            finalStatus.append(context.getString(R.string.wp_advisory_status_postponedwithdate, finalDate));
                        }
                        break;

                    default:
                        // Unlisted statuses show the advisory's own status text inside the
                        // unknown-status string.
                        finalStatus.append(context.getString(R.string.wp_advisory_status_unknown, advisory.getStatusText()));
                        break;
                }
            }
        }
    }

    /**
     * Returns the text for the last done date in a Health Advisory
     * @param advisory used to grab last done text
     * @param context used to grab localized strings
     * @return the text for the last done date
     */
    public static String getLastDoneText(HealthAdvisory advisory, Context context) {
        String lastDone;
        Status status = advisory.getStatus();
        // Completed and Addressed are excluded because their status line already carries the
        // last-done date. Without a last-done date the method returns an empty string rather than
        // null.
        if (advisory.getLastDoneDate() != null && status != Status.Addressed && status != Status.Completed) {
            lastDone = context.getString(R.string.wp_advisories_lastdone, DateUtil.formatDateOnly(context, advisory.getLastDoneDate()));
        }
        else {
            lastDone = "";
        }
        return lastDone;
    }
}
