/*
 * Renderer for a sent-message change: a single-recipient message names the provider's role in the
 * title and the provider's name in the detail. A message to several recipients gets a general
 * title and no detail.
 */
package com.brivitra.patientengagement.todo.changes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.MessageSentChange;

public class MessageSentRenderer extends ChangeRenderer<MessageSentChange> {

    public MessageSentRenderer(Context c) {
        super(c);
    }

    @Override
    public String getTitle(Context context, MessageSentChange change) {
        if (change.isSingleRecipient()) {
            // Blank role text falls back to a default title word before it is formatted into the
            // title string.
            String providerName = change.getProvider().getRoleText(context).toString();
            if (StringUtils.isNullOrWhiteSpace(providerName)) {
                providerName = context.getResources().getString(R.string.wp_todo_change_message_sent_recipient_default_title);
            }
            return context.getResources().getString(R.string.wp_todo_change_message_sent_recipient_title, providerName);
        } else {
            return context.getResources().getString(R.string.wp_todo_change_message_sent_title);
        }
    }

    @Override
    public Drawable getIcon(Context context, MessageSentChange change) {
        return context.getDrawable(R.drawable.wp_icon_message_sent);
    }

    @Override
    public String getDetail(Context context, MessageSentChange change) {
        if (change.isSingleRecipient()) {
            return context.getResources().getString(R.string.wp_todo_change_message_sent_detail, change.getProvider().getName());
        } else {
            // Returning null makes ChangeRenderer.bind hide the detail view for multi-recipient
            // messages.
            return null;
        }
    }

}
