/*
 * Lists the detail rows for a single task in a RecyclerView. getItemCount and getItemViewType test
 * the same conditions in the same order: frequency text (type 3), then comments (type 1), then
 * status (type 2) when the task is complete or has a status. Until setTask supplies a task, the
 * list is a single header row of type 0. onCreateViewHolder turns each view type into its holder,
 * and onBindViewHolder picks the bind call by the holder's class.
 */
package com.brivitra.patientengagement.happeningsoon.medadmin.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.ui.HappeningSoonHeaderViewHolder;
import com.brivitra.patientengagement.happeningsoon.medadmin.interfaces.MedAdminDetailsCallback;
import com.brivitra.patientengagement.happeningsoon.medadmin.interfaces.TaskLabelItem;
import com.brivitra.patientengagement.happeningsoon.model.HappeningSoonEvent;
import com.brivitra.patientengagement.happeningsoon.model.TaskItem;
import com.brivitra.patientengagement.happeningsoon.ui.TaskFrequencyViewHolder;
import com.brivitra.patientengagement.happeningsoon.ui.TaskLabelViewHolder;
import com.brivitra.patientengagement.happeningsoon.ui.TaskStatusViewHolder;

class TaskDetailsAdapter extends RecyclerView.Adapter{

    private Context context;
    private EncounterContext encounterContext;
    private HappeningSoonEvent event;
    private TaskItem task;
    private MedAdminDetailsCallback listener;

    public TaskDetailsAdapter(EncounterContext encounterContext, Context context, HappeningSoonEvent event, MedAdminDetailsCallback listener){
        this.encounterContext = encounterContext;
        this.context = context;
        this.event = event;
        this.listener = listener;
    }

    /**
     * Triggers a full refresh; passing null returns the list to the single header row.
     */
    public void setTask(TaskItem task){
        this.task = task;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // Example: a task with frequency text and comments that is not complete and has a null
        // status counts 2 rows, and getItemViewType maps position 0 to type 3 and position 1 to
        // type 1.
        if(task == null){
            return 1;
        }

        int cpt = 0;

        if(!StringUtils.isNullOrWhiteSpace(task.getFrequencyText(context))){
            cpt++;
        }

        if(!StringUtils.isNullOrWhiteSpace(task.getComments())){
            cpt++;
        }

        // getItemViewType splits this same condition into two branches that both give type 2, so
        // the two methods agree on the row count.
        if(task.getIsComplete() || task.getStatus() != null){
            cpt++;
        }

        return cpt;
    }

    @Override
    public int getItemViewType(int position) {

        if(task == null){
            return 0;
        }

        int cpt = 0;

        // Frequency is always the first row when present, so it is matched against position 0
        // directly; cpt then tracks the position of the next candidate row.
        if(!StringUtils.isNullOrWhiteSpace(task.getFrequencyText(context))){
            if(position == 0){
                return 3;
            }
            cpt++;
        }

        if(!StringUtils.isNullOrWhiteSpace(task.getComments())){
            if(cpt == position){
                return 1;
            }
            cpt++;
        }

        if(task.getIsComplete()){
            if(cpt == position){
                return 2;
            }
        }
        else if(task.getStatus() != null){
            if(cpt == position){
                return 2;
            }
        }

        // Reached only for positions past the rows that getItemCount counts.
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Every row's background is reset to white on bind, so a recycled holder does not keep an
        // earlier color.
        holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.wp_White));

        if (holder instanceof HappeningSoonHeaderViewHolder) {
            ((HappeningSoonHeaderViewHolder) holder).bind(event);
        }

        if (holder instanceof TaskLabelItem) {
            ((TaskLabelItem) holder).bind(task, encounterContext);
        }

        if (holder instanceof TaskFrequencyViewHolder){
            IPETheme theme = null;
            // The theme comes from the current organization context when there is one; otherwise
            // null is passed to the frequency row.
            if(ContextProvider.get().getContext() != null && ContextProvider.get().getContext().getOrganization() != null){
                theme = ContextProvider.get().getContext().getOrganization().getTheme();
            }
            ((TaskFrequencyViewHolder) holder).bind(event, task, theme);
        }

        if (holder instanceof TaskStatusViewHolder) {
            ((TaskStatusViewHolder) holder).bind(task, encounterContext, listener);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder viewHolder;

        if(viewType == 0){
            view = inflater.inflate(R.layout.event_details_header_view_holder, parent, false);
            viewHolder = new HappeningSoonHeaderViewHolder(view);
        }

        else if(viewType == 1){
            view = inflater.inflate(R.layout.event_details_task_description, parent, false);
            viewHolder = new TaskLabelViewHolder(view);
        }

        else if(viewType == 2) {
            view = inflater.inflate(R.layout.event_details_task_status, parent, false);
            viewHolder = new TaskStatusViewHolder(view);
        }

        else if(viewType == 3){
            view = inflater.inflate(R.layout.event_details_task_frequency, parent, false);
            viewHolder = new TaskFrequencyViewHolder(view);
        }

        else{
            throw new IllegalArgumentException("Invalid Viewtype");
        }

        return viewHolder;
    }
}
