package com.brivitra.patientengagement.careteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.provider.CareTeamList;
import com.brivitra.patientengagement.careteam.provider.CareTeamMember;
import com.brivitra.patientengagement.careteam.providerview.CareTeamViewHolder;
import com.brivitra.patientengagement.careteam.providerview.ProviderListItemViewHolder;
import com.brivitra.patientengagement.careteam.providerview.SectionHeaderViewHolder;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter for providing the views in the provider list view
 */
public class ProviderListAdapter extends RecyclerView.Adapter<CareTeamViewHolder>  {
    /**
     * These type values are what getItemViewType returns and onCreateViewHolder switches on.
     */
    private static int providerViewType = 1;
    private static int sectionViewType = 0;

    private final View.OnClickListener clickListener;
    private final GridLayoutManager gridLayoutManager;

    private final Context context;
    private final PatientContext patientContext;
    private CareTeamList careTeamList;
    /**
     * This list mixes String section headers with CareTeamMember rows.
     */
    private List<Object> items;

    /**
     * The constructor to tie this to the provided context
     * @param patientContext the PatientContext to use
     * @param clickListener the callback to invoke when an item is clicked
     * @param layoutManager the RecyclerView manager
     * @param appContext app Context, only used for String resources
     */
    public ProviderListAdapter(PatientContext patientContext, View.OnClickListener clickListener, RecyclerView.LayoutManager layoutManager, Context appContext){
        this.patientContext = patientContext;
        this.clickListener = clickListener;
        this.items = new ArrayList<>();
        this.context = appContext;
        // Full-width headers need a GridLayoutManager; with any other layout manager, no span
        // lookup is attached.
        if (layoutManager instanceof GridLayoutManager){
            this.gridLayoutManager = (GridLayoutManager)layoutManager;
        } else{
            this.gridLayoutManager = null;
        }
    }

    /**
     * Inflates the particular view holders
     *
     * @param parent  The ViewGroup that the view will eventually be in
     * @param viewType The type
     * @return A view holder for an item at the given index
     */
    @Override
    public CareTeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == sectionViewType){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wp_careteam_sectionheader, parent, false);
            return new SectionHeaderViewHolder(v);
        } else if (viewType == providerViewType){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.wp_careteam_providerlist_item, parent, false);
            v.setOnClickListener(this.clickListener);
            return new ProviderListItemViewHolder(v);
        } else throw new IllegalArgumentException("Unexpected viewType parameter");
    }

    /**
     * Updates the data used by this adapter
     *
     * @param ctl The data to store
     */
    public void setCareTeamList(CareTeamList ctl) {
        this.careTeamList = ctl;
        // A fresh list is built on every update; a list obtained earlier from getItems keeps the
        // old contents.
        this.items =  new ArrayList<>();
        if (this.careTeamList == null){
            notifyDataSetChanged();
            return;
        }

        ArrayList<CareTeamMember> pinned = this.careTeamList.getPinnedItems();
        // Pinned members are removed from the other sections so each member appears once, under
        // the in-room header.
        ArrayList<CareTeamMember> visible = this.careTeamList.withoutPinned(this.careTeamList.getVisibleItems());
        ArrayList<CareTeamMember> secondary = this.careTeamList.withoutPinned(this.careTeamList.getSecondaryItems());

        boolean hasPinned = !pinned.isEmpty();
        boolean hasVisible = !visible.isEmpty();
        boolean hasSecondary = !secondary.isEmpty();

        if (hasPinned){
            this.items.add(getInRoomHeaderText());
            this.items.addAll(pinned);
        }

        if (hasVisible){
            // The standard header appears only when another section exists; a list with only
            // standard members shows no header.
            if (hasPinned || hasSecondary) {
                this.items.add(getStandardHeaderText());
            }

            this.items.addAll(visible);
        }
        // The RTLS section always gets its own header.
        if (hasSecondary){
            this.items.add(getRtlsHeaderText());
            this.items.addAll(secondary);
        }

        if (gridLayoutManager != null) {
            // The span lookup is attached before notifying, so the new rows are laid out with it.
            attachSpanSizeLookup();
        }
        notifyDataSetChanged();
    }

    /**
     * Dispatches to the binder for the particular view type
     *
     * @param vh the holder to bind to the model
     * @param position the position
     */
    @Override
    public void onBindViewHolder(CareTeamViewHolder vh, int position) {
        // The bound item is either a header String or a CareTeamMember, matching the holder type
        // chosen for this position.
        vh.bind(this.items.get(position), patientContext);
    }

    /**
     * @return The data used by this adapter
     */
    public List<Object> getItems(){
        return this.items;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row type follows the item's class; any String is treated as a section header.
        if (this.items.get(position) instanceof String){
            return ProviderListAdapter.sectionViewType;
        }
        return ProviderListAdapter.providerViewType;
    }

    // Section headers span the full width of the grid
    private void attachSpanSizeLookup(){
        if (gridLayoutManager == null || careTeamList == null){
            return;
        }

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (careTeamList == null){
                    return 1;
                }
                // Headers take the whole row and members take one cell. For example, with a span
                // count of 3, a header spans 3 and a member spans 1.
                if (items.get(i) instanceof String){
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
    }

    private String getRtlsHeaderText(){
        return resolveHeaderText(R.string.wp_care_team_list_providers_added_via_rtls_header_proxy,
                R.string.wp_care_team_list_providers_added_via_rtls_header);
    }

    private String getInRoomHeaderText(){
        return resolveHeaderText(R.string.wp_care_team_list_providers_currently_in_room_header_proxy,
                R.string.wp_care_team_list_providers_currently_in_room_header);
    }

    private String getStandardHeaderText(){
        return resolveHeaderText(R.string.wp_care_team_list_providers_standard_care_team_header_proxy,
                R.string.wp_care_team_list_providers_standard_care_team_header);
    }

    /**
     * The proxy wording is used only for a proxy session whose patient nickname is not blank; the
     * nickname is passed as the format argument.
     */
    private String resolveHeaderText(int proxyResourceId, int patientResourceId){
        String proxyName = null;
        boolean hasProxyName = false;
        if (patientContext.isPatientProxy() && patientContext.getPatient() != null) {
            proxyName = patientContext.getPatient().getNickname();
            hasProxyName = !StringUtils.isNullOrWhiteSpace(proxyName);
        }

        if (hasProxyName){
            return context.getString(proxyResourceId, proxyName);
        } else {
            return context.getString(patientResourceId);
        }
    }
}
