package epic.mychart.android.library.messages;

import android.view.View;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

/**
 * Callback to act as an intermediary between the fragment and the service for reply message actions
 */

public class ReplyClickListener implements View.OnClickListener{

    final MessageDetailFragment fragment;
    final Message message;

    @Override
    public void onClick(View v) {
        // Without the CheckMessageReply feature, the compose screen opens directly, with no server
        // check and no busy flag.
        if (Session.hasFeature2015(AuthenticateResponse.Available2015Features.CheckMessageReply)) {
            // if already performing a checkReply call, ignore subsequent clicks
            if (fragment.inProgress.getAndSet(true)) {
                return;
            }
            // The busy flag and loading view stay set until ReplyCallback clears them, which it
            // does on every outcome.
            fragment.loadingView.setVisibility(View.VISIBLE);

            // Assign the callback with the message being replied to, then perform a check on the server
            MessageService.checkReply(message.getObjectId(), message.getOrgInfo(), new ReplyCallback(this));

        } else {
            fragment.openComposeReply(message);
        }
    }

    public ReplyClickListener(MessageDetailFragment fragment, Message message) {
        this.fragment = fragment;
        this.message = message;
    }
}
