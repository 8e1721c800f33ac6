/*
 * Holds the static notice layout and binds no data.
 */
package epic.mychart.android.library.healthsummary;

import android.view.View;

public class NoImmunizationsViewHolder extends HealthSummaryViewHolder {
    public NoImmunizationsViewHolder(View v) {
        super(v);
    }
}
