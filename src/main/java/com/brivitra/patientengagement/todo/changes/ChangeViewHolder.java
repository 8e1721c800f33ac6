/*
 * List row for one ChangeRecord: bind clears the container and rebuilds it, adding one summary row
 * for all task sections and one row per sent message, each produced by a ChangeRenderer. An unread
 * dot is tinted with the organization theme and shown only while the record has not been viewed.
 */
package com.brivitra.patientengagement.todo.changes;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.ChangeRecord;
import com.brivitra.patientengagement.todo.models.MessageSentChange;
import com.brivitra.patientengagement.todo.models.TaskSection;

import java.util.List;

public class ChangeViewHolder extends BaseViewHolder<ChangeRecord>{
    private LinearLayout container;
    private View unreadView;
    public ChangeViewHolder(@NonNull View itemView, PatientContext context) {
        super(itemView);
        container = itemView.findViewById(R.id.wp_todo_change_container);
        unreadView = itemView.findViewById(R.id.wp_unread_view);
    }

    @Override
    public void bind(ChangeRecord record) {
        // Holders are recycled, so earlier rows must be removed or they would stack up with the
        // new ones.
        container.removeAllViews();

        List<TaskSection> tasks = record.getChangesOfType(TaskSection.class);
        List<MessageSentChange> messages = record.getChangesOfType(MessageSentChange.class);

        // All task sections share one TasksAddedRenderer row; two task sections and one message
        // yield two rows in total.
        if (tasks.size() > 0)
        {
            ChangeRenderer<List<TaskSection>> renderer = new TasksAddedRenderer(container.getContext());
            renderer.bind(tasks);
            container.addView(renderer.getView());
        }

        for (MessageSentChange change : messages)
        {
            ChangeRenderer<MessageSentChange> renderer = new MessageSentRenderer(container.getContext());
            renderer.bind(change);
            container.addView(renderer.getView());
        }

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            unreadView.setBackgroundColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.UNREAD_INDICATOR_COLOR));
        }
        // INVISIBLE, not GONE, keeps the indicator's space so the row layout does not shift
        // between read and unread.
        unreadView.setVisibility(record.isViewedByUser() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Clicks are attached to the rebuilt container, not to the whole item view.
        container.setOnClickListener(listener);
    }
}
