/*
 * Loads the patient's flowsheets, splits them into active and completed lists, and either shows
 * them in a sectioned RecyclerView or hands the flowsheet straight to the Host's detail screen.
 * The hand-off happens when there is exactly one active flowsheet, no completed ones and an
 * attached Host. After the flowsheets load, checkGoogleFitConnection requests Google Fit account
 * info when that feature is enabled. GoogleFitFetchCallback stores the result in googleFitInfo and
 * calls back into collectGoogleFitRows and finishLoading, so every method that reads googleFitInfo
 * needs that callback to have run first. rowTitles and rowUnits are filled from the active
 * flowsheets' Google Fit rows and passed on to the detail screen and the links screen, whose
 * result updates the link state.
 */
package epic.mychart.android.library.trackmyhealth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.googlefit.AllowedRowInformation;
import epic.mychart.android.library.googlefit.GoogleFitInfo;
import epic.mychart.android.library.googlefit.GoogleFitJobScheduler;
import epic.mychart.android.library.googlefit.GoogleFitLinksActivity;
import epic.mychart.android.library.googlefit.GoogleFitRequests;
import epic.mychart.android.library.googlefit.LinkedDevice;
import epic.mychart.android.library.utilities.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Responsible for displaying a list of {@link Flowsheet} with links to {@link FlowsheetDetailFragment}s
 */
public class FlowsheetListFragment extends MyChartFragment {
    public RecyclerView recyclerView;
    public BottomButton manageButton;
    public View loadingView;
    public TextView emptyView;
    /**
     * Both lists are cleared and refilled on each successful load, split by Flowsheet.isActive.
     */
    public final List<Flowsheet> activeFlowsheets = new ArrayList<>(), completedFlowsheets = new ArrayList<>();
    /**
     * Keyed by row type and filled only by collectGoogleFitRows; systolic and diastolic rows both
     * get the shared blood pressure title.
     */
    public final HashMap<Integer, String> rowTitles = new HashMap<>();
    /**
     * Holds each Google Fit row's decimal places, keyed by row type, filled alongside rowTitles.
     */
    public final HashMap<Integer, Integer> rowUnits = new HashMap<>();
    /**
     * Stays null unless the attaching context implements Host, and a null listener turns off the
     * single-flowsheet shortcut.
     */
    public Host listener;
    public GoogleFitJobScheduler googleFitManager;
    /**
     * Null until GoogleFitFetchCallback receives info; getAllowedRowTitles, hasAllowedType and
     * collectGoogleFitRows dereference it.
     */
    public GoogleFitInfo googleFitInfo;
    /**
     * Set to true by RelinkDialogListener on a positive click; finishLoading then opens the links
     * screen, and the value is passed to the Host as autoOffsync.
     */
    public boolean reconnectPending;

