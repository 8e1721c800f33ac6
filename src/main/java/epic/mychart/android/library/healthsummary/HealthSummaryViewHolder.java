/*
 * Holds the views of one health summary row and binds them: title and subtitle, an optional icon,
 * an optional external-data marker that opens an organization dialog, and optional inline
 * education that makes the row clickable. The adapter's onBindViewHolder calls bindTitles, setIcon
 * and bindExternalData on every bind. Because holders are reused across positions, each bind
 * method sets or clears the state it controls.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.InlineEducationView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import dialogs.OrganizationInfoDialog;

import java.util.List;

/**
 * View Holder for a item on the Health Summary Pages
 */
public class HealthSummaryViewHolder extends RecyclerView.ViewHolder {
    public View itemContainer;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;
    public ImageView externalIcon;
    public TextView externalText;
    /**
     * Looked up once in the constructor; a field stays null if the cell layout lacks that id,
     * which setIcon checks for iconView.
     */
    public InlineEducationView inlineEducationView;

    public HealthSummaryViewHolder(View v) {
        super(v);
        itemContainer = v.findViewById(R.id.wp_title_container);
        titleView = v.findViewById(R.id.wp_title_view);
        subtitleView = v.findViewById(R.id.wp_subtitle_view);
        iconView = v.findViewById(R.id.wp_health_summary_icon);
        externalIcon = v.findViewById(R.id.wp_external_data_icon);
        externalText = v.findViewById(R.id.wp_external_data_text);
        inlineEducationView = v.findViewById(R.id.wp_inline_ed);
    }

    /**
     * For external items, the source name is inserted into the format string from resources. Both
     * the icon and the text are then shown, and each opens the same organization dialog titled
     * with the item's title. Non-external rows hide both views and clear the icon's content
     * description.
     */
    public void bindExternalData(String dataSource, boolean isExternal, List<OrganizationInfo> organizations, String title, Context context) {
        if (isExternal) {
            String inexternalDataSourceName = String.format(context.getString(R.string.wp_community_datasource_from), dataSource);

            externalText.setText(inexternalDataSourceName);
            externalText.setVisibility(View.VISIBLE);

            externalIcon.setImageResource(R.drawable.wp_external_data);
            externalIcon.setVisibility(View.VISIBLE);
            externalIcon.setContentDescription(context.getString(R.string.wp_community_outside_organization_label));
            externalIcon.setOnClickListener(v -> showOrganizationsFromIcon(organizations, title, context, v));
            externalText.setOnClickListener(v -> showOrganizationsFromText(organizations, title, context, v));
        } else {
            externalIcon.setContentDescription("");
            externalText.setVisibility(View.GONE);
            externalIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless the session has provider photos and the icon view exists. In that case a
     * zero id hides the icon, and any other id shows that drawable.
     */
    public void setIcon(@DrawableRes int iconId) {
        if (Session.hasProviderPhotos() && iconView != null) {
            if (iconId != 0) {
                iconView.setImageResource(iconId);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The container click listener is set only when inline education is set, and is cleared
     * otherwise.
     */
    public void bindInlineEducation(IInlineEducationSource healthSummaryItem, PatientContext patientContext,
                             IComponentHost componentHost, FragmentActivity activity) {
        // Click state is reset first because a reused holder may carry a listener from an earlier
        // item. It is restored only when an education source exists and the education view accepts
        // it.
        itemContainer.setOnClickListener(null);
        itemContainer.setClickable(false);
        if (healthSummaryItem.hasEducationSource()) {
            boolean inlineEdSet = inlineEducationView.setInlineEducationSource(healthSummaryItem, componentHost, patientContext, null, activity);
            if (inlineEdSet) {
                itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        inlineEducationView.onInlineEducationViewClick();
                    }
                });
                inlineEducationView.setVisibility(View.VISIBLE);
            } else {
                inlineEducationView.setVisibility(View.GONE);
            }
        } else {
            inlineEducationView.setVisibility(View.GONE);
        }
    }

    /**
     * The subtitle text is set even when null or empty; its visibility then follows whether it has
     * any text.
     */
    public void bindTitles(@NonNull String title, @Nullable String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        if (!TextFormatter.isNullOrEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
    }

    //Launch the Organization Dialog when the outside organization icon is clicked.
    public static void showOrganizationsFromIcon(List<OrganizationInfo> organizations, String title, Context context, View v) {
        // The context must be a FragmentActivity, because it is cast to reach the fragment
        // manager; any other context throws ClassCastException.
        OrganizationInfoDialog.newInstance(organizations, title, true)
                .show(((FragmentActivity) context).getSupportFragmentManager(), "OrganizationInfoPopup");
    }

    //Launch the Organization Dialog when the outside organization text is clicked.
    public static void showOrganizationsFromText(List<OrganizationInfo> organizations, String title, Context context, View v) {
        // Opens the same dialog as the icon handler, reached from the external-data text, and
        // needs the same FragmentActivity context.
        OrganizationInfoDialog.newInstance(organizations, title, true)
                .show(((FragmentActivity) context).getSupportFragmentManager(), "OrganizationInfoPopup");
    }
}
