/*
 * Fragment showing the details of one ChangeRecord, which is passed in through arguments by
 * newInstance together with the patient context and a viewed flag. onCreateView inflates the
 * layout, colors the two section headings with the current organization's tint, and sets the
 * reason text. It then calls addMessageViews and addTaskViews, which each scan the record's
 * changes and append one row per matching entry. A single-recipient message row embeds a provider
 * view from the MyChartRef component and can offer a button that launches a "medadvice" deep link
 * for that provider.
 */
package com.brivitra.patientengagement.todo.changes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.Change;
import com.brivitra.patientengagement.todo.models.ChangeRecord;
import com.brivitra.patientengagement.todo.models.MessageSentChange;
import com.brivitra.patientengagement.todo.models.ProviderInfo;
import com.brivitra.patientengagement.todo.models.TaskSection;
import com.brivitra.patientengagement.todo.models.ToDoTask;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeDetailFragment extends Fragment {
    private PatientContext getPatientContext() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("ToDo_PatientContext")) {
            // Returns null when there are no arguments or the key is missing, so callers get null
            // rather than an exception.
            return (PatientContext) args.getParcelable("ToDo_PatientContext");
        }
        return null;
    }


    /**
     * Static helper for accessing the PatientContext that belongs to an instance of this class.
     *
     * @param fragment - The fragment to retrieve the PatientContext from.
     * @return PatientContext
     */
    public static PatientContext patientContextOf(ChangeDetailFragment fragment) {
        return fragment.getPatientContext();
    }

    public ChangeDetailFragment() {
    }

    /**
     * Provides a new instance of ChangeDetailFragment with the required argument to provide context of which change to display.
     *
     * @return ChangeDetailFragment
     */
    public static ChangeDetailFragment newInstance(PatientContext patientContext, ChangeRecord change, boolean viewedByUser) {
        ChangeDetailFragment fragment = new ChangeDetailFragment();
        Bundle args = new Bundle();
        // These keys differ from the host fragment's keys; onCreateView reads the change back
        // under this exact string.
        args.putParcelable("ToDoChangeDetailFragment.toDoChange", change);
        args.putParcelable("ToDo_PatientContext", patientContext);
        args.putBoolean("ToDoChangeDetailFragment.viewedByUser", viewedByUser);

        fragment.setArguments(args);
        return fragment;
    }

    private void addMessageViews(View rootView, ChangeRecord change) {
        // Only MessageSentChange entries are kept, in record order; for changes [TaskSection,
        // MessageSentChange, MessageSentChange] two message rows are added.
        List<MessageSentChange> messages = new ArrayList<>();
        for (Change changeSection : change.getChanges()) {
            if (changeSection instanceof MessageSentChange) {
                messages.add((MessageSentChange) changeSection);
            }
        }
        LinearLayout messageContainer = rootView.findViewById(R.id.wp_todo_change_detail_message_sent_container);

        for (final MessageSentChange message : messages) {
            LinearLayout messageView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.wp_todo_changes_details_message_action, null);
            TextView title = messageView.findViewById(R.id.wp_todo_change_detail_message_sent);
            // A single-recipient message shows who received it plus a provider card; otherwise a
            // generic clinic line is shown.
            if (message.isSingleRecipient()) {
                String roleText = message.getProvider().getRoleText(getContext()).toString();
                // An empty or whitespace role text is replaced with a default string so the
                // recipient line is never blank.
                if (StringUtils.isNullOrWhiteSpace(roleText)) {
                    roleText = getContext().getResources().getString(R.string.wp_todo_change_message_sent_recipient_default_message);
                }
                String recipientText = getResources().getString(R.string.wp_todo_changes_details_message_sent_recipient, roleText);
                title.setText(recipientText);
                final ProviderInfo provider = message.getProvider();
                IMyChartRefComponentAPI myChartRefComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
                // The provider card is built by the MyChartRef component from the provider's
                // fields, then placed into the row's frame.
                View recipientView = myChartRefComponentAPI.getProviderDetailedView(getContext(),
                        provider.getObjectId(),
                        provider.getName(),
                        provider.getPhotoUrl(),
                        provider.getProviderNote(),
                        provider.getOocEndDate(),
                        provider.isCanMessage(),
                        false,
                        provider.hasPhotoOnBlob(),
                        provider.isPcp(),
                        provider.getPcpType(),
                        provider.isPrimaryOrgBookable(),
                        provider.getRoleText(getContext()).toString(),
                        provider.getSpecialtyText().toString());
                FrameLayout frameLayout =  messageView.findViewById(R.id.wp_todo_change_detail_message_sent_recipient_frame);
                frameLayout.addView(recipientView);
                TextView messageButton = messageView.findViewById(R.id.wp_todo_message_button);
                // The message button is offered only when the provider accepts messages and is not
                // primary-org bookable; otherwise it is hidden.
                if (provider.isCanMessage() && !provider.isPrimaryOrgBookable()) {
                    messageButton.setVisibility(View.VISIBLE);
                    messageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Gson gson = new Gson();
                            // The provider is serialized to JSON with Gson and URL-encoded as
                            // UTF-8, then passed as the "provider" parameter of the deep link.
                            String jsonProvider = gson.toJson(provider);
                            String encodedProvider = null;
                            HashMap<String,String> parameters = new HashMap<>();
                            try {
                                encodedProvider = URLEncoder.encode(jsonProvider, "UTF-8");
                                parameters.put("provider", encodedProvider);
                            } catch (UnsupportedEncodingException e) {}
                            IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.Application, IDeepLinkComponentAPI.class);
                            // If no deep-link component is registered, the click does nothing.
                            if (deepLinkComponentAPI != null) {
                                deepLinkComponentAPI.launchActivity(getActivity(), patientContextOf(ChangeDetailFragment.this).getPatient(), deepLinkComponentAPI.constructEpicHttpDeepLinkUrl("medadvice", parameters), null);
                            }
                        }
                    });
                } else {
                    messageButton.setVisibility(View.GONE);
                }
            } else {
                // For several recipients the provider card area is hidden and only the clinic text
                // remains.
                messageView.findViewById(R.id.wp_todo_change_detail_message_sent_recipient).setVisibility(View.GONE);
                String clinicText = getResources().getString(R.string.wp_todo_changes_details_message_sent_clinic);
                title.setText(clinicText);
            }
            messageContainer.addView(messageView);
        }
    }

    private void addTaskViews(View rootView, ChangeRecord change) {
        List<ToDoTask> tasks = new ArrayList<>();
        for (Change changeSection : change.getChanges()) {
            if (changeSection instanceof TaskSection) {

                TaskSection taskSection = (TaskSection) changeSection;
                // Sections with a null task list are skipped; sections holding 2 and 3 tasks give
                // 5 task rows.
                if (taskSection.getTasks() != null) {
                    tasks.addAll(taskSection.getTasks());
                }
            }
        }


        LinearLayout taskContainer = rootView.findViewById(R.id.wp_todo_change_detail_task_container);
        // With no tasks, both the tasks heading and its container are hidden so no empty section
        // shows.
        if (tasks.size() == 0) {
            rootView.findViewById(R.id.wp_todo_change_detail_tasks).setVisibility(View.GONE);
            taskContainer.setVisibility(View.GONE);
        } else {
            for (ToDoTask task : tasks) {
                // A new renderer is created for each task because every renderer inflates and owns
                // its own row view.
                ChangeRenderer<ToDoTask> renderer = new TaskRenderer(taskContainer.getContext());
                renderer.bind(task);
                taskContainer.addView(renderer.getView());
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.wp_todo_changes_detail_fragment, container, false);
        ChangeRecord change = null;
        if (getArguments() != null) {
            change = getArguments().getParcelable("ToDoChangeDetailFragment.toDoChange");
            getArguments().getBoolean("ToDoChangeDetailFragment.viewedByUser");
        }

        // Without a change in the arguments the fragment returns no view.
        if (change == null) {
            return null;
        }

        // When no organization theme is available, the headings keep the colors from the layout.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            int textColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);
            ((TextView)rootView.findViewById(R.id.wp_todo_change_why_change)).setTextColor(textColor);
            ((TextView)rootView.findViewById(R.id.wp_todo_change_next_steps)).setTextColor(textColor);
        }
        ((TextView)rootView.findViewById(R.id.wp_todo_change_detail_why_the_change_details)).setText(change.getChangeReasonText());
        addMessageViews(rootView, change);
        addTaskViews(rootView, change);
        return rootView;
    }
}
