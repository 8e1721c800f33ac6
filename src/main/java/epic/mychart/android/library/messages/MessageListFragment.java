/*
 * Shows one folder's messages in a recycler list with pull-to-refresh, page-by-page loading and
 * swipe actions, and starts composing new messages. onViewCreated builds the adapter and touch
 * handling, then calls refreshMessages, which replaces the list with the first page. Every
 * successful page goes through onMessagesLoaded, which appends the messages, stores paging state
 * in loadMoreState and may append a null placeholder row; loadMoreMessages then chains further
 * pages until shouldLoadMore turns false. A generation counter lets only callbacks from the latest
 * refresh change state, and isLoading stops page requests from overlapping. Composing picks a
 * message type, and may first pick an organization fetched through CommunityUpdateManager.
 */
package epic.mychart.android.library.messages;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialogs.DialogHelper;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.BottomButton;

import community.CommunityUpdateManager;
import community.OrganizationSelectDialogFragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.customobjects.ObjectList;
import epic.mychart.android.library.customviews.GrowableRecyclerView;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.UiStyleUtil;

import dialogs.OrganizationInfoDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Functionality for the list of messages. Shows a list of messages, with the ability to pull to refresh or load more messages
 * as the user scrolls down the list, as well as the ability to add new messages.
 */
public class MessageListFragment extends MyChartFragment {
    /**
     * Backing list for the adapter, reached through loadMoreState. It may end in a null entry that
     * stands for the loading-more row, which isListEmpty and loadMoreMessages both account for.
     */
    public final List<Message> messages = new ArrayList<>();
    public MessageListAdapter messagesAdapter;
    public GrowableRecyclerView messagesList;
    public TextView emptyView;
    public BottomButton newMessageButton;
    public AlertDialog typeDialog;
    public View loadingView;
    public View orgLoadingView;
    /**
     * True while a page request is in flight. loadMoreMessages returns early while it is set, and
     * the success and error paths of the current generation clear it.
     */
    public boolean isLoading;
    /**
     * Incremented by each refreshMessages call. Callbacks capture the value current when their
     * request started and ignore their result if it has moved on. For example, refresh A gets
     * generation 1; a second refresh makes it 2, so A's late reply is dropped.
     */
    private int loadGeneration;

    public MessageService.MessageFolder messageFolder;
    /**
     * Paging token for sessions without the H2G feature. It is read from the "PositionInfo" extra
     * and passed to the next getMessageList call.
     */
    public String positionInfo;
    public boolean hasMore;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout errorBannerContainer;
    public TextView errorBanner;
    /**
     * H2G paging state. Each H2G load replaces it wholesale, and it is sent with load-more
     * requests.
     */
    public final List<IncrementalLoadingTracker> trackers = new ArrayList<>();
    /**
     * Built once at field initialization from the list references and the field values at that
     * moment. Later paging values reach it only through the setters called in onMessagesLoaded.
     */
    public final MessageListState loadMoreState = new MessageListState(messages, positionInfo, hasMore, trackers);
    /**
     * Organizations reported with the most recent page. A non-empty list makes updateErrorBanner
     * show the banner.
     */
    public final List<OrganizationInfo> organizations = new ArrayList<>();

    /**
     * Cap that shouldLoadMore uses to stop chaining pages automatically. It counts list entries,
     * so a trailing null placeholder counts as one.
     */
    private final static int MAX_MESSAGES_TO_DOWNLOAD = 25;
    public final static String KEY_MESSAGE_FOLDER = ".messages.MessageService#KEY_MESSAGE_FOLDER";
    /**
     * Local broadcast action. The SENT folder registers for it, so sending a message triggers a
     * refresh.
     */
    public final static String MESSAGE_SENT = "epic.mychart.android.library.messages.ComposeActivity#MESSAGE_SENT";


