/*
 * Builds an alert dialog listing data source organizations, with one inflated row per
 * PEOrganizationInfo. Each row has a logo loaded asynchronously and a title whose text depends on
 * flags. The newInstance overloads pack the list, the title and three flags into the arguments
 * bundle, onCreate unpacks them into fields, and onCreateDialog reads those fields to build the
 * rows. In dedup mode a row shows the organization's refresh status; otherwise it shows an error
 * badge and a message chosen from the organization's link status, which CommunityLinkStatus maps
 * from an integer to named values.
 */
package com.brivitra.patientengagement.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment used to display a list of data source organizations
 */

public class H2GDataSourceFragment extends DialogFragment {

    private static final String ARG_ORGINFO = "ARG_ORGINFO";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_DEDUP_DATA_SOURCE = "ARG_DEDUP_DATA_SOURCE";
    private static final String ARG_SHOULD_SHOW_UPTODATE_STRING = "ARG_SHOULD_SHOW_UPTODATE_STRING";
    private static final String ARG_SHOULD_SHOW_ORG_ERROR_TEXT = "ARG_SHOULD_SHOW_ORG_ERROR_TEXT";

    /**
     * Enum defining possible Community Link Status values
     */
    public enum CommunityLinkStatus {
        /**
         * Values are not contiguous: they run 0 through 7 and then jump to 1000, so code must
         * compare by getValue rather than by ordinal.
         */
        Blank(0),
        Success(1),
        SessionTokenRequested(2),
        SessionTokenObtained(3),
        SessionTokenFailed(4),
        TicketObtained(5),
        TicketFailed(6),
        DataRequestFailed(7),
        MissingDataDueToInactiveAccount(1000);

        private int _value;

        /**
         * @param inValue the value of this enum member
         */
        CommunityLinkStatus(int inValue)
        {
            _value = inValue;
        }

        /**
         * Gets a value of this enum
         * @return an integer value representing the name of the code
         */
        public int getValue() { return _value;}

        /**
         * Get CommunityLinkStatus by its value
         *
         * @param inCommunityLinkStatusValue the value which belongs to CommunityLinkStatus
         * @return CommunityLinkStatus
         */
        public static CommunityLinkStatus getEnum(int inCommunityLinkStatusValue) {
            // Linear search over all constants; any integer with no match, such as 8, falls back
            // to Blank rather than returning null.
            for (CommunityLinkStatus status : values()) {
                if (status._value == inCommunityLinkStatusValue)
                    return status;
            }
            return Blank;
        }
    }

    public static final String ORG_INFO_POPUP = "OrganizationInfoPopup";
    private List<PEOrganizationInfo> _orgInfo;
    private String _title;
    private boolean _dedupDataSource;
    private boolean _shouldShowUpToDateString;
    private boolean _shouldShowOrgErrorText;

    /**
     * Defaults are dedupDataSource false, shouldShowUpToDateString true and, through the overload
     * chain, shouldShowOrgErrorText true.
     */
    public static H2GDataSourceFragment newInstance(List<PEOrganizationInfo> orgs, String title) {
        return newInstance(orgs, title, false, true);
    }

    public static H2GDataSourceFragment newInstance(List<PEOrganizationInfo> orgs, String title, boolean dedupDataSource ) {
        return newInstance(orgs, title, dedupDataSource, true);
    }

    public static H2GDataSourceFragment newInstance(List<PEOrganizationInfo> orgs, String title, boolean dedupDataSource, boolean shouldShowUpToDateString) {
        return newInstance(orgs, title, dedupDataSource, shouldShowUpToDateString, true);
    }

