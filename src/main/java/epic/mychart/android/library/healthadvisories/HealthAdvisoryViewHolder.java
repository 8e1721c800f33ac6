/*
 * Holds the views of one advisory row and binds an advisory's title, status, last-done text and
 * optional mark-complete action to them. bind stores the bound strings in fields, and the inner
 * click listener reads those fields when tapped, so a tap opens the mark-complete screen for the
 * advisory most recently bound. The mark-complete row is shown and themed only for the
 * mark-complete-available action.
 */
package epic.mychart.android.library.healthadvisories;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.TextFormatter;

/**
 * Class containing view holder for health advisory entries
 */
public class HealthAdvisoryViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView statusView;
    public TextView lastDoneView;
    public View separatorView;
    public LinearLayout markCompleteRoot;
    public ImageView markCompleteIcon;
    public TextView markCompleteButton;

    /**
     * These hold the last bound values so that MarkCompleteClickListener can pass them to the
     * mark-complete screen.
     */
    public String title;
    public String status;
    public String lastDone;
    public String topicId;

    public HealthAdvisoryViewHolder(View view) {
        // Views are looked up once here, so bind, which runs on every recycle, only sets content.
        super(view);
        titleView = view.findViewById(R.id.wp_title_view);
        lastDoneView = view.findViewById(R.id.wp_lastdone_view);
        statusView = view.findViewById(R.id.wp_status_view);
        markCompleteRoot = view.findViewById(R.id.wp_advisory_mark_complete_root);
        markCompleteButton = view.findViewById(R.id.wp_advisory_mark_complete_button);
        markCompleteIcon = view.findViewById(R.id.wp_advisory_mark_complete_icon);
        separatorView = view.findViewById(R.id.wp_advisory_separator);
    }

    public void bind(String title, String lastCompleted, String status, int statusColor, String topicId, HealthAdvisoryUtils.HealthAdvisoryActions action) {

        this.title = title;
        this.status = status;
        this.lastDone = lastCompleted;
        this.topicId = topicId;

        titleView.setText(this.title);
        // statusColor must already be a resolved color value, not a resource ID.
        statusView.setTextColor(statusColor);
        statusView.setText(this.status);
        // Null or empty last-done text hides the view with GONE so it takes no space, and the text
        // is cleared so a recycled row shows nothing stale.
        if (!TextFormatter.isNullOrEmpty(this.lastDone)) {
            lastDoneView.setText(this.lastDone);
            lastDoneView.setVisibility(View.VISIBLE);
        } else {
            lastDoneView.setText("");
            lastDoneView.setVisibility(View.GONE);
        }

        if (action != null) {
            switch (action) {
                case MARK_COMPLETE_AVAILABLE:
                    separatorView.setVisibility(View.VISIBLE);
                    markCompleteRoot.setVisibility(View.VISIBLE);
                    markCompleteIcon.setVisibility(View.VISIBLE);
                    markCompleteButton.setVisibility(View.VISIBLE);

                    // A new listener is set on every bind; it reads the holder's fields at click
                    // time rather than capturing them now.
                    markCompleteRoot.setOnClickListener(new MarkCompleteClickListener());
                    markCompleteRoot.setClickable(true);

                    // Theming runs only when the current organization has a theme; otherwise the
                    // icon and button keep the colors from the layout.
                    IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                    if (theme != null) {
                        UiUtil.colorifyDrawable(itemView.getContext(), markCompleteIcon.getDrawable());
                        markCompleteButton.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.TINT_COLOR));
                    }
                    break;
                default:
                    // Any other action hides the separator and the mark-complete root.
                    separatorView.setVisibility(View.GONE);
                    markCompleteRoot.setVisibility(View.GONE);
                    break;

            }
        }
    }

    public class MarkCompleteClickListener implements View.OnClickListener {

        public MarkCompleteClickListener() {
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            Intent intent = HealthAdvisoryMarkCompleteActivity.createIntent(context, title, status, lastDone, topicId);
            Activity activity = (Activity) context;
            // Request code 1 identifies this launch when the result comes back to the hosting
            // activity's onActivityResult.
            activity.startActivityForResult(intent, 1);
        }
    }
}
