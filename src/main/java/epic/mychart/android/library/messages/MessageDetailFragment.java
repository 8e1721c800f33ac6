/*
 * Shows an inbox message's body with its tasks and reply control, on top of MessageBodyFragment,
 * which supplies message, replyButton, rootView, scrollView and loadingView. The fragment is built
 * by one of two factories, reads its arguments in onCreate, binds the task views and notes the
 * message's read state in onViewCreated, then fills tasks in showMessage and sets up the reply
 * control in onMessageBodyLoaded. Task rows launch scheduling or questionnaire activities with
 * request codes 1 and 2, and a reply opens compose with code 3. onPostLoginActivityResult handles
 * all three codes. The host activity must implement MessageBodyListener, and inProgress is shared
 * with ReplyClickListener and ReplyCallback.
 */
package epic.mychart.android.library.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.google.android.material.snackbar.Snackbar;

import app.dialogs.DialogHelper;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtil;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows the body of a message from the user's inbox
 */

public class MessageDetailFragment extends MessageBodyFragment {
    /**
     * Holds one inflated row per task; populateTasks empties it first, so repeated calls do not
     * stack duplicate rows.
     */
    private LinearLayout tasksContainer;
    /**
     * Host activity, set in onAttach and cleared in onDetach; the delete callback checks it for
     * null before use.
     */
    private MessageBodyListener listener;

    /**
     * Read state captured in onViewCreated; stays false when no message was present at that point.
     */
    private boolean markedRead;

    /**
     * ReplyClickListener sets this with getAndSet(true) and ReplyCallback clears it on error,
     * allowed and not-allowed responses, so only one check-reply request runs at a time.
     */
    final AtomicBoolean inProgress = new AtomicBoolean();

    /**
     * Wraps the task header, the task list and linkText, so hideTasks hides all of them with one
     * call.
     */
    private View linksContainer;
    private TextView linkText;