    /**
     * The list is cast to an ArrayList of Parcelable, so callers must pass an ArrayList whose
     * elements are parcelable; any other List type throws ClassCastException here.
     */
    public static H2GDataSourceFragment newInstance(List<PEOrganizationInfo> orgs, String title, boolean dedupDataSource, boolean shouldShowUpToDateString, boolean shouldShowOrgErrorText) {
        H2GDataSourceFragment datasourceFragment = new H2GDataSourceFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_ORGINFO, (ArrayList<? extends Parcelable>) orgs);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_DEDUP_DATA_SOURCE, dedupDataSource);
        args.putBoolean(ARG_SHOULD_SHOW_UPTODATE_STRING, shouldShowUpToDateString);
        args.putBoolean(ARG_SHOULD_SHOW_ORG_ERROR_TEXT, shouldShowOrgErrorText);
        datasourceFragment.setArguments(args);
        return datasourceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are copied in onCreate so that onCreateDialog, which runs later in the
        // lifecycle, can read the fields; without arguments every flag keeps its default false and
        // the list stays null.
        final Bundle args = getArguments();
        if (args != null) {
            _orgInfo = args.getParcelableArrayList(ARG_ORGINFO);
            _title = args.getString(ARG_TITLE);
            _dedupDataSource = args.getBoolean(ARG_DEDUP_DATA_SOURCE);
            _shouldShowUpToDateString = args.getBoolean(ARG_SHOULD_SHOW_UPTODATE_STRING);
            _shouldShowOrgErrorText = args.getBoolean(ARG_SHOULD_SHOW_ORG_ERROR_TEXT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View contents = getActivity().getLayoutInflater().inflate(R.layout.wp_h2g_datasource_fragment, null);
        final TextView titleView = contents.findViewById(R.id.wp_community_datasource_title);
        titleView.setText(_title);

        final LinearLayout orgViewHolder = contents.findViewById(R.id.wp_community_datasource_listroot);
        // Each row is inflated against orgViewHolder without being attached, so it gets layout
        // params from the parent; it is attached at the end of the loop body.
        for (final PEOrganizationInfo org : _orgInfo) {
            final LinearLayout dataSourceItem = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.wp_h2g_datasource_item, orgViewHolder, false);
            final ImageView portraitUrl = (ImageView) dataSourceItem.findViewById(R.id.wp_community_datasource_logo);
            displayOrganizationLogo(org, portraitUrl);

            final TextView orgTitle = dataSourceItem.findViewById(R.id.wp_community_datasource_name);
            String orgName = org.getOrganizationName();
            Date lastRefreshDate = org.getLastRefreshDate();
            // Example: a Dxr-linked organization with a refresh date shows its name, a newline and
            // the formatted last-refresh text; a Dxr one without a date shows the out-of-date
            // text; a non-Dxr one shows the up-to-date text or, when that flag is false, an empty
            // second line after the newline.
            if (_dedupDataSource) {
                orgTitle.setText(orgName + "\n" +
                        ((org.getOrganizationLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr.getValue())?(
                            lastRefreshDate != null?
                            getString(R.string.wp_community_organization_last_refresh_date, DateUtil.getDateString(lastRefreshDate, DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR)) :
                            getString(R.string.wp_community_organization_out_of_date_missing)
                        ) : (
                                (_shouldShowUpToDateString)?
                                        getString(R.string.wp_community_organization_up_to_date) : "")
                        ));
            } else {
                // In non-dedup mode every row shows the error indicator; only the badge and the
                // message depend on the link status.
                final ImageView errorIndicator = (ImageView) dataSourceItem.findViewById(R.id.wp_community_datasource_error_indicator);
                int errorIndicatorResource;
                int orgNameDataSourceRule;

                // Inactive accounts get the broken-link badge and the inactive-account message
                // wrapping the name, whatever the value of _shouldShowOrgErrorText.
                if (org.getLinkStatus() == CommunityLinkStatus.MissingDataDueToInactiveAccount.getValue()) {
                    errorIndicatorResource = R.drawable.wp_brokenlink_badge;
                    orgName = getString(R.string.wp_community_inactive_account_error, orgName);
                } else {
                    // All other statuses get the yield badge and, when enabled, the generic
                    // connection message, and the indicator is realigned to the top of the logo
                    // instead of its bottom.
                    errorIndicatorResource = R.drawable.yield_yellow;
                    if (_shouldShowOrgErrorText) {
                        orgName = getString(R.string.wp_community_generic_connection_error, orgName);
                    }
                    orgNameDataSourceRule = R.id.wp_community_datasource_logo;
                    RelativeLayout.LayoutParams errorIndicatorLayoutParams = (RelativeLayout.LayoutParams) errorIndicator.getLayoutParams();
                    errorIndicatorLayoutParams.addRule(RelativeLayout.ALIGN_TOP, orgNameDataSourceRule);
                    errorIndicatorLayoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    errorIndicator.setLayoutParams(errorIndicatorLayoutParams);
                }
                errorIndicator.setImageResource(errorIndicatorResource );
                errorIndicator.setVisibility(View.VISIBLE);

                orgTitle.setText(orgName);
            }

            orgViewHolder.addView(dataSourceItem);
        }

        // The OK button only dismisses; no result is reported back to the caller.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setView(contents);
        return builder.create();
    }

    /**
     * Loads the logo through ImageLoader and, on success, wraps the bitmap in a
     * CircularBitmapDrawable, passing the portrait default background colour for both colour
     * arguments; on failure the ImageView is left as inflated.
     */
    private void displayOrganizationLogo(final PEOrganizationInfo orgInfo, final ImageView organizationLogo) {
        int textColorID = R.color.wp_portrait_default_background;
        final int textColor = getContext().getResources().getColor(textColorID);

        ImageLoader.loadImage(getContext(), orgInfo, new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable bitmap, IImageDataSource dataSource) {
                final CircularBitmapDrawable circularBitmap = new CircularBitmapDrawable(
                        getContext(),
                        bitmap.getBitmap(),
                        ' ',
                        textColor,
                        textColor,
                        1f);
                organizationLogo.setImageDrawable(circularBitmap);
            }

            @Override
            public void onImageLoadFailed(IImageDataSource dataSource) { }
        });
    }

    /**
     * These three lifecycle overrides only call the superclass and add no behaviour.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
