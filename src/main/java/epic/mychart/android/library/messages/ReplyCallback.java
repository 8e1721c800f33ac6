package epic.mychart.android.library.messages;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.customobjects.NetworkCallResult;

/**
 * Callback to receive the response from a checkReply service call
 */

public class ReplyCallback implements MessageService.CheckReplyCallback {

    /**
     * Every outcome resets loadingView and inProgress, so the reply button accepts taps again.
     */
    final ReplyClickListener listener;

    /**
     * Execute when CheckReply responds with a server error
     */
    @Override
    public void onCheckReplyError(NetworkCallResult networkCallResult) {
        listener.fragment.loadingView.setVisibility(View.GONE);
        listener.fragment.inProgress.set(false);
    }

    /**
     * If the user is not allowed to reply
     */

    @Override
    public void onReplyNotAllowed(String reason) {
        // The server's reason argument is not shown. The text comes from getCannotReplyReason,
        // both in the delayed indefinite Snackbar and in the long one shown right away.
        listener.message.setCanBeReplied(false);
        listener.fragment.loadingView.setVisibility(View.GONE);
        listener.fragment.inProgress.set(false);
        listener.fragment.showReplyUnavailable(listener.message);

        View rootView = listener.fragment.getView();
        if(rootView != null) {
            Snackbar.make(rootView, listener.fragment.getCannotReplyReason(listener.message), Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * If the user is allowed to reply
     */
    @Override
    public void onReplyAllowed(String reason) {
        listener.fragment.loadingView.setVisibility(View.GONE);
        listener.fragment.inProgress.set(false);
        listener.fragment.openComposeReply(listener.message);
    }

    public ReplyCallback(ReplyClickListener listener) {
        this.listener = listener;
    }
}
