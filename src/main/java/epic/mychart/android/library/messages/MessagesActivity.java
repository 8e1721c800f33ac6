/*
 * Hosts the messages screen in one fragment container, and setupScreen chooses between opening a
 * single message directly and showing the folder list. A message ID comes first from deep-link
 * query parameters and otherwise from the extras that putMessageIdExtras writes. With an ID, only
 * a detail fragment is added and listFragment is not created, which is why the callbacks check it
 * for null. From the list, showMessageDetails stacks a sent or inbox detail fragment over the
 * hidden list with a shared-element transition and a back-stack entry, and the callbacks pass
 * read, reply, delete and selection events back to listFragment.
 */
package epic.mychart.android.library.messages;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.springboard.BaseFeatureType;
import com.brivitra.patientengagement.core.mychartweb.Parameter;

import java.util.ArrayList;

public class MessagesActivity extends TitledMyChartActivity implements
        MessageBodyFragment.MessageBodyListener, MessageFoldersFragment.FolderSelectionListener,
        MessageService.MessageOpenListener{

    /**
     * Query-parameter names matched case-insensitively in setupScreen: "mid" carries a plain
     * message ID and "emid" an encrypted one.
     */
    public static String messageIdParam = "mid";
    public static String encryptedMessageIdParam = "emid";
    /**
     * Used both as a boolean intent extra and as the argument key handed to the folder list
     * fragment.
     */
    public static String askQuestionKey = "ASK_QUESTION";

    public FrameLayout fragmentContainer;
    public MessageFoldersFragment listFragment;
    public MessageBodyFragment currentDetailFragment;

    /**
     * Adds the message ID extras to the given intent
     */
    public static Intent putMessageIdExtras(Intent intent, String messageId, boolean isEncrypted) {
        // These keys must match the ones setupScreen reads back.
        intent.putExtra(".messages.MessageService#KEY_MESSAGE_ID", messageId);
        intent.putExtra(".messages.MessageService#KEY_MESSAGE_ID_ENCRYPTED", isEncrypted);
        return intent;
    }

    public static Intent putAskQuestionExtra(Intent intent) {
        intent.putExtra(askQuestionKey, true);
        return intent;
    }

    /**
     * Static accessor used from the anonymous delete callback to reach the list fragment.
     */
    public static MessageFoldersFragment getListFragment(MessagesActivity messagesActivity) {
        return messagesActivity.listFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_msg_main_activity;
    }

    /**
     * Together with the empty fetchData and showData below, this means the activity loads no data
     * itself; its fragments do the loading.
     */
    @Override
    public boolean isDataShown() {
        return true;
    }

    @Override
    public boolean isDataLoaded() {
        return true;
    }

    @Override
    public void setupScreen() {
        fragmentContainer = (FrameLayout) findViewById(R.id.wp_message_fragment_container);

        // Set the title
        if (MessageService.isMessagingAvailable()) {
            setTitle(R.string.wp_messages_tabbar_inbox_title);
        } else {
            setTitle(BaseFeatureType.MESSAGES_LIST.getName(this));
        }

        // If a message ID was passed, show the message instead of the fragment
        String messageId = null;
        boolean isEncrypted = false;
        String organizationId = null;
        //(deep link case)
        Intent intent = getIntent();
        // Parameters are scanned in order, so the last "mid" or "emid" in the list supplies the
        // ID, and "h2g_org_id" supplies the organization passed on to the detail fragment.
        if (intent.hasExtra("queryparameters")) {
            //parse parameters for a message id
            ArrayList<Parameter> parameters = intent.getParcelableArrayListExtra("queryparameters");
            for (Parameter parameter : parameters) {
                if (parameter.getName().equalsIgnoreCase(MessagesActivity.messageIdParam)) {
                    messageId = parameter.getValue();
                }
                else if (parameter.getName().equalsIgnoreCase(MessagesActivity.encryptedMessageIdParam)) {
                    messageId = parameter.getValue();
                    isEncrypted = true;
                }
                else if (parameter.getName().equalsIgnoreCase("h2g_org_id")) {
                    organizationId = parameter.getValue();
                }
            }
        }

        // The extras are read only when no deep-link ID was found; organizationId keeps any value
        // from h2g_org_id and is otherwise null.
        if (messageId == null) {
            //messaging case: fall back to the message ID extras
            messageId = intent.getStringExtra(".messages.MessageService#KEY_MESSAGE_ID");
            isEncrypted = intent.getBooleanExtra(".messages.MessageService#KEY_MESSAGE_ID_ENCRYPTED", false);
        }

        // With an ID, only the detail fragment is shown, no folder list is built, and listFragment
        // stays null for the callbacks below.
        if (messageId != null) {
            showMessageById(messageId, isEncrypted, organizationId);

        //Create and add the Fragment
        } else {
            // Detect if an existing fragment was showing the ask question screen
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            boolean restoredQuestion = false;
            // A fragment already in the container, such as one the FragmentManager restored after
            // recreation, is removed in favor of a fresh list; its question state survives only
            // through restoredQuestion.
            Fragment existingFragment = fm.findFragmentById(R.id.wp_message_fragment_container);
            if (existingFragment != null) {
                transaction.remove(existingFragment);
                if (existingFragment instanceof MessageFoldersFragment) {
                    restoredQuestion = ((MessageFoldersFragment) existingFragment).isQuestionShown();
                }
            }

            listFragment = new MessageFoldersFragment();

            // Detect if the intent says we're supposed to go into messages from the ask question screen
            // But only if we didn't restore a fragment from a question
            if (intent.hasExtra(askQuestionKey) && intent.getBooleanExtra(askQuestionKey, false) && !restoredQuestion) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(askQuestionKey, true);
                listFragment.setArguments(bundle);
            }

            // The fragment was constructed just above, so isAdded is false here and it is always
            // added.
            if (!listFragment.isAdded()) {
                transaction.add(R.id.wp_message_fragment_container, listFragment);
            }

            transaction.show(listFragment);
            transaction.commit();
        }
    }

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public boolean restoreCustomState(Object retainedData) {
        return false;
    }

    @Override
    public void restoreState(Bundle inState) {
    }

    @Override
    public Object getRetainedState() {
        return null;
    }

    @Override
    public void showData() {
    }

    @Override
    public void fetchData() {
    }

    @Override
    public void onFolderSelected(MessageService.MessageFolder folder) {
        // When messaging is unavailable, the feature name set in setupScreen stays as the
        // title.
        if (!MessageService.isMessagingAvailable()) {
            return;
        }

        // Every folder other than SENT, including null, gets the inbox title.
        if (folder == MessageService.MessageFolder.SENT) {
            setTitle(R.string.wp_messages_tabbar_sent_title);
        } else {
            setTitle(R.string.wp_messages_tabbar_inbox_title);
        }
    }

    @Override
    public void onMessageSelected(Message message, MessageService.MessageFolder fromFolder) {
        if (listFragment != null) {
            listFragment.refreshMessage(message, fromFolder);
        }
    }

    @Override
    public void onMessageRead(Message message) {
        if (listFragment != null) {
            listFragment.onMessageUpdated(message);
        }
    }

    /**
     * After a reply, the original message is removed from the list through onMessageRemoved.
     */
    @Override
    public void onMessageReply(Message message) {
        if (listFragment != null) {
            listFragment.onMessageRemoved(message);
        }
    }

    /**
     * Asks for confirmation and deletes through MessageService. On success the list row is
     * refreshed through onMessageSelected; on error the list refreshes the message using the
     * swiped holder.
     */
    @Override
    public void onMessageOpened(final Message message, final MessageService.MessageFolder folder, final MessageCellViewHolder holder) {
        MessageService.confirmDeleteMessage(this, message, folder, new MessageService.DeleteCallback() {
            @Override
            public void onDeleteSuccess(String channel) {
                onMessageSelected(message, folder);
            }

            @Override
            public void onDeleteError(NetworkCallResult result) {
                if (getListFragment(MessagesActivity.this) != null) {
                    getListFragment(MessagesActivity.this).refreshMessageWithCallback(message, folder, holder);
                }
            }
        });
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Only request code 733 with RESULT_OK is handled. The returned data URI goes to the
        // current detail fragment's saveAttachment, and nothing happens when the data, its URI or
        // the fragment is null.
        if (requestCode == 733 && resultCode == Activity.RESULT_OK) {
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }
            if (uri != null && currentDetailFragment != null) {
                currentDetailFragment.saveAttachment(uri);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        super.onOffsetChanged(appBarLayout, verticalOffset);

        //Update layout params for the fragment container to offset toolbar changes
        if (fragmentContainer != null && appBarLayout != null) {
            // The bottom margin is the bar height plus the vertical offset, which is zero or
            // negative, so the margin shrinks as the bar collapses. For example, a 168 px bar
            // scrolled to -100 gives a 68 px margin.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) fragmentContainer.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, appBarLayout.getMeasuredHeight() + verticalOffset);
            fragmentContainer.requestLayout();
        }
    }

    /**
     * Uses listFragment, so it relies on setupScreen having taken the folder-list path; a SENT
     * folder gets a SentMessageFragment and any other folder gets a MessageDetailFragment.
     */
    public void showMessageDetails(MessageService.MessageFolder inFolder, Message message, View view) {
        if (inFolder == MessageService.MessageFolder.SENT) {
            if (MessageService.isMessagingAvailable()) {
                setTitle(R.string.wp_messages_tabbar_sent_title);
            }
            currentDetailFragment = SentMessageFragment.createWithMessage(message);
        } else {
            if (MessageService.isMessagingAvailable()) {
                setTitle(R.string.wp_messages_tabbar_inbox_title);
            }
            currentDetailFragment = MessageDetailFragment.createWithMessage(message);
        }
        // The detail slides in and plays MessageDetailsTransition on return, while the list fades
        // back in over 250 ms.
        currentDetailFragment.setEnterTransition(new Slide());
        currentDetailFragment.setSharedElementReturnTransition(new MessageDetailsTransition());
        listFragment.setReenterTransition(new Fade().setDuration(250));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The list is hidden rather than removed and the shared view travels under the name
        // "messageanimation"; popping this back-stack entry shows the same list again.
        transaction
                .add(R.id.wp_message_fragment_container, currentDetailFragment)
                .addSharedElement(view, "messageanimation")
                .hide(listFragment)
                .show(currentDetailFragment)
                .addToBackStack("");
        transaction.commit();
    }

    public void showMessageById(String messageId, boolean isEncrypted, String messageOrganizationId) {
        // No back-stack entry is added here, and no list fragment lies beneath this detail
        // fragment.
        Fragment fragment = MessageDetailFragment.createWithIds(messageId, isEncrypted,
                messageOrganizationId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction
                .add(R.id.wp_message_fragment_container, fragment)
                .show(fragment)
                .commit();
    }
}
