/*
 * A message feed item that Gson fills from JSON. It gives the sender's photo and id to the shared
 * provider-image code through IProviderImageDataSource, and rewrites the inherited primary
 * action's URI so it opens the message-detail screen. Text getters return what was received, and
 * any key missing from the payload leaves its field null or false. getPrimaryAction builds a new
 * Action on each call, so the stored action is never changed.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;

import java.util.regex.Pattern;

import com.google.gson.annotations.SerializedName;

public class MessageFeedItem extends FeedItem implements IProviderImageDataSource {

    @SerializedName(value = "SenderDisplayText")
    private String _senderDisplayText;

    @SerializedName(value = "SenderSerId")
    private String _senderSerId;

    @SerializedName(value = "SenderPhotoUrl")
    private String _senderPhotoUrl;

    @SerializedName(value = "SenderPhotoBlobKey")
    private String _senderPhotoBlobKey;

    @SerializedName(value = "SubjectDisplayText")
    private String _subjectDisplayText;

    @SerializedName(value = "BodyPreviewDisplayText")
    private String _bodyPreviewDisplayText;

    @SerializedName(value = "HasNoPreview")
    private boolean _hasNoPreview;

    private String getSenderPhotoUrl() {
        return _senderPhotoUrl;
    }

    private String getSenderSerId() {
        return _senderSerId;
    }

    public String getSenderDisplayText() {
        return _senderDisplayText;
    }

    public String getSubjectDisplayText() {
        return _subjectDisplayText;
    }

    public String getBodyPreviewDisplayText() {
        return _bodyPreviewDisplayText;
    }

    public boolean hasNoPreview() {
        return _hasNoPreview;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_message;
    }

    /**
     * Returns null when there is no stored action. Otherwise it returns a copy that keeps the
     * display text, type and icon key and gets a rewritten URI. If the URI is null, or holds
     * neither segment, the copy carries an empty URI.
     */
    @Override
    public Action getPrimaryAction() {
        String newActionURI = "";
        Action originalAction = _primaryAction;
        if (originalAction != null) {
            String origActionURI = originalAction.getUri();
            if (origActionURI != null) {
                // This segment is tested first, so a URI that holds both segments is only
                // rewritten for this one.
                String oldSegment = "Messaging/Review";
                String newSegment = "legacymessagedetail";
                // Pattern.quote treats the slash and letters as literal text, and (?i) makes the
                // replacement case-insensitive like the find. For example
                // "app/messaging/review?id=7" becomes "app/legacymessagedetail?id=7", and every
                // occurrence is replaced.
                if (Pattern.compile(Pattern.quote(oldSegment), Pattern.CASE_INSENSITIVE).matcher(origActionURI).find()) {
                    newActionURI = origActionURI.replaceAll("(?i)" + Pattern.quote(oldSegment), newSegment);
                } else {
                    // Fallback segment, also matched case-insensitively. For example
                    // "x/MessageDetail/3" becomes "x/legacymessagedetail/3".
                    oldSegment = "messagedetail";
                    if (Pattern.compile(Pattern.quote(oldSegment), Pattern.CASE_INSENSITIVE).matcher(origActionURI).find()) {
                        newActionURI = origActionURI.replaceAll("(?i)" + Pattern.quote(oldSegment), newSegment);
                    }
                }
            }
            return new Action(newActionURI, originalAction.getDisplayText(), originalAction.getType(), originalAction.getIconKey());
        }
        return null;
    }

    @Override
    public String getProviderID() {
        // Hands over the sender id exactly as it was received. The image code is told through
        // isProviderIdEncrypted that this id is encrypted.
        return getSenderSerId();
    }

    @Override
    public boolean isProviderIdEncrypted() {
        return true;
    }

    @Override
    public IOrganizationInfo getOrganization() {
        // Organization info comes from the base class, not from a field of this class.
        return getCareEverywhereInformation();
    }

    @Override
    public String getImageURL() {
        return getSenderPhotoUrl();
    }

    @Override
    public boolean hasImageOnBlob() {
        return isBlobPhoto();
    }

    /**
     * Both the blob key and the sender id must be non-blank. For example, a blob key with a
     * whitespace-only sender id gives false, and the plain photo URL path applies instead.
     */
    private boolean isBlobPhoto() {
        return !StringUtils.isNullOrWhiteSpace(_senderPhotoBlobKey) && !StringUtils.isNullOrWhiteSpace(_senderSerId);
    }
}
