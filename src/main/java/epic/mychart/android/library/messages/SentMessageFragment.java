/*
 * Shows the body of a sent message on top of MessageBodyFragment: it marks the folder as SENT,
 * hides the reply button once the message is shown, and deletes through MessageService using the
 * SENT folder. It is built with createWithMessage, which stores the message as a Parcelable
 * argument. The host activity must implement MessageBodyListener, which is kept from onAttach
 * until onDetach.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import epic.mychart.android.library.customobjects.NetworkCallResult;

/**
 * This fragment displays a sent message's body
 */

public class SentMessageFragment extends MessageBodyFragment {
    private MessageBodyListener listener;

    public static SentMessageFragment createWithMessage(Message message) {
        SentMessageFragment fragment = new SentMessageFragment();

        Bundle args = new Bundle();
        args.putParcelable(".messages.MessageService#KEY_MESSAGE", message);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void showMessage() {
        super.showMessage();
        // Unlike MessageDetailFragment, there is no null check on replyButton here.
        replyButton.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws at attach time when the host cannot receive onMessageSelected after a delete.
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
        // MessageDetailFragment sets INBOX at the same step.
        folder = MessageService.MessageFolder.SENT;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void deleteMessage(Message message) {
        MessageService.confirmDeleteMessage(getContext(), message, MessageService.MessageFolder.SENT, new MessageService.DeleteCallback() {
            @Override
            public void onDeleteSuccess(String messgaeId) {
                // Notify the listener and return to the previous fragment
                if (listener == null || getFragmentManager() == null) return;
                listener.onMessageSelected(SentMessageFragment.this.message, MessageService.MessageFolder.SENT);
                getFragmentManager().popBackStack();
            }

            @Override
            public void onDeleteError(NetworkCallResult networkCallResult) {}
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
