package epic.mychart.android.library.messages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.BottomNavigationView;
import com.brivitra.patientengagement.core.ui.INavigationItemClickListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

import springboard.alerts.BaseAlert;

/**
 * Coordinates the management of multiple {@link MessageListFragment}'s within its host activity
 * as well as handles the change in displayed message list depending on the active tab within {@link BottomNavigationView}.
 */
public class MessageFoldersFragment extends MyChartFragment implements INavigationItemClickListener {
    //*********************************************************************************************
    // Class level variables
    //*********************************************************************************************
    public BottomNavigationView tabBar;
    /**
     * Null until the first showFolder call, so that first call always runs its transaction.
     */
    public MessageService.MessageFolder currentFolder;
    public FolderSelectionListener navigationListener;
    public MessageListFragment inboxFragment;
    public MessageListFragment sentFragment;
    public MessageListFragment noListFragment;
    public View bottomNavigationLayout;
    /**
     * Saved-state key under which isQuestionShown survives recreation.
     */
    public static String showedAskedQuestionKey = "SHOWED_ASKED_QUESTION";
    public boolean isQuestionShown = false;
    /**
     * Mirrors the inbox badge. updateUnreadCount resets it, and onMessageRemoved lowers it
     * locally.
     */
    public int unreadCount;

    public interface FolderSelectionListener {
        void onFolderSelected(MessageService.MessageFolder folder);
    }

    //*********************************************************************************************
    // Accessors/Mutators
    //*********************************************************************************************

    /**
     * Updates the alert indicator of the inbox tab to "remove" the inbox alert.  This will update
     * the tab, rather than actually calling alert service.
     *
     * @param msg           Message that was removed.
     */
    public void onMessageRemoved(Message msg) {
        // Only adjusts the badge when an inbox list exists. The count changes here without asking
        // the alert service.
        if (inboxFragment != null) {
            inboxFragment.markMessageRead(msg);
            // Pre-decrement so the badge shows the new count, e.g. 3 becomes 2.
            tabBar.updateTabCount(MessageService.MessageFolder.INBOX.getValue(), --unreadCount);
        }
    }

    /**
     * Refreshes the message list within a given folder if it has been initialized.
     *
     * @param msg           Message that is to be removed.
     * @param folder        Folder that contains the message.
     */
    public void refreshMessage(Message msg, MessageService.MessageFolder folder) {
        // A folder whose list was never created is skipped silently.
        if (folder == MessageService.MessageFolder.INBOX && inboxFragment != null) {
            inboxFragment.removeMessage(msg);
        }
        if (folder == MessageService.MessageFolder.SENT && sentFragment != null) {
            sentFragment.removeMessage(msg);
        }
    }

    /**
     * Passes an updated message to the inbox list if it has been initialized.
     *
     * @param msg           Message that was updated.
     */
    public void onMessageUpdated(Message msg) {
        if (inboxFragment != null) {
            inboxFragment.markMessageUnread(msg);
        }
    }

    /**
     * Refreshes the message list within a given folder if it has been initialized.
     *
     * @param msg           Message to be removed.
     * @param folder        Folder that contains the message.
     * @param cvh           ViewHolder for the message to be removed.
     */
    public void refreshMessageWithCallback(Message msg, MessageService.MessageFolder folder, MessageCellViewHolder cvh) {
        if (folder == MessageService.MessageFolder.INBOX && inboxFragment != null) {
            inboxFragment.dismissMessageItem(msg, cvh);
        }
        if (folder == MessageService.MessageFolder.SENT && sentFragment != null) {
            sentFragment.dismissMessageItem(msg, cvh);
        }
    }

    //*********************************************************************************************
    // Message List Management
    //*********************************************************************************************

    /**
     * Show the given folder inside the container
     *
     * @param folder        The folder of {@link MessageService.MessageFolder} to show.
     */
    public final void showFolder(MessageService.MessageFolder folder) {
        // Selecting the current folder again does nothing. A folder other than INBOX or SENT only
        // updates currentFolder.
        if (currentFolder != folder) {
            FragmentTransaction transAction = getChildFragmentManager().beginTransaction();
            if (folder == MessageService.MessageFolder.INBOX) {
                transAction.show(inboxFragment).hide(sentFragment).commit();
            }
            else if (folder == MessageService.MessageFolder.SENT){
                transAction.show(sentFragment).hide(inboxFragment).commit();
            }
            currentFolder = folder;
        }
    }

    /**
     * Updates the alert badge counter on inbox tab item based on the messages alerts
     */
    public final void updateUnreadCount() {
        List<BaseAlert> alerts = AlertManager.getInstance().getAlerts(Session.getCurrentPatientAccess());
        // Reset before summing so repeated calls do not accumulate.
        unreadCount = 0;
        // Only NEW_MESSAGE alerts count, e.g. two with counts 3 and 2 give a badge of 5.
        for (BaseAlert alert : alerts) {
            if (alert.getAlertType().equals(AlertType.NEW_MESSAGE)) {
                unreadCount += alert.getCount();
            }
        }

        tabBar.updateTabCount(MessageService.MessageFolder.INBOX.getValue(), unreadCount);
    }

