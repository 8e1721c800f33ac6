package epic.mychart.android.library.messages;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.general.CustomStrings;

import java.util.ArrayList;
import java.util.List;

public final class MessageUtils {

    /**
     * Returns the viewer names of the given list of viewers, joined by the primary list separator.
     * Viewers without a name are skipped.
     * @param context The context from which to get the separator string.
     * @param viewers The list of viewers.
     * @return The joined names.
     */
    public static String joinViewerNames(Context context, ArrayList<MessageViewer> viewers) {
        String separator = CustomStrings.getString(context, CustomStrings.StringType.LIST_SEPARATOR_PRIMARY);
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        for (MessageViewer viewer : viewers) {
            // Null or blank names are skipped before the separator check, so no doubled or leading
            // separator appears.
            if (StringUtils.isNullOrWhiteSpace(viewer.getName())) {
                continue;
            }
            
            // The separator only goes between names. For example, "A", blank, "B" gives "A",
            // separator, "B". An empty list, or one with only blank names, gives "".
            if (!isFirst) {
                sb.append(separator);
            }
            sb.append(viewer.getName());
            isFirst = false;
        }

        return sb.toString();
    }

    public static String getRecipientDisplayName(MessageRecipient recipient) {
        String legalName = recipient.getLegalName();
        // Falls back to getName when the legal name is null or whitespace.
        if (!StringUtils.isNullOrWhiteSpace(legalName)) {
            return legalName;
        }
        
        return recipient.getName();
    }

    /**
     * Returns a char sequence array containing the names of the viewers in the list.
     * @param viewers The list.
     * @return The char sequence array.
     */
    public static CharSequence[] toCharSequences(List<MessageViewer> viewers) {
        // Unlike joinViewerNames, blank names are kept, so index i always matches viewers.get(i).
        CharSequence[] retVal = new CharSequence[viewers.size()];
        for (int i = 0; i < viewers.size(); ++i) {
            retVal[i] = viewers.get(i).getName();
        }
        return retVal;
    }
}