    /**
     * @param messageFolder The folder type for messages in this list.
     * @return A new instance of the MessageListFragment.
     */
    public static MessageListFragment newInstance(MessageService.MessageFolder messageFolder) {
        // Only the folder's integer value goes into the arguments bundle; onCreate maps it back to
        // the enum when the fragment is created or re-created.
        MessageListFragment messageListFragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MESSAGE_FOLDER, messageFolder.getValue());
        messageListFragment.setArguments(args);
        return messageListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Falls back to INBOX when the key is absent. If there are no arguments at all,
            // messageFolder stays null.
            int messageFolderValue = getArguments().getInt(KEY_MESSAGE_FOLDER, MessageService.MessageFolder.INBOX.getValue());
            messageFolder = MessageService.MessageFolder.getEnum(messageFolderValue);
            // Only the SENT folder registers the receiver. onDestroy applies the same check to
            // unregister it, so the two conditions must stay in step.
            if (messageFolder == MessageService.MessageFolder.SENT) {
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageSentReceiver, new IntentFilter(MESSAGE_SENT));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.wp_msg_list_fragment, container, false);
        loadingView = mView.findViewById(R.id.wp_messages_Loading);
        swipeRefresh = (SwipeRefreshLayout)mView.findViewById(R.id.wp_messages_root);
        messagesList = (GrowableRecyclerView)mView.findViewById(R.id.wp_Messages);
        emptyView = (TextView)mView.findViewById(R.id.wp_Messages_Empty);
        errorBannerContainer = (LinearLayout)mView.findViewById(R.id.wp_msg_h2g_error_banner_container);
        errorBanner = (TextView)mView.findViewById(R.id.wp_msg_h2g_error_banner);
        newMessageButton = (BottomButton)mView.findViewById(R.id.wp_message_new);
        orgLoadingView = mView.findViewById(R.id.wp_community_list_loading);

        // A pull-to-refresh reruns the full reload from the first page.
        swipeRefresh.setOnRefreshListener(this::refreshMessages);
        // The button is only shown and wired up when at least one compose type is available.
        if (isComposeEnabled()) {
            newMessageButton.setVisibility(View.VISIBLE);
            newMessageButton.setRecyclerView(messagesList);
            newMessageButton.setOnClickListener((View v) -> onNewMessageClicked(v));
        }

        // The theme may be null, and then the refresh spinner keeps its default colors.
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null) {
            swipeRefresh.setColorSchemeColors(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before refreshMessages runs, because onMessagesLoaded notifies
        // it.
        setUpRecyclerView();
        refreshMessages();
    }

    public final void setUpRecyclerView() {
        // The adapter reads the messages through loadMoreState, which wraps the same list this
        // fragment changes.
        messagesAdapter = new MessageListAdapter(getContext(), loadMoreState, messageFolder, new MessageService.MessageActionListener() {
            /**
             * Open the message for the user.
             * @param message The message chosen.
             * @param mvh The view holder building the message.
             */
            @Override
            public void onMessageAction(Message message, MessageCellViewHolder mvh) {
                FragmentActivity activity = getActivity();
                // Opening needs a host activity that implements MessageOpenListener; otherwise the
                // tap is ignored.
                if (!(activity instanceof MessageService.MessageOpenListener)) {
                    return;
                }
                // Only act on messages that are still in our list.
                if (messages.indexOf(message) < 0) {
                    return;
                }

                ((MessageService.MessageOpenListener)activity).onMessageOpened(message, messageFolder, mvh);
            }

            /**
             * Show more details for this Message.
             * @param message The message.
             * @param transitioningView The view used for the transition.
             */
            @Override
            public void onMessageView(Message message, View transitioningView) {
                FragmentActivity activity = getActivity();

                // The details view is only available when the host is a MessagesActivity.
                if (!(activity instanceof MessagesActivity)) {
                    return;
                }

                // Only act on messages that are still in our list.
                if (messages.indexOf(message) < 0) {
                    return;
                }

                ((MessagesActivity)activity).showMessageDetails(messageFolder, message, transitioningView);
            }
        });
        messagesList.setAdapter(messagesAdapter);
        // Pull-to-refresh is only enabled while the list is at its top, so dragging down mid-list
        // scrolls instead of refreshing. Reaching the end requests the next page.
        messagesList.setGrowableListener(new GrowableRecyclerView.GrowableScrollListener() {
            @Override
            public void onScrolledAwayFromTop() {
                swipeRefresh.setEnabled(false);
            }

            @Override
            public void onLoadMore() {
                loadMoreMessages();
            }

            @Override
            public void onScrolledToTop() {
                swipeRefresh.setEnabled(true);
            }
        });

        // No drag directions (0); rows can be swiped left or right.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Rows cannot be reordered.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                FragmentActivity activity = getActivity();

                // Swipes on rows whose holder is not a MessageCellViewHolder, or under a host that
                // cannot open messages, do nothing.
                if (!(activity instanceof MessageService.MessageOpenListener) ||
                        !(viewHolder instanceof MessageCellViewHolder)) {
                    return;
                }

                // The adapter position is used as an index into messages, relying on adapter rows
                // mapping one-to-one onto that list.
                int messageIndex = viewHolder.getAdapterPosition();

                ((MessageService.MessageOpenListener)activity).onMessageOpened(messages.get(messageIndex), messageFolder, (MessageCellViewHolder)viewHolder);
            }

            @Override
            public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Only message cells are drawn here; other holders get no swipe drawing.
                if (viewHolder instanceof MessageCellViewHolder) {
                    // A negative dX is a left swipe, which shows the actions, and a right swipe
                    // hides them. A dX of zero leaves the last setting unchanged, so a cell at
                    // rest keeps it.
                    if (dX != 0) {
                        ((MessageCellViewHolder) viewHolder).setActionsVisible(dX < 0);
                    }
                    // Only the cell root is translated, so the rest of the item view stays in
                    // place beneath it.
                    ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(canvas, recyclerView, ((MessageCellViewHolder)viewHolder).getCellRoot(), dX, dY, actionState, isCurrentlyActive);
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

        itemTouchHelper.attachToRecyclerView(messagesList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageFolder == MessageService.MessageFolder.SENT) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageSentReceiver);
        }
    }

    /**
     * Update the empty state of the screen to show either a loading spinner, a message saying there aren't any messages, or the list of messages.
     */
    public void updateEmptyState() {
        // Runs after every finished load and after a NO_LIST refresh, so it always stops the
        // loading and refresh spinners first.
        loadingView.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        if (isListEmpty()) {
            swipeRefresh.setVisibility(View.GONE);
            // The NO_LIST folder shows neither the list nor the empty text.
            if (messageFolder == MessageService.MessageFolder.NO_LIST) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
        // The banner is updated in both the empty and non-empty cases.
        updateErrorBanner();
    }

    /**
     * Based on the list of messages this fragment has, determine if we should be able to load more messages.
     * @return True if we have not already downloaded MAX_MESSAGES_TO_DOWNLOAD messages AND more are available from the server.
     */
    public final boolean shouldLoadMore() {
        // For example, hasMore true with 10 entries loads another page, while 25 entries stops
        // even if the server has more.
        return hasMore && messages.size() < MAX_MESSAGES_TO_DOWNLOAD;
    }

    /**
     * Check if the list of messages is empty. This means that the list has no items, or that its
     * only item is a null placeholder for the "Loading More..." row.
     * @return True if the message list is empty or has no real messages. False if it has at least one message in it.
     */
    public final boolean isListEmpty() {
        // A lone placeholder counts as empty: [null] gives true, and [m] or [m, null] gives false.
        return messages.isEmpty() || (messages.size() == 1 && messages.get(0) == null);
    }

    /**
     * @return True if medical advice messages, customer service messages, or both can be composed.
     */
    public static boolean isComposeEnabled() {
        boolean customerServiceEnabled = BaseFeatureType.GET_CUSTOMER_SERVICE.isFeatureEnabled();
        boolean medicalAdviceEnabled = Session.currentPatientHasKey("MEDICALADVICE");

        // startCompose repeats these same two checks to choose its path.
        return medicalAdviceEnabled || customerServiceEnabled;
    }

    /**
     * When new messages come in from the server, add them to the list, update the load-more state and update the empty view.
     */
    public final void onMessagesLoaded(ObjectList<Message> loadedMessages, List<IncrementalLoadingTracker> list) {
        // Each new message is tagged with this fragment's folder before it joins the list.
        for (Message newMessage : loadedMessages.getObjectList()) {
            newMessage.setFolder(messageFolder);
        }
        messages.addAll(loadedMessages.getObjectList());

        // H2G sessions page with the tracker list and an all-organizations load-more flag; other
        // sessions page with a position token and the "LoadMore" flag.
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED)) {
            trackers.clear();
            trackers.addAll(list);
            loadMoreState.setIncrementalTrackers(trackers);
            // Boolean.valueOf gives false for null or any string other than "true" (ignoring
            // case), so a missing flag stops paging.
            hasMore = Boolean.valueOf(loadedMessages.getExtraElements().get(".messages.MessageService#KEY_LOAD_MORE_FOR_ALL_ORGS"));
        } else {
            positionInfo = loadedMessages.getExtraElements().get("PositionInfo");
            loadMoreState.setQuery(positionInfo);
            hasMore = Boolean.valueOf(loadedMessages.getExtraElements().get("LoadMore"));
        }
        loadMoreState.setMoreAvailable(hasMore);

        // The placeholder row is appended when more pages exist or when the patient has the
        // MEDICALADVICE key, even if hasMore is false.
        if (hasMore || Session.currentPatientHasKey("MEDICALADVICE")) {
            // Add the null placeholder for the loading-more row
            messages.add(null);
        }

        // Uses a full refresh because both messages and possibly a placeholder were appended.
        messagesAdapter.notifyDataSetChanged();
        // The flag is cleared before the caller's shouldLoadMore check, so a chained
        // loadMoreMessages call can go ahead.
        isLoading = false;
        updateEmptyState();
    }

    /**
     * Remove a given message from our list of messages associated with this fragment.
     * @param m The message to be removed.
     */
    public void removeMessage(Message m){
        // An absent message gives -1, and the call then does nothing.
        int removeIndex = messages.indexOf(m);
        if (removeIndex >= 0) {
            messages.remove(removeIndex);
            messagesAdapter.notifyItemRemoved(removeIndex);
        }
    }

    /**
     * Show the options dialog for the user to choose between different message types to compose.
     * Only show a dialog if both customer service and medical advice are available.
     */
    public void startCompose(Context context){
        boolean customerServiceEnabled = BaseFeatureType.GET_CUSTOMER_SERVICE.isFeatureEnabled();
        boolean medicalAdviceEnabled = Session.currentPatientHasKey("MEDICALADVICE");

        // The type dialog appears only when both types are enabled. A single enabled type starts
        // directly, and with neither enabled nothing happens.
        if (medicalAdviceEnabled && customerServiceEnabled) {
            showComposeTypeDialog(context);
        } else if (customerServiceEnabled) {
            startActivity(ComposeActivity.createMessageIntent(context, Message.MessageType.kMessageTypeCustomerService));
        } else if (medicalAdviceEnabled) {
            // With H2G actions, medical advice first goes through the organization picker.
            if (Session.hasH2GActions()) {
                showOrganizationPicker();
            } else {
                startActivity(ComposeActivity.createMessageIntent(context,
                        Message.MessageType.kMessageTypeMedicalAdvice));
            }
        }
    }

    /**
     * The row for the given message was dismissed; reset the state of the cell and, if the message is still
     * in the list of messages, notify the adapter.
     * @param msg The message to dismiss
     * @param cell The viewholder
     */
    public void dismissMessageItem(Message msg, MessageCellViewHolder cell) {
        // The cell is reset even if its message is no longer in the list.
        cell.resetCellPosition();
        int index = messages.indexOf(msg);
        if (index >= 0) {
            // Sends a removal notice for the row and then a full refresh, which rebinds every row
            // from the current list.
            messagesAdapter.notifyItemRemoved(index);
            messagesAdapter.notifyDataSetChanged();
        }
    }

    public void showComposeTypeDialog(Context context){
        // The array order fixes what the choice index means: 0 is medical advice and 1 is customer
        // service, matching the switch in onComposeTypeSelected.
        final CharSequence[] messageContentTypes = new CharSequence[]{CustomStrings.getString(context, CustomStrings.StringType.MED_ADVICE_TYPE), CustomStrings.getString(context, CustomStrings.StringType.CUST_SVC_TYPE)};

        typeDialog = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(R.string.wp_message_type_title);
        builder.setItems(messageContentTypes, (dialog, choice) -> onComposeTypeSelected(context, dialog, choice));
        builder.setNegativeButton(R.string.wp_generic_cancel, (dialog, choice) -> onCancelTypeDialog(dialog, choice));
        // Kept in a field so the cancel button's handler can cancel it.
        typeDialog = builder.create();
        typeDialog.show();

    }

    private void onComposeTypeSelected(Context context, final DialogInterface dialogInterface, int choice) {
        switch (choice) {
            case 0:
                if (Session.hasH2GActions()) {
                    showOrganizationPicker();
                } else {
                    startActivity(ComposeActivity.createMessageIntent(context,
                            Message.MessageType.kMessageTypeMedicalAdvice));
                }
                break;
            case 1:
                startActivity(ComposeActivity.createMessageIntent(context,
                        Message.MessageType.kMessageTypeCustomerService));
                break;
        }
    }

    public void showOrganizationPicker() {
        orgLoadingView.setVisibility(View.VISIBLE);
        CommunityUpdateManager.fetchOrganizations(new CommunityUpdateManager.CommunityUpdateCallback() {
            @Override
            public void onSuccess(List<OrganizationInfo> orgInfos) {
                // With zero or one organization, medical-advice compose starts without a choice;
                // only two or more show the picker.
                if (orgInfos.size() <= 1) {
                    startActivity(ComposeActivity.createMessageIntent(getContext(),
                            Message.MessageType.kMessageTypeMedicalAdvice));
                } else {
                    OrganizationSelectDialogFragment fragment =
                            OrganizationSelectDialogFragment.newInstance(orgInfos,
                                    getString(R.string.wp_msg_organization_select));
                    // Picking an organization starts compose for it and closes the picker.
                    fragment.setListener((org) -> composeWithOrganization(fragment, org));
                    fragment.show(getActivity().getSupportFragmentManager(), "OrganizationInfoFragment");
                }
                // The spinner is hidden only on success. On failure, the error dialog finishes the
                // host activity when it is dismissed.
                orgLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure() {
                DialogHelper.showAlertDialog(getContext(), 0, R.string.wp_generic_servererror,
                        0, new DialogHelper.SingleButtonCallbacks() {
                            @Override
                            public void onPositiveClick(DialogInterface dialog, int which) {

                            }

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                getActivity().finish();
                            }
                        });
            }

            private void composeWithOrganization(OrganizationSelectDialogFragment fragment, OrganizationInfo org) {
                startActivity(ComposeActivity.createIntentWithOrganization(getContext(),
                        Message.MessageType.kMessageTypeMedicalAdvice, org));
                fragment.dismiss();
            }
        }, "51");
    }

    private void onCancelTypeDialog(DialogInterface dialogInterface, int choice) {
        // Cancels the dialog stored by showComposeTypeDialog.
        typeDialog.cancel();
    }

    private void onNewMessageClicked(View v) {
        startCompose(getContext());
    }

    /**
     * Registered only for the SENT folder, in onCreate.
     */
    public BroadcastReceiver messageSentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMessages();
        }
    };

    public void markMessageRead(Message msg) {
        int idx = messages.indexOf(msg);
        if (idx >= 0) {
            // Marks the stored message as read and redraws only that row.
            messages.get(idx).setRead(true);
            messagesAdapter.notifyItemChanged(idx);
        }
    }

    public void markMessageUnread(Message msg) {
        int idx = messages.indexOf(msg);
        if (idx >= 0) {
            // Clears the incomplete-task flag on the stored message and redraws only that row.
            messages.get(idx).setHasIncompleteTask(false);
            messagesAdapter.notifyItemChanged(idx);
        }
    }

    public void refreshMessages() {
        // The NO_LIST folder has no messages to load.
        if (messageFolder == MessageService.MessageFolder.NO_LIST) {
            updateEmptyState();
            return;
        }

        messagesList.resetLoadingState();
        // Setting this also blocks scroll-triggered load-more requests until the first page
        // arrives.
        isLoading = true;
        // The pre-increment gives this request a new generation. That invalidates every older
        // pending callback, including earlier load-more requests.
        final int generation = ++loadGeneration;

        // A null position and null trackers ask for the first page.
        MessageService.getMessageList(null, null, messageFolder, new MessageService.MessageListCallback() {
            @Override
            public void onListError(NetworkCallResult error) {
                if (generation != loadGeneration) {
                    return;
                }
                isLoading = false;
                // A first-page failure shows an error, and dismissing it finishes the host
                // activity.
                DialogHelper.showAlertDialog(getContext(), 0, R.string.wp_generic_servererror,
                        0, new DialogHelper.SingleButtonCallbacks() {
                            @Override
                            public void onPositiveClick(DialogInterface dialog, int which) {

                            }

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                getActivity().finish();
                            }
                        });
            }

            @Override
            public void onListLoaded(ObjectList<Message> loadedMessages, List<IncrementalLoadingTracker> trackers, List<OrganizationInfo> loadedOrgs) {
                if (generation != loadGeneration) {
                    return;
                }
                // The old list stays on screen until the new first page arrives and then is
                // replaced.
                messages.clear();
                organizations.clear();
                if (loadedOrgs != null && !loadedOrgs.isEmpty() ) {
                    organizations.addAll(loadedOrgs);
                }
                onMessagesLoaded(loadedMessages, trackers);
                // Pages are chained automatically. If each page returns 10 messages with more
                // available, there are 11 entries (with the placeholder), then 21, then 31, where
                // chaining stops.
                if (shouldLoadMore()) {
                    loadMoreMessages();
                }
            }
        });
    }

    public final void loadMoreMessages() {
        // A request already in flight makes this call a no-op, so scroll events cannot stack
        // requests.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Captures the generation without incrementing it, so a refresh started meanwhile discards
        // this page.
        final int generation = loadGeneration;
        MessageService.getMessageList(positionInfo, trackers, messageFolder, new MessageService.MessageListCallback() {
            @Override
            public void onListError(NetworkCallResult error) {
                if (generation != loadGeneration) {
                    return;
                }
                // A load-more failure keeps the list and only shows a snackbar. Clearing isLoading
                // lets the next scroll retry.
                UiStyleUtil.showSnackbar(messagesList);
                isLoading = false;
            }

            @Override
            public void onListLoaded(ObjectList<Message> loadedMessages, List<IncrementalLoadingTracker> trackers, List<OrganizationInfo> loadedOrgs) {
                if (generation != loadGeneration) {
                    return;
                }
                // Removes the trailing placeholder so that onMessagesLoaded can append it again
                // after the new messages, at most once.
                if (messages.get(messages.size() - 1) == null) {
                    // Remove the loading spinner
                    messages.remove(messages.size() - 1);
                }
                // Organizations are replaced with those from the latest page.
                organizations.clear();
                if (loadedOrgs != null && !loadedOrgs.isEmpty() ) {
                    organizations.addAll(loadedOrgs);
                }
                onMessagesLoaded(loadedMessages, trackers);
                if (shouldLoadMore()) {
                    loadMoreMessages();
                }
            }
        });

    }

    private void onOrgInfoClicked(View v) {
        String title = getString(R.string.wp_community_msg_popup_title);
        // The popup lists the organizations reported with the last page.
        OrganizationInfoDialog dialog = OrganizationInfoDialog.newInstance(organizations, title);
        dialog.show(getActivity().getSupportFragmentManager(), "OrganizationInfoPopup");
    }

    public final void updateErrorBanner() {
        // An empty list returns early and leaves the banner as it was.
        if (organizations.isEmpty()) {
            return;
        }

        errorBannerContainer.setVisibility(View.VISIBLE);

        errorBanner.setText(getString(R.string.wp_community_msg_error));
        errorBannerContainer.setOnClickListener((View v) -> onOrgInfoClicked(v));

        // In right-to-left layouts, the banner text aligns to the end.
        if (getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            errorBanner.setGravity(Gravity.END);
            errorBanner.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
    }
}