    //*********************************************************************************************
    // Fragment Controller Methods
    //*********************************************************************************************
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fail when attaching rather than on the first tab click, since onNavItemClicked calls the
        // listener unconditionally.
        if (!(context instanceof FolderSelectionListener)) {
            throw new IllegalArgumentException(context.toString() + " must implement " + FolderSelectionListener.class.getName());
        }
        navigationListener = (FolderSelectionListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_msg_tabbar_fragment, container, false);
        View v = view.findViewById(R.id.wp_message_layout_root);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        // With no organization theme, the layout's own background stays.
        if (theme != null) {
            v.setBackgroundColor(theme
                    .getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        tabBar = (BottomNavigationView)view.findViewById(R.id.wp_messages_navigation);

        bottomNavigationLayout = view.findViewById(R.id.wp_messages_bottom_navigation_layout);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference. A tab click after detach would reach a null listener.
        navigationListener = null;
    }

    @Override
    public void onNavItemClicked(int itemId) {
        // Tab ids are the folders' getValue() values given to initTabs, so getEnum maps them back.
        final MessageService.MessageFolder selectedFolder = MessageService.MessageFolder.getEnum(itemId);
        if (selectedFolder == MessageService.MessageFolder.INBOX) {
            showFolder(MessageService.MessageFolder.INBOX);
        } else if (selectedFolder == MessageService.MessageFolder.SENT) {
            showFolder(MessageService.MessageFolder.SENT);
        }
        // Called for every click, including a tap on the folder already shown.
        navigationListener.onFolderSelected(selectedFolder);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        // Only one list receives the ask-question request: inbox first, then sent, then the
        // placeholder.
        if (inboxFragment != null) {
            handleAskedQuestion(args, inboxFragment);
        } else if (sentFragment != null) {
            handleAskedQuestion(args, sentFragment);
        } else if (noListFragment != null) {
            handleAskedQuestion(args, noListFragment);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(showedAskedQuestionKey, isQuestionShown);
    }

    public final void handleAskedQuestion(Bundle bundle, MessageListFragment fragment) {
        // The question opens at most once, and isQuestionShown is kept across recreation through
        // onSaveInstanceState.
        if (bundle != null && bundle.containsKey(MessagesActivity.askQuestionKey) && !isQuestionShown) {
            boolean askQuestion = bundle.getBoolean(MessagesActivity.askQuestionKey, false);
            if (askQuestion && !isQuestionShown) {
                fragment.showComposeTypeDialog(getContext());
                isQuestionShown = true;
            } else {
                // A false request leaves isQuestionShown unset, so a later resume checks again.
                return;
            }
        } else {
            // With no request or one already shown, mark it handled so later resumes skip it.
            isQuestionShown = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inbox needs the patient's INBOX key. Sent needs both the SENT_MESSAGES feature and
        // the OUTBOX key.
        if (Session.currentPatientHasKey("INBOX")) {
            inboxFragment = MessageListFragment.newInstance(MessageService.MessageFolder.INBOX);
            getChildFragmentManager().beginTransaction().add(R.id.wp_msg_list_container, inboxFragment).commit();
        }
        if (Session.hasFeature2018(AuthenticateResponse.Available2018Features.SENT_MESSAGES) && Session.currentPatientHasKey("OUTBOX")) {
            sentFragment = MessageListFragment.newInstance(MessageService.MessageFolder.SENT);
            getChildFragmentManager().beginTransaction().add(R.id.wp_msg_list_container, sentFragment).commit();
        }

        // Restored before onResume runs handleAskedQuestion, so the question is not shown again
        // after recreation.
        isQuestionShown = savedInstanceState != null
                && savedInstanceState.containsKey(showedAskedQuestionKey)
                && savedInstanceState.getBoolean(showedAskedQuestionKey);

        // Both inbox and sent lists are available
        if (inboxFragment != null && sentFragment != null) {
            // Tabs are built only when both lists exist. Inbox is the initial folder and the
            // selected tab.
            showFolder(MessageService.MessageFolder.INBOX);

            tabBar.setListener(this);
            List<BottomNavigationView.NavigationItem> items = new ArrayList<>();

            //inbox
            items.add(new BottomNavigationView.NavigationItem(
                    MessageService.MessageFolder.INBOX.getValue(), //id
                    getContext().getDrawable(R.drawable.wp_inbox_messages),
                    getString(R.string.wp_messages_tabbar_inbox_title),
                    0));

            //sent
            items.add(new BottomNavigationView.NavigationItem(
                    MessageService.MessageFolder.SENT.getValue(),
                    getContext().getDrawable(R.drawable.wp_sent_messages),
                    getString(R.string.wp_messages_tabbar_sent_title),
                    0));

            // Badges start at 0 and updateUnreadCount below sets the inbox count.
            tabBar.initTabs(items, MessageService.MessageFolder.INBOX.getValue(), ContextProvider.getThemeForCurrentOrganization().getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));

            //update inbox tab item alert badge
            updateUnreadCount();
        }
        // Only the inbox is available
        else if (inboxFragment != null) {
            getChildFragmentManager().beginTransaction().show(inboxFragment).commit();
            // A single list needs no tab bar.
            bottomNavigationLayout.setVisibility(View.GONE);
        }
        // Only the sent list is available
        else if (sentFragment != null) {
            getChildFragmentManager().beginTransaction().show(sentFragment).commit();
            bottomNavigationLayout.setVisibility(View.GONE);
        }
        // Neither list is available but composing is allowed
        else if (MessageListFragment.isComposeEnabled()) {
            // Placeholder fragment gives the new message dialog a place to appear
            noListFragment = MessageListFragment.newInstance(MessageService.MessageFolder.NO_LIST);
            getChildFragmentManager().beginTransaction().add(R.id.wp_msg_list_container, noListFragment).show(noListFragment).commit();
            bottomNavigationLayout.setVisibility(View.GONE);
        }
        // No message list and no compose capability; close the activity
        else {
            // With nothing to show or compose, the screen closes.
            getActivity().finish();
        }
    }

    public boolean isQuestionShown() {
        return isQuestionShown;
    }
}
