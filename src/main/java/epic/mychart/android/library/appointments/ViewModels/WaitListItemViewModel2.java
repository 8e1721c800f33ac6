/*
 * Row view model for a wait list entry, whose display text is the entry's offer status text,
 * resolved from a Context on demand.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import app.appointments.ui.AppointmentUtil;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.customobjects.StringProvider;

/**
 * The wait list item view model. Currently it has rows for display text
 */
public class WaitListItemViewModel2 implements ListItemViewModel {
    public StringProvider displayText;

    public WaitListItemViewModel2(final WaitListEntry waitListEntry) {
        this.displayText = new StringProvider.StringSupplierProvider(new StringProvider.StringSupplierProvider.StringSource() {
            @Override
            public String getString(Context context) {
                return AppointmentUtil.getOfferStatusText(context, waitListEntry);
            }
        });
    }

    /**
     * Returns null when displayText has been set to null. Otherwise, the text is computed afresh
     * from the entry on each call.
     */
    public String getDisplayText(Context context) {
        String displayTextToReturn = null;

        if (displayText != null) {
            displayTextToReturn = displayText.getString(context);
        }

        return displayTextToReturn;
    }
}