    public static FlowsheetListFragment newInstance() {
        return new FlowsheetListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Host) {
            listener = (Host) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The scheduler's linked id and current-user job state are read by later Google Fit steps,
        // so it must exist before the flowsheet load completes.
        googleFitManager = new GoogleFitJobScheduler(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainContent = inflater.inflate(R.layout.wp_tmh_flowsheet_list_fragment, container, false);

        loadingView = mainContent.findViewById(R.id.wp_flowsheet_list_Loading);
        recyclerView = mainContent.findViewById(R.id.wp_general_fragment_container);
        emptyView = mainContent.findViewById(R.id.wp_flowsheet_list_empty);
        manageButton = mainContent.findViewById(R.id.wp_manage_connections);
        // With no theme for the current organization, the inflated background is kept.
        IPETheme iTheme = ContextProvider.getThemeForCurrentOrganization();
        if (iTheme != null) {
            mainContent.setBackgroundColor(iTheme.getBrandedColor(
                    getContext(),
                    IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        return mainContent;
    }

    /**
     * Begin calling webservice to retrieve list of flowsheets.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The loading view stays visible until an error, an empty result or the Google Fit step
        // hides it; the list is only made visible by the Google Fit step.
        FlowsheetWebService.getFlowsheets(new FlowsheetWebService.FlowsheetsCallback() {
            @Override
            public void onSuccess(List<Flowsheet> flowsheets) {
                activeFlowsheets.clear();
                completedFlowsheets.clear();
                for (Flowsheet flowsheet : flowsheets) {
                    if (flowsheet.isActive()) {
                        activeFlowsheets.add(flowsheet);
                    } else {
                        completedFlowsheets.add(flowsheet);
                    }
                }

                // Example: one active, zero completed and a Host attached gives true, so no
                // adapter is built; two active flowsheets, or one active plus one completed, gives
                // false and the list is built.
                final boolean showSingle = activeFlowsheets.size() == 1 && completedFlowsheets.isEmpty() && listener != null;
                if (!showSingle) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.setAdapter(createAdapter());
                }
                // Runs on every successful load, so list visibility and the detail hand-off are
                // decided there in both cases.
                checkGoogleFitConnection(showSingle);
            }

            @Override
            public void onEmpty() {
                loadingView.setVisibility(View.GONE);
                emptyView.setText(R.string.wp_flowsheet_list_empty);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(NetworkCallResult webServiceError) {
                loadingView.setVisibility(View.GONE);
                onWebServiceTaskFailed(webServiceError, true);
            }
        });
    }

    /**
     * Three branches: with Google Fit enabled the fetch is asynchronous and its callback finishes
     * loading; otherwise the single case goes to the Host without Google Fit data, and the list
     * case just reveals the list.
     */
    public final void checkGoogleFitConnection(final boolean showSingle) {
        if (GoogleFitRequests.isGoogleFitEnabled()) {
            GoogleFitRequests.loadExternalAccountInfo(googleFitManager.getLinkedId(), new GoogleFitFetchCallback(this, showSingle));
        } else if (showSingle) {
            // Index 0 exists because showSingle requires exactly one active flowsheet.
            listener.showFlowsheetDetail(activeFlowsheets.get(0), null, null, null, null, reconnectPending);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    //Called by the Google Fit Callback to finish connection and to also update the status.
    public final void finishLoading(boolean showSingle) {
        // In the single case the Host receives the rows gathered by collectGoogleFitRows plus the
        // unit labels from getAllowedRowTitles; in the list case the list is shown, the button
        // refreshed, new rows offered for sync and, after an accepted relink, the links screen
        // opened.
        if (showSingle) {
            listener.showFlowsheetDetail(activeFlowsheets.get(0), googleFitInfo, rowTitles, rowUnits, getAllowedRowTitles(), reconnectPending);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            updateConnectButton();

            //check if new rows were added for this current google fit link.
            promptNewRowsSync();

            if (reconnectPending) {
                openGoogleFitLinks(true);
            }
        }

    }

    public final void promptNewRowsSync() {
        // No dialog appears unless the scheduler has a job for the current user and some row index
        // is not yet synced; choosing to manage opens the links screen with autoOff true.
        FlowsheetUtils.promptSyncNewRows(getContext(), googleFitManager, googleFitInfo, rowTitles, new FlowsheetActionListener() {
            @Override
            public void onConfirm() {
                //no action needed.
            }

            @Override
            public void onCancel() {
                openGoogleFitLinks(true);
            }
        });
    }

    // Returns false if the user has no access to any Google Fit rows.
    public final boolean collectGoogleFitRows() {
        // Checks every row of every active flowsheet and keeps it when its data type is in
        // googleFitInfo's allowed rows and is a Google Fit row; a later row of the same type
        // overwrites the stored title and decimal places.
        Set<Integer> allowedRows = new HashSet<>();
        for (Flowsheet flowsheet : activeFlowsheets) {
            for (FlowsheetRow row : flowsheet.getRows()) {
                int rowIdx = row.getRowType();
                FlowsheetDataType dataType = FlowsheetDataType.toDataType(rowIdx);
                if (hasAllowedType(dataType) && dataType.isGoogleFitRow()) {
                    allowedRows.add(rowIdx);
                    String title = row.getName();
                    if (FlowsheetUtils.isBloodPressureRow(rowIdx)) {
                        title = getString(R.string.wp_flowsheet_blood_pressure);
                    }
                    rowTitles.put(rowIdx, title);
                    rowUnits.put(rowIdx, row.getDecimalPlaces());
                }
            }
        }

        // The set removes duplicate row types across flowsheets, for example two flowsheets that
        // both track type 5 give one entry, and the array follows HashSet iteration order rather
        // than flowsheet order.
        if (!allowedRows.isEmpty()) {
            int[] allowedRowInts = new int[allowedRows.size()];
            int i = 0;
            for (int row : allowedRows) {
                allowedRowInts[i++] = row;
            }
            googleFitInfo.setRowIndexes(allowedRowInts);
            return true;
        }

        return false;
    }

    /**
     * Linear scan that compares enum identity against each allowed row's data type.
     */
    public final boolean hasAllowedType(FlowsheetDataType dataType) {
        for (AllowedRowInformation allowedRow : googleFitInfo.getAllowedRows()) {
            if (allowedRow.getDataType() == dataType) {
                return true;
            }
        }

        return false;
    }

    public final void updateConnectButton() {
        manageButton.setVisibility(View.GONE);
        // The text is "connect" only when there is no current-user job and no linked devices;
        // otherwise it is the manage-connections text.
        manageButton.setText(FlowsheetUtils.getConnectButtonTextResId(googleFitManager, googleFitInfo));
        // The bottom padding keeps the last list row clear of the bottom button.
        recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.wp_room_for_bottom_button));
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reconnectPending is read when the button is clicked, not when the listener is
                // attached.
                openGoogleFitLinks(reconnectPending);
            }
        });
        manageButton.setRecyclerView(recyclerView);
        manageButton.setVisibility(View.VISIBLE);
    }

    // Launch the Google Fit links screen.
    public final void openGoogleFitLinks(boolean autoOff) {
        Intent intent = GoogleFitLinksActivity.createIntent(getContext(), googleFitInfo, rowTitles, rowUnits, getAllowedRowTitles(), autoOff);
        // Request code 1 must match the check in onActivityResult for the result to be applied.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (googleFitInfo == null) {
                // How is googleFitInfo null when we open and close links screen?!
                return;
            }

            // Only RESULT_OK results are applied, and data is read without a null check on that
            // path.
            if (resultCode == Activity.RESULT_OK) {
                //link returned by link page.
                Intent result = data;
                ArrayList<LinkedDevice> linkedDevices = result.getParcelableArrayListExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_OTHER_CONNECTIONS");
                if (linkedDevices != null) {
                    googleFitInfo.setLinkedDevices(linkedDevices);
                }

                //Update link status
                int linkInfoStatus = result.getIntExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_CONNECTION_STATUS", 0);
                // A status of 0, which is also the default when the extra is absent, leaves the
                // link unchanged; a positive value marks it linked and enabled, a negative value
                // marks both false.
                if (linkInfoStatus != 0) {
                    googleFitInfo.getLinkInformation().setLinked(linkInfoStatus > 0);
                    googleFitInfo.getLinkInformation().setEnabled(linkInfoStatus > 0);
                }

                // Linked devices may have changed, and that decides the button text.
                updateConnectButton();

                // When the links screen asks for readings to be reloaded, the session's flowsheet
                // cache is cleared.
                boolean reloadReadings = data.getBooleanExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_RELOAD_READINGS", false);
                if (reloadReadings) SessionManager.clearFlowsheetCache();
            }
        }
    }

    /**
     * Maps each allowed data type's value to its unit string, skipping null or whitespace units;
     * the result is passed as the allowed-row units to the Host and the links screen.
     */
    public final HashMap<Integer, String> getAllowedRowTitles() {
        HashMap<Integer, String> allowedRowTitles = new HashMap<>();
        for (AllowedRowInformation allowed : googleFitInfo.getAllowedRows()) {
            String rowTitle = allowed.getUnit();
            if (!StringUtils.isNullOrWhiteSpace(rowTitle)) {
                allowedRowTitles.put(allowed.getDataType().getValue(), rowTitle);
            }
        }
        return allowedRowTitles;
    }

    public final RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
        // The Active header appears only when both lists are non-empty, but the Completed header
        // appears whenever completed flowsheets exist. Example: 2 active and 1 completed give
        // [Active, A1, A2, Completed, C1]; 0 active and 2 completed give [Completed, C1, C2].
        final boolean sectionHeaders = !activeFlowsheets.isEmpty() && !completedFlowsheets.isEmpty();

        List<Flowsheet> flowsheetList = new ArrayList<>();
        if (sectionHeaders) {
            // Headers go into the same List of Flowsheet as the real rows, so
            // FlowsheetSectionHeader is necessarily a Flowsheet subtype.
            flowsheetList.add(new FlowsheetSectionHeader(getString(R.string.wp_flowsheet_active)));
        }
        flowsheetList.addAll(activeFlowsheets);

        if (!completedFlowsheets.isEmpty()) {
            flowsheetList.add(new FlowsheetSectionHeader(getString(R.string.wp_flowsheet_completed)));
            flowsheetList.addAll(completedFlowsheets);
        }

        return new FlowsheetAdapter(flowsheetList);
    }

    /**
     * The container is responsible for showing the details fragment when a FlowsheetListFragment is created.
     */
    public interface Host {
        /**
         * The Google Fit arguments are all null when Google Fit is disabled, its info fails to
         * load, or linking is not allowed or no allowed rows are found.
         */
        void showFlowsheetDetail(@NonNull Flowsheet flowsheet, GoogleFitInfo googleFitInfo, HashMap<Integer, String> rowTitles, HashMap<Integer, Integer> rowUnits, HashMap<Integer, String> allowedRowUnits, boolean autoOffsync);
    }
}
