/*
 * A list row with a fixed visit-guide label that forwards taps to its listener.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.StringProvider;

public class VisitGuideRowViewModel implements ListItemViewModel {

    public interface VisitGuideRowListener {
        public void onVisitGuideClicked();
    }

    public StringProvider text;
    public VisitGuideRowListener listener;

    /**
     * The label comes from a string resource at construction, and setText can replace it later.
     */
    public VisitGuideRowViewModel(VisitGuideRowListener listener) {
        this.listener = listener;
        setText(new StringProvider.FormattedResourceProvider(
                R.string.wp_appointments_list_view_visit_guide_label));
    }

    /**
     * With a null listener, a tap does nothing rather than throwing.
     */
    public void onClick() {
        if (listener == null) {
            return;
        }

        listener.onVisitGuideClicked();
    }

    public String getText(Context context) {
        // Returns null when the text has been set to null.
        return text == null ? null : text.getString(context);
    }

    public void setText(StringProvider text) {
        this.text = text;
    }
}
