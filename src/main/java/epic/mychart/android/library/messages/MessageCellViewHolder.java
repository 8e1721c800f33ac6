package epic.mychart.android.library.messages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.ViewUtil;

import androidx.core.content.ContextCompat;

import provider.photo.PhotoFeatures;

import java.util.Date;

/**
 * A class that can reference the cell views for messages
 */
public class MessageCellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public Message message;
    public boolean isActionsShown;
    public Context context;
    public MessageService.MessageActionListener listener;
    // The view from the cell layout
    public View cellRoot;
    // The dot shown for an unread message
    public View unreadView;
    // The image of the sender
    public ProviderImageView providerImage;
    // The image shown when a message has an open task
    public ImageView taskIcon;
    // The image shown when a message has an attachment
    public ImageView attachmentIcon;
    // The text for the message's sender
    public TextView fromView;
    // The text for the message's subject
    public TextView subjectView;
    // The text for the message's body
    public TextView bodyView;
    // The text of the time the message was sent
    public TextView dateView;
    // Shows that the message is external
    public ImageView externalDataIcon;
    // Only shown for unread sent messages
    public View providerUnreadView;
    // Image on the sent message unread dot
    public ImageView providerUnreadImage;
    // Left delete action
    public TextView deleteLeftView;
    // Right delete action
    public TextView deleteRightView;

    /**
     * Views are looked up once. Click listeners cover the whole row. The unread color is set here
     * only when a theme exists and is set again on each inbox bind.
     */
    public MessageCellViewHolder(Context context, View itemView, MessageService.MessageActionListener listener,
                                 MessageService.MessageFolder folder) {
        super(itemView);

        this.context = context;
        this.listener = listener;
        //register individual views
        cellRoot = itemView.findViewById(R.id.wp_message_cell_root);
        unreadView = itemView.findViewById(R.id.wp_unread_view);
        providerImage = (ProviderImageView)itemView.findViewById(R.id.wp_provider_image);
        taskIcon = (ImageView)itemView.findViewById(R.id.wp_task_icon_view);
        attachmentIcon = (ImageView)itemView.findViewById(R.id.wp_attachment_icon_view);
        fromView = (TextView)itemView.findViewById(R.id.wp_from_view);
        subjectView = (TextView)itemView.findViewById(R.id.wp_subject_view);
        bodyView = (TextView)itemView.findViewById(R.id.wp_body_view);
        dateView = (TextView)itemView.findViewById(R.id.wp_date_view);
        externalDataIcon = (ImageView)itemView.findViewById(R.id.wp_external_data_icon);
        providerUnreadView = itemView.findViewById(R.id.wp_provider_unread_view);
        providerUnreadImage = (ImageView) itemView.findViewById(R.id.wp_provider_unread_imageview);
        deleteLeftView = (TextView) itemView.findViewById(R.id.wp_message_delete_cell_left);
        deleteRightView = (TextView) itemView.findViewById(R.id.wp_message_delete_cell_right);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null)
            unreadView.setBackgroundColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.UNREAD_INDICATOR_COLOR));
    }

    public void resetCellPosition() {
        cellRoot.setX(0);
        cellRoot.invalidate();
    }

    public View getCellRoot() {
        return cellRoot;
    }

    /**
     * Binds an inbox Message to the cell
     * @param message A Message object to populate the cell views with
     */
    public void bindInboxMessage(Message message) {
        // Holders are reused between rows, so each bind sets every view it might have changed.
        providerUnreadView.setVisibility(View.GONE);
        fromView.setText(message.getFromRecipient().formatDisplayText(context));
        OrganizationContext organizationContext = ContextProvider.get().getContext();
        // With no organization, the unread color from an earlier bind stays.
        if(organizationContext != null && organizationContext.getOrganization() != null) {
            IPETheme theme = organizationContext.getOrganization().getTheme();
            unreadView.setBackgroundColor(theme.getBrandedColor(context, IPETheme.BrandedColor.UNREAD_INDICATOR_COLOR));
        }
        if(PhotoFeatures.isProviderPhotosEnabled()){
            providerImage.loadImage(message, message.getFromRecipient().formatDisplayText(context));
            providerImage.setVisibility(View.VISIBLE);
        } else {
            providerImage.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the dot's space so read and unread rows line up; the sent layout uses
        // GONE instead.
        if (!message.isRead()) {
            //Set style to text headline, show the unread dot
            ViewUtil.setTextStyle(context, fromView, R.style.WP_Text_Headline);
            unreadView.setVisibility(View.VISIBLE);
        } else {
            //Set style to body, hide the unread dot
            ViewUtil.setTextStyle(context, fromView, R.style.WP_Text_Body);
            unreadView.setVisibility(View.INVISIBLE);
        }

        if (message.isHasIncompleteTask()) {
            taskIcon.setImageResource(R.drawable.wp_task_icon);
            UiUtil.colorifyDrawable(itemView.getContext(), taskIcon.getDrawable());
            taskIcon.setVisibility(View.VISIBLE);
        } else {
            taskIcon.setVisibility(View.GONE);
        }
        bindCommonFields(message);
    }

    /**
     * Binds a sent Message to the cell
     * @param message A Message object to populate the cell views with
     */
    public void bindSentMessage(Message message) {
        unreadView.setVisibility(View.GONE);
        fromView.setText(message.getToRecipient().formatDisplayText(context));

        if(PhotoFeatures.isProviderPhotosEnabled()){
            // Sent rows pass the plain name to the image, while inbox rows pass the formatted
            // display text.
            providerImage.loadImage(message, message.getToRecipient().getName());
            providerImage.setVisibility(View.VISIBLE);
        } else {
            providerImage.setVisibility(View.GONE);
        }
        if (!message.isRead()) {
            ViewUtil.setTextStyle(context, fromView, R.style.WP_Text_Headline);
            //Set style to text headline, show the unread dot
            providerUnreadView.setVisibility(View.VISIBLE);
            providerUnreadImage.setColorFilter(ContextCompat.getColor(context,R.color.wp_White));
        } else {
            //Set style to body, remove the unread dot
            ViewUtil.setTextStyle(context, fromView, R.style.WP_Text_Body);
            providerUnreadView.setVisibility(View.GONE);
        }

        //Task icon isn't shown for sent messages
        taskIcon.setVisibility(View.GONE);
        bindCommonFields(message);
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first bind do nothing, since message is set only in bindCommonFields.
        if (message != null && listener != null) {
            listener.onMessageView(message, cellRoot);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (message != null && listener != null) {
            listener.onMessageAction(message, this);
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
        return false;
    }

    public final void bindCommonFields(Message message) {
        this.message = message;

        String subject = message.getSubject();
        // The linked text is turned back into a plain string. A body of only whitespace counts as
        // empty below.
        String bodyStr = MessageService.createLinkedText(context, message.getBody(), null).toString();
        String dateStr = formatDate(message.getDate());
        if (!TextFormatter.isNullOrEmpty(subject)) {
            subjectView.setText(subject);
        } else {
            subjectView.setText(R.string.wp_messages_no_subject);
        }

        if (!StringUtils.isNullOrWhiteSpace(bodyStr)) {
            bodyView.setText(bodyStr);
            bodyView.setVisibility(View.VISIBLE);
        } else {
            bodyView.setText("");
            // The empty body view is kept as a spacer only when provider photos are available
            if (!Session.hasFeature2016(AuthenticateResponse.Available2016Features.PROVIDER_PHOTOS)) {
                bodyView.setVisibility(View.GONE);
            }
        }

        // The external icon needs both the feature flag and an external organization.
        if(Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED) &&
                message.getOrgInfo().isExternal()){
            externalDataIcon.setVisibility(View.VISIBLE);
            externalDataIcon.setContentDescription(context.getString(R.string.wp_h2g_received_from,
                    message.getOrgInfo().getOrganizationName()));
        } else{
            externalDataIcon.setVisibility(View.GONE);
        }

        if (message.isHasAttachments()) {
            attachmentIcon.setImageResource(R.drawable.wp_attachments_paperclip);
            UiUtil.colorifyDrawable(itemView.getContext(), attachmentIcon.getDrawable());
            attachmentIcon.setVisibility(View.VISIBLE);
        } else {
            attachmentIcon.setVisibility(View.GONE);
        }

        dateView.setText(dateStr);

        // The transition name follows the message's objectId, so it moves with the row's message.
        cellRoot.setTransitionName(message.getObjectId());

        // Each bind shows the right delete action and moves the cell back to x = 0, so a reused
        // row never keeps an earlier swipe.
        deleteLeftView.setVisibility(View.INVISIBLE);
        deleteRightView.setVisibility(View.VISIBLE);
        isActionsShown = true;
        resetCellPosition();
    }

    /**
     * Does nothing if the requested state is already set. Shown means right visible and left
     * invisible; hidden is the reverse.
     */
    public void setActionsVisible(boolean isVisible) {
        if (isVisible) {
            if (isActionsShown) return;
            isActionsShown = true;
            deleteLeftView.setVisibility(View.INVISIBLE);
            deleteRightView.setVisibility(View.VISIBLE);
        } else {
            if (!isActionsShown) return;
            isActionsShown = false;
            deleteLeftView.setVisibility(View.VISIBLE);
            deleteRightView.setVisibility(View.INVISIBLE);
        }
    }

    public final String formatDate(Date date) {
        // Relative date with the first letter capitalized.
        return TextFormatter.capitalize(DateUtil.formatDateOfType(context, date, DateUtil.DateFormatType.RELATIVE));
    }
}
