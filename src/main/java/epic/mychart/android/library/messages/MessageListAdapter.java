package epic.mychart.android.library.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.GrowableRecyclerView;
import epic.mychart.android.library.utilities.UiStyleUtil;

/**
 * An adapter for the message lists
 *
 * A "message" will take the place of the item if it is not null, otherwise it will take a loading
 * view spot or a bottom padding spot.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions map one-to-one onto messageData's list. Null entries are placeholder rows rather
     * than messages.
     */
    public Context context;
    public final MessageListState messageData;
    public MessageService.MessageActionListener listener;
    public MessageService.MessageFolder folder;

    public MessageListAdapter(Context mContext, MessageListState messageData, MessageService.MessageFolder folder, MessageService.MessageActionListener listener) {
        this.context = mContext;
        this.messageData = messageData;
        this.listener = listener;
        this.folder = folder;
    }

    /**
     * View types are 0 for a message, 1 for the loading row and 2 for bottom padding. A null
     * slot's type depends on isMoreAvailable when this is asked.
     */
    @Override
    public int getItemViewType(int position) {
        // A null in the list is either a loading item (1) or the bottom padding item (2)
        if (messageData.getMessages().get(position) != null) {
            return 0;
        }
        return messageData.isMoreAvailable() ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows need no binding. Folders other than INBOX and SENT leave message cells
        // unbound.
        if (holder instanceof MessageCellViewHolder) {
            if (folder == MessageService.MessageFolder.INBOX) {
                ((MessageCellViewHolder) holder).bindInboxMessage(messageData.getMessages().get(position));
            } else if (folder == MessageService.MessageFolder.SENT) {
                ((MessageCellViewHolder) holder).bindSentMessage(messageData.getMessages().get(position));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(context);

        switch (viewType) {
            case 0:
                // Gets the layout from wp_msg_cell.xml
                view = mInflater.inflate(R.layout.wp_msg_cell, parent, false);
                return new MessageCellViewHolder(this.context, view, listener, folder);
            case 1:
                // Loading item overlay
                view = mInflater.inflate(R.layout.wp_msg_dummy_message, parent, false);
                view.findViewById(R.id.wp_ProgressBar).setVisibility(View.VISIBLE);
                return new GrowableRecyclerView.SecondaryViewHolder(view);
            default:
                // The bottom padding item that is shown after the last loaded item
                view = mInflater.inflate(R.layout.wp_msg_dummy_message, parent, false);
                // The padding row is as tall as the bottom button, so the last message can scroll
                // clear of it.
                view.setMinimumHeight(UiStyleUtil.getBottomButtonHeight(this.context));
                IPETheme organizationTheme = ContextProvider.getThemeForCurrentOrganization();
                if (organizationTheme != null) {
                    view.setBackgroundColor(organizationTheme.getBrandedColor(parent.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
                }
                view.findViewById(R.id.wp_ProgressBar).setVisibility(View.GONE);
                return new GrowableRecyclerView.PrimaryViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null placeholder slots.
        return messageData.getMessages().size();
    }
}