    /**
     * Constructs a new MessageDetailFragment that displays a message with a matching ID
     * @param messageId ID of the message to retrieve
     * @param isEncrypted Boolean indicating if the message ID is encrypted.
     * @param organizationId organization ID of the message to retrieve.
     */
    public static MessageDetailFragment createWithIds(String messageId, boolean isEncrypted, String organizationId) {
        MessageDetailFragment fragment = new MessageDetailFragment();

        Bundle args = new Bundle();
        args.putString(".messages.MessageService#KEY_MESSAGE_ID", messageId);
        args.putBoolean(".messages.MessageService#KEY_MESSAGE_ID_ENCRYPTED", isEncrypted);
        // The org key is written only for a non-blank ID, and onCreate reads it only when the key
        // exists.
        if (!StringUtils.isNullOrWhiteSpace(organizationId)) {
            args.putString(".messages.MessageService#KEY_ORG_ID_", organizationId);
        }
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Passes the whole message as a Parcelable; no ID keys are set, so onCreate reads messageId as
     * null for fragments made this way.
     */
    public static MessageDetailFragment createWithMessage(Message message) {
        MessageDetailFragment fragment = new MessageDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable(".messages.MessageService#KEY_MESSAGE", message);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Shows the message's tasks and notifies the listener about the message
     */
    @Override
    public void showMessage() {
        super.showMessage();

        // In mobile-optimized web mode the tasks are drawn as tappable rows; otherwise only a text
        // notice appears, and only when an incomplete task exists.
        if(WebSessionLauncher.isMobileOptimizedWeb()) {
            if(!message.getMessageTasks().isEmpty()) {
                populateTasks(message);
            } else {
                hideTasks();
            }
        } else {
            if(message.isHasIncompleteTask()) {
                linksContainer.setVisibility(View.VISIBLE);
                linkText.setVisibility(View.VISIBLE);
                linkText.setText(R.string.wp_messagebody_hastask);
            } else {
                hideTasks();
            }
        }

        // Only for a message that was not yet read when the view was created
        if(!markedRead) {
            // markedRead is not changed here, so every showMessage call on a view created for an
            // unread message repeats the alert refresh and the onMessageReply notification.
            AlertManager.getInstance().refresh(getContext(), Session.getCurrentPatientAccess());
            listener.onMessageReply(message);
        }

        // Starts true, so a message with no tasks at all is reported through onMessageRead, the
        // same as one whose tasks are all completed.
        boolean completedAllTasks = true;
        for(MessageTask task : message.getMessageTasks()) {
            if(!task.isCompleted()) {
                completedAllTasks = false;
                break;
            }
        }

        if(completedAllTasks) {
            listener.onMessageRead(message);
        }
    }

    @Override
    public void onMessageBodyLoaded() {
        Message message = this.message;

        // For an external organization with the H2G feature on, replying also requires
        // hasH2GActions; in every other case isCanBeReplied alone decides.
        if(Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED) && message.getOrgInfo().isExternal()) {
            if(Session.hasH2GActions() && message.isCanBeReplied()) {
                showReplyButton(message);
            } else {
                showReplyUnavailable(message);
            }
        } else {
            if(message.isCanBeReplied()) {
                showReplyButton(message);
            } else {
                showReplyUnavailable(message);
            }
        }
    }

    /**
     * Shows the task area, then rebuilds one row per task with an icon, a name, optional action
     * text and a click handler chosen from completion, availability and type.
     */
    private void populateTasks(final Message message) {
        linksContainer.setVisibility(View.VISIBLE);
        linksContainer.findViewById(R.id.wp_Messagebody_Tasks_Header).setVisibility(View.VISIBLE);
        tasksContainer.setVisibility(View.VISIBLE);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Clears rows left from an earlier call, such as after loadMessage runs again following a
        // finished task.
        tasksContainer.removeAllViews();

        // Grab the tasks. Display ones that are available before unavailable ones
        List<MessageTask> sortedTasks = new ArrayList<>();
        List<MessageTask> completedTasks = new ArrayList<>();
        List<MessageTask> unavailableTasks = new ArrayList<>();
        List<MessageTask> incompleteScheduleTasks = new ArrayList<>();
        List<MessageTask> incompleteQuestionnaireTasks = new ArrayList<>();
        // Sorts tasks into buckets. For example, [completed questionnaire, available scheduling,
        // unavailable questionnaire, available questionnaire] ends up as scheduling, available
        // questionnaire, completed, unavailable.
        for(MessageTask task : message.getMessageTasks()) {
            if(task.isCompleted()) {
                completedTasks.add(task);
            } else {
                boolean isAvailable = isTaskAvailable(task);
                int taskType = task.getType();
                // Completion is checked first, so a completed task of type -1 goes to the
                // completed bucket. An incomplete one always goes here, because isTaskAvailable
                // also returns false for unknown types.
                if (!isAvailable || (taskType == -1)) {
                    unavailableTasks.add(task);
                } else {
                    if (taskType == 1) {
                        incompleteScheduleTasks.add(task);
                    } else {
                        // Any available type other than 1 lands here; since isTaskAvailable is
                        // true only for types 1 to 3, that means types 2 and 3.
                        incompleteQuestionnaireTasks.add(task);
                    }
                }
            }
        }
        sortedTasks.addAll(incompleteScheduleTasks);
        sortedTasks.addAll(incompleteQuestionnaireTasks);
        sortedTasks.addAll(completedTasks);
        sortedTasks.addAll(unavailableTasks);

        for(final MessageTask task : sortedTasks) {
            // These are recomputed per row and captured as finals, so each row's click handler
            // uses the state as it was when the row was built.
            final boolean isAvailable = isTaskAvailable(task);
            final boolean isCompleted = task.isCompleted();
            final int taskType = task.getType();

            View taskRow = inflater.inflate(R.layout.wp_msg_task_row, tasksContainer, false);
            TextView taskName = (TextView) taskRow.findViewById(R.id.wp_MessageTask_Name);

            String name = task.getName();

            // Show a generic name for tasks that are unavailable
            if (isAvailable || isCompleted) {
                // Unavailable, incomplete tasks hide their real name. Type 1 gets the scheduling
                // placeholder, every other type gets the questionnaire placeholder, and the text
                // is shown in the unavailable color.
                taskName.setText(name);
            } else {
                if (taskType == 1) {
                    taskName.setText(R.string.wp_messagebody_tasks_unavailable_scheduling);
                } else {
                    taskName.setText(R.string.wp_messagebody_tasks_unavailable_questionnaire);
                }
                taskName.setTextColor(ViewUtil.getColorFromResources(getResources(), R.color.wp_message_task_unavailable));
            }

            // Modify view based on incomplete/complete
            int iconDrawable;
            // Stays 0 unless the task is incomplete, available and of a known type, and 0 means no
            // action text is shown.
            int textRes = 0;
            boolean colorifyIcon = false;
            if(isCompleted) {
                iconDrawable = R.drawable.wp_messagetask_complete;
            } else if (isAvailable && taskType != -1) {
                if (taskType == 1) {
                    iconDrawable = R.drawable.wp_messagetask_appointment;
                    textRes = R.string.wp_message_tasks_schedule;
                } else {
                    iconDrawable = R.drawable.wp_messagetask_questionnaire;
                    textRes = R.string.wp_message_tasks_answer;
                }
                colorifyIcon = true;
            } else {
                iconDrawable = R.drawable.wp_messagetask_unavailable;
            }

            // For an external organization lacking H2G actions, icons are never tinted, even for
            // actionable tasks.
            if(Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED) && message.getOrgInfo().isExternal() && !Session.hasH2GActions()) {
                colorifyIcon = false;
            }

            ImageView iv = (ImageView) taskRow.findViewById(R.id.wp_message_task_icon);
            if (colorifyIcon) {
                Drawable drawable = getContext().getDrawable(iconDrawable);
                UiUtil.colorifyDrawable(getContext(), drawable);
                iv.setImageDrawable(drawable);
            } else {
                iv.setImageResource(iconDrawable);
            }

            // Only actionable rows reach here. Their action text is greyed when H2G actions are
            // missing, otherwise tinted with the organization theme, and when no theme is found
            // the layout's color is kept.
            if(textRes != 0) {
                TextView btnTextView = (TextView) taskRow.findViewById(R.id.wp_message_task_button_text);
                btnTextView.setText(textRes);

                if(Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED) && message.getOrgInfo().isExternal() && !Session.hasH2GActions()) {
                    btnTextView.setTextColor(ViewUtil.getColorFromResources(getResources(), R.color.wp_DisabledButtonColor));
                } else {
                    // Grab the current theme so we can style some stuff
                    IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
                    if (theme != null) {
                        btnTextView.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
                    }
                }
                btnTextView.setVisibility(View.VISIBLE);
            }

            tasksContainer.addView(taskRow);

            // The checks run in order, with the external-without-actions dialog winning over all
            // others. A completed task shows a snackbar whose duration -1 is
            // Snackbar.LENGTH_SHORT, an actionable task launches, and anything else shows the
            // unavailable dialog.
            taskRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED) && message.getOrgInfo().isExternal() && !Session.hasH2GActions()) {
                        DialogHelper.showMessage(getContext(), getString(R.string.wp_messagebody_external_task_body, message.getOrgInfo().getOrganizationName()));
                    } else if (isCompleted) {
                        Snackbar.make(v, R.string.wp_messagebody_tasks_completed, -1).show();
                    }else if(isAvailable && taskType != -1) {
                        launchTask(task, message.getOrgInfo());
                    } else {
                        DialogHelper.showInfoDialog(getContext(), R.string.wp_messagebody_unavailable_alert_title, R.string.wp_messagebody_tasks_unavailable);
                    }
                }
            });
        }
    }

    /**
     * Type 1 opens web scheduling, using the createIntentWithOrg form when the task has a
     * getTicketId value and TICKET_SCHEDULING is on. Other types open WebMessageTasksActivity with
     * a name from getQuestionnaireName. For example, type 3 gives "HistoryQuestionnaire" and
     * request code 2.
     */
    private void launchTask(MessageTask task, OrganizationInfo orgInfo) {
        Intent intent;
        // Type 1 is a scheduling task, anything else is handled as a questionnaire
        if (task.getType() == 1) {
            if (task.getTicketId() != null && Session.hasFeature2017(AuthenticateResponse.Available2017Features.TICKET_SCHEDULING)) {
                intent = WebSchedulingActivity.createIntentWithOrg(getContext(), task.getTicketId(), message.getObjectId(), task.getObjectId(), orgInfo);
            } else {
                intent = WebSchedulingActivity.createMessageIntent(getContext(), message.getObjectId(), task.getObjectId(), orgInfo);
            }
        } else {
            String type = getQuestionnaireName(task);
            intent = WebMessageTasksActivity.createIntent(getContext(), type, message.getObjectId(), task.getObjectId(), orgInfo);
        }

        int requestCode = getTaskRequestCode(task);

        // A type outside 1 to 3 gets request code 0, so it shows the generic server error snackbar
        // instead of starting anything; the snackbar is skipped if the view is gone.
        if (intent == null || requestCode == 0) {
            View view = getView();
            if (view != null) {
                Snackbar.make(view, getString(R.string.wp_generic_servererror), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            // Codes 1 and 2 are the ones onPostLoginActivityResult reloads the message for on
            // RESULT_OK.
            startActivityForResult(intent, requestCode);
        }
    }

    private String getQuestionnaireName(MessageTask task) {
        // Returns null for every type other than 2 and 3.
        switch (task.getType()) {
            case 2:
                return "Questionnaire";
            case 3:
                return "HistoryQuestionnaire";
            default:
                return null;
        }
    }

    // Task types: 1 scheduling, 2 questionnaire, 3 history questionnaire
    private boolean isTaskAvailable(MessageTask task) {
        // Availability depends on keys held by the current patient: scheduling needs MSGAPPT and
        // the absence of MOBSCHED, the two questionnaire types each need their own key, and
        // unknown types are never available.
        switch (task.getType()) {
            case 1:
                boolean isAvailable = Session.currentPatientHasKey("MSGAPPT") && !Session.currentPatientHasKey("MOBSCHED");
                return isAvailable;
            case 2:
                return Session.currentPatientHasKey("GENERALQUESTIONNAIRE");
            case 3:
                return Session.currentPatientHasKey("HISTORYQUESTIONNAIRE");
            default:
                return false;
        }
    }

    private int getTaskRequestCode(MessageTask task) {
        // 0 means no request code and makes launchTask refuse to start the activity.
        switch (task.getType()) {
            case 1:
                return 1;
            case 2:
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    private void hideTasks() {
        linksContainer.setVisibility(View.GONE);
    }

    /**
     * Hides the reply button and, 500 ms later, shows the reason in an indefinite snackbar on the
     * view captured now. Nothing is shown if replyButton or the view is null.
     */
    public void showReplyUnavailable(Message message) {
        if(replyButton == null) return;
        replyButton.setVisibility(View.GONE);
        // Show the reason after a short delay
        final View rootView = getView();
        if(rootView != null) {
            final Message message_final = message;
            // Posting to the main looper runs the snackbar on the UI thread whichever thread
            // called this method.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(rootView, getCannotReplyReason(message_final), Snackbar.LENGTH_INDEFINITE).show();
                }
            }, 500);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast when attached to a host that cannot receive the listener calls made in
        // showMessage and deleteMessage.
        if(context instanceof MessageBodyListener) {
            listener = (MessageBodyListener) context;
        } else {
            throw new IllegalArgumentException(context.toString() +
                    " must implement " + MessageBodyListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        folder = MessageService.MessageFolder.INBOX;

        Bundle args = getArguments();
        if(args != null) {
            messageId = args.getString(".messages.MessageService#KEY_MESSAGE_ID");
            forceRefresh = args.getBoolean(".messages.MessageService#KEY_MESSAGE_ID_ENCRYPTED");
            if(args.containsKey(".messages.MessageService#KEY_ORG_ID_")){
                organizationName = args.getString(".messages.MessageService#KEY_ORG_ID_");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes a delete that finishes after detach return early instead of
        // calling into the old host.
        listener = null;
    }

    @Override
    public void onPostLoginActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 come from launchTask and code 3 from openComposeReply.
        switch(requestCode) {
            case 1:
            case 2:
            {
                if(resultCode == Activity.RESULT_OK) {
                    // Reset the page to force task checking.
                    if (replyButton != null) {
                        replyButton.setVisibility(View.INVISIBLE);
                    }
                    scrollView.setVisibility(View.INVISIBLE);
                    // Reloads the message so the task states reflect the activity that just
                    // finished.
                    this.loadMessage();
                }
                break;
            }
            case 3: {
                if (resultCode == Activity.RESULT_CANCELED) {
                    // Only a cancelled compose that carries this extra set to true disables
                    // replying; other cancellations leave the reply button as it was.
                    if (data != null && data.getBooleanExtra("epic.mychart.android.library.messages.MessageFragment#ExtraShouldDisableReply", false)) {
                        this.message.setCanBeReplied(false);
                        showReplyUnavailable(this.message);
                    }
                }
                break;
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the base class's rootView rather than the view parameter to find the task views.
        linksContainer = rootView.findViewById(R.id.MessageBody_Links);
        linkText = (TextView) rootView.findViewById(R.id.MessageBody_LinkText);
        tasksContainer = (LinearLayout) rootView.findViewById(R.id.wp_Messagebody_Tasks_Container);

        if(this.message != null) {
            markedRead = this.message.isRead();
        }
    }

    /**
     * Each call attaches a new ReplyClickListener for the given message, replacing any earlier
     * one.
     */
    protected void showReplyButton(Message message) {
        if(replyButton == null) return;

        replyButton.setVisibility(View.VISIBLE);

        // Can be replied, so initialize the reply button
        replyButton.setOnClickListener(new ReplyClickListener(this, message));
    }

    /**
     * Maps the no-reply reason to a string. CrossDeployment and ClosedEncounter share the generic
     * text, and unknown reasons return the message's own note when it is not blank, even without a
     * context. For a mapped reason with no context, the result is the still-null note.
     */
    String getCannotReplyReason(Message message) {
        int reasonResource = 0;
        String note = null;

        switch (message.getNoReplyReason()) {
            case kNoReplyReasonWebMessage:
                reasonResource = R.string.wp_messagebody_cannotReplyReasonWebMessage;
                break;
            case kNoReplyReasonAutomatedMessage:
                reasonResource = R.string.wp_messagebody_cannotReplyAutomatedMessage;
                break;
            case kNoReplyReasonMarkedNoReply:
                reasonResource = R.string.wp_messagebody_cannotReplyMarkedNoReply;
                break;
            case kNoReplyReasonExpired:
                reasonResource = R.string.wp_messagebody_cannotReplyReasonExpired;
                break;
            case kNoReplyReasonMaintenance:
                reasonResource = R.string.wp_messagebody_cannotReplyMaintenance;
                break;
            case kNoReplyReasonCrossDeployment:
            case kNoReplyReasonClosedEncounter:
                reasonResource = R.string.wp_messagebody_cannotReplyGenericMessage;
                break;
            default:
                note = message.getNote();
                if (StringUtils.isNullOrWhiteSpace(note)) {
                    reasonResource = R.string.wp_messagebody_cannotReplyGenericMessage;
                } else { // If there is a note specifically explaining why it cannot be replied to, use that text
                    return note;
                }
        }
        String defaultcannot = note;
        if(reasonResource != 0 && getContext() != null) {
            defaultcannot = getString(reasonResource);
        }
        return defaultcannot;
    }

    /**
     * Fills the reply compose screen with the original message's sender as the only provider, a
     * copy of its viewers, its body, subject, formatted date and organization. The message type is
     * added only when it is non-null, and code 3 routes the result to onPostLoginActivityResult.
     */
    void openComposeReply(Message message) {
        ArrayList<MessageRecipient> providerRecipient = new ArrayList<>(1);
        providerRecipient.add(message.getFromRecipient());
        ArrayList<MessageViewer> viewers = new ArrayList<>(message.getMessageViewers());
        Intent intent = new Intent(getContext(), ComposeActivity.class);
        intent.putExtra("extras_messagetype", Message.MessageType.kMessageTypeReply.toString());
        intent.putExtra("fromActivity", 1);
        intent.putExtra("extras_body", message.getBody());
        intent.putExtra("extras_providers", providerRecipient);
        intent.putExtra("extras_to_name", MessageUtils.getRecipientDisplayName(message.getToRecipient()));
        intent.putExtra("extras_subject", message.getSubject());
        intent.putExtra("extras_datesent", DateUtil.formatDateOfType(getContext(), message.getDate(), DateUtil.DateFormatType.DATETIME));
        intent.putExtra("extras_original", message.getObjectId());
        intent.putExtra("extras_allow_attachments", message.isAllowAttachmentsForReply());
        intent.putExtra("extras_viewers", viewers);
        intent.putExtra("extras_msgOrganization", message.getOrgInfo());
        intent.putExtra("extras_viewers_userwpr", message.getUserWpr());
        intent.putExtra("extras_viewers_patientwpr", message.getPatientWpr());
        if(message.getMessageType() != null) {
            intent.putExtra("extras_original_message_type", message.getMessageType().getValue());
        }
        startActivityForResult(intent, 3);
    }

    @Override
    public void deleteMessage(final Message message) {
        // After a confirmed delete, nothing happens if the fragment is detached. With an empty
        // back stack the activity finishes; otherwise the listener gets this message with INBOX
        // and the back stack is popped.
        MessageService.confirmDeleteMessage(getContext(), message, MessageService.MessageFolder.INBOX, new MessageService.DeleteCallback() {
            @Override
            public void onDeleteSuccess(String messageId) {
                if(listener == null || getFragmentManager() == null) return;
                if(getFragmentManager().getBackStackEntryCount() == 0) {
                    // Nothing on the back stack, so finish the activity
                    if(getActivity() != null) getActivity().finish();
                } else {
                    // Notify the listener and return to the previous fragment
                    listener.onMessageSelected(MessageDetailFragment.this.message, MessageService.MessageFolder.INBOX);
                    getFragmentManager().popBackStack();
                }
            }

            @Override
            public void onDeleteError(NetworkCallResult networkCallResult) {}
        });
    }
}
