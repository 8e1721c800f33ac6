/*
 * Shows a dialog listing organizations, each row with a logo and a name, and reports the tapped
 * one to a listener. newInstance packs the list and title into arguments, onCreate reads them back
 * into fields, and onCreateDialog inflates one row per organization into the list container. The
 * listener is kept only in a field, not in the arguments, so the host must set it again on any new
 * fragment instance.
 */
package community;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtil;

import java.util.ArrayList;
import java.util.List;

public class OrganizationSelectDialogFragment extends DialogFragment {
    public interface OrganizationSelectListener {
        void onOrganizationSelected(OrganizationInfo orgInfo);
    }

    private static final String ARG_ORGINFO = "ARG_ORGINFO";
    private static final String ARG_TITLE = "ARG_TITLE";

    public List<OrganizationInfo> organizations;
    public String title;
    public OrganizationSelectListener listener;

    public static OrganizationSelectDialogFragment newInstance(List<OrganizationInfo> organizations, String title) {
        Bundle args = new Bundle();
        // The cast requires the caller to pass an ArrayList.
        // CommunityUpdateManager.fetchOrganizations gives its callback one.
        args.putParcelableArrayList(ARG_ORGINFO, (ArrayList<OrganizationInfo>) organizations);
        args.putString(ARG_TITLE, title);

        OrganizationSelectDialogFragment fragment = new OrganizationSelectDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields are filled from the arguments set in newInstance. Without arguments,
        // organizations stays null.
        Bundle args = getArguments();
        if (args != null) {
            organizations = getArguments().getParcelableArrayList(ARG_ORGINFO);
            title = args.getString(ARG_TITLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the view is handed to the AlertDialog as its content.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.wp_community_datasource_fragment, null);

        TextView titleView = (TextView)headerView.findViewById(R.id.wp_community_datasource_title);
        titleView.setText(title);

        LinearLayout listRoot = (LinearLayout)headerView.findViewById(R.id.wp_community_datasource_listroot);

        // Each row is tagged with its index so that the click handler can find its organization.
        // For example, tapping the third row reads tag 2 and passes organizations.get(2).
        for (int orgIndex = 0; orgIndex < organizations.size(); orgIndex++) {
            LinearLayout orgItemContents = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.wp_community_datasource_item, listRoot, false);
            orgItemContents.setTag(orgIndex);

            ImageView imageView = orgItemContents.findViewById(R.id.wp_community_datasource_logo);
            CommunityUtil.loadOrganizationIcon(getContext(), organizations.get(orgIndex), imageView);

            ((TextView)orgItemContents.findViewById(R.id.wp_community_datasource_name)).setText(organizations.get(orgIndex).getOrganizationName());

            orgItemContents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored when no listener is set, and a tap does not itself dismiss
                    // the dialog.
                    if (listener != null) {
                        listener.onOrganizationSelected(organizations.get((int)view.getTag()));
                    }
                }
            });

            listRoot.addView(orgItemContents);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The only button uses the cancel string and just dismisses the dialog without notifying
        // the listener.
        builder.setPositiveButton(R.string.wp_generic_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(headerView);

        return builder.create();
    }

    /**
     * The host must call this for selections to be reported.
     */
    public void setListener(OrganizationSelectListener listener) {
        this.listener = listener;
    }
}
