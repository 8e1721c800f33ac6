/*
 * Models one message parsed from server XML, carried between Android components as a Parcelable
 * and used as a ProviderPhotoRequest. readXml matches child element names regardless of case and
 * maps them onto fields. Nested elements are handed to MessageTask, Attachment, MessageViewer,
 * MessageRecipient and OrganizationInfo readers, and the tasks, attachments and viewers are
 * appended to three final lists. writeToParcel and the Parcel constructor must keep one field
 * order, and both enums and both settings are written as integer codes in place of the objects.
 * The photo-request methods pick the sender or the recipient according to the folder, which only
 * setFolder assigns.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.messages.GetMessageViewersResponse.ConfidentialitySetting;
import epic.mychart.android.library.messages.GetMessageViewersResponse.MessageViewerSetting;
import epic.mychart.android.library.messages.MessageService.MessageFolder;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.DateUtil;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import provider.photo.ProviderPhotoRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An object in our model that represents a message in the patient portal.
 */
public class Message implements IParcelable, ProviderPhotoRequest
{
    /**
     * Possible types of a message.
     */
    public static enum MessageType
    {
        kMessageTypeReply(-1),
        kMessageTypeMedicalAdvice(11),
        kMessageTypeAppointmentRequest(12),
        kMessageTypeAppointmentCancel(13),
        kMessageTypeCustomerService(14),
        kMessageTypeHMSchedule(15),
        kMessageTypeMedsRenewal(16),
        kMessageTypeDemographicsUpdate(17),
        kMessageTypeReferralRequest(18),
        kMessageTypeCreditCardPayment(19),
        kMessageTypePreferencesUpdate(20),
        kMessageTypeHistoryQuestionnaire(22),
        kMessageTypeEvisit(25);


        private final int _value;

        private MessageType(int value)
        {
            _value = value;
        }

        public int getValue()
        {
            return _value;
        }

        /**
         * Searches the constants one by one. A code that matches none, such as 0, returns null
         * instead of throwing, so callers must handle a null type.
         */
        public static MessageType getEnum(int value)
        {
            for (MessageType messageType : MessageType.values())
            {
                if (messageType.getValue() == value)
                {
                    return messageType;
                }
            }
            return null;
        }
    }

    public static enum NoReplyReason
    {
        kNoReplyReasonUnspecified(-1),
        kNoReplyReasonWebMessage(87),
        kNoReplyReasonAutomatedMessage(88),
        kNoReplyReasonMarkedNoReply(89),
        kNoReplyReasonExpired(90),
        kNoReplyReasonCrossDeployment(91),
        kNoReplyReasonClosedEncounter(92),
        kNoReplyReasonMaintenance(93);

        private final int id;

        NoReplyReason(int id)
        {
            this.id = id;
        }

        /**
         * Returns null for any unmatched code. readXml replaces that null with
         * kNoReplyReasonUnspecified, but the Parcel constructor keeps it.
         */
        public static NoReplyReason getEnum(int reason)
        {
            for (NoReplyReason value : NoReplyReason.values())
            {
                if (value.getValue() == reason)
                {
                    return value;
                }
            }

            return null;
        }

        public int getValue()
        {
            return id;
        }
    }

    public String objectId;
    public String reference;
    public MessageRecipient toRecipient;
    public MessageRecipient fromRecipient;
    public OrganizationInfo organizationInfo;
    public String subject;
    public String previewText;
    public String body;
    public String htmlBody;
    public Date date;
    public boolean read;
    public boolean canBeReplied;
    public boolean allowAttachmentsForReply;
    public boolean hasIncompleteTask;
    public boolean hasAttachments;
    public String note;
    /**
     * Defaults to kNoReplyReasonUnspecified, so a message whose XML has no note_id element still
     * has a non-null reason.
     */
    public NoReplyReason noReplyReason = NoReplyReason.kNoReplyReasonUnspecified;
    /**
     * This is null when the XML had no messagetype element or carried a code outside MessageType.
     * It is also null after unparceling a value that was written as 0.
     */
    public MessageType messageType;
    public String name;
    public int attachmentCount;
    public String userWpr = "";
    public String patientWpr = "";
    public MessageViewerSetting messageViewerSetting;
    public ConfidentialitySetting confidentialitySetting;

    /**
     * These lists are final and created only once. readXml appends to them and setAttachments
     * replaces their contents in place, so a list returned by a getter reflects later changes.
     */
    public final List<MessageViewer> messageViewers = new ArrayList<MessageViewer>();
    public final List<MessageTask> messageTasks = new ArrayList<MessageTask>();
    public final List<Attachment> attachments = new ArrayList<Attachment>();
    /**
     * Not written to the parcel, so a message rebuilt from a Parcel has a null folder until
     * setFolder is called. Until then the photo-request methods use the to-recipient.
     */
    public MessageFolder folder;
    /**
     * Only the parcel carries this flag; readXml never sets it.
     */
    public boolean persistedFlag = false;

    /**
     * Creates an empty message, to be filled from XML.
     */
    public Message()
    {
        // Starts with non-null organization info and UNSPECIFIED settings. writeToParcel calls
        // getType on both settings, so neither may be null when the message is parceled.
        organizationInfo = new OrganizationInfo();
        messageViewerSetting = MessageViewerSetting.UNSPECIFIED;
        confidentialitySetting = ConfidentialitySetting.UNSPECIFIED;
    }

    /**
     * Returns the value from the sender for inbox messages and from the recipient otherwise.
     */
    @Override
    public String getSerId()
    {
        // Any folder other than INBOX, including null, selects the to-recipient. The chosen
        // recipient must be non-null.
        if (folder == MessageFolder.INBOX)
        {
            return getFromRecipient().getSerId();
        }
        else
        {
            return getToRecipient().getSerId();
        }
    }

    @Override
    public String getProviderId()
    {
        // Uses the same folder rule as getSerId, so the id, the cache key and the external flag
        // all come from the same recipient.
        if (folder == MessageFolder.INBOX)
        {
            return getFromRecipient().getProviderId();
        }
        else
        {
            return getToRecipient().getProviderId();
        }
    }

    @Override
    public String getCacheKey()
    {
        if (folder == MessageFolder.INBOX)
        {
            return getFromRecipient().getCacheKey();
        }
        else
        {
            return getToRecipient().getCacheKey();
        }
    }

    @Override
    public OrganizationInfo getOrgInfo()
    {
        // Returns the message-level organization info for every folder, not the chosen
        // recipient's.
        return organizationInfo;
    }

    @Override
    public boolean isExternal()
    {
        if (folder == MessageFolder.INBOX)
        {
            return getFromRecipient().isExternal();
        }
        else{
            return getToRecipient().isExternal();
        }
    }

    public final void setNoReplyReason(NoReplyReason noReplyReason)
    {
        this.noReplyReason = noReplyReason;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param o The reference object with which to compare.
     * @return  {@code true} if this object is the same as the obj argument; {@code false} otherwise.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof Message))
        {
            return false;
        }
        Message other = (Message)o;
        // Equality rests on objectId alone. Two messages with different content but the same id
        // are equal, and so are two messages with null ids; hashCode follows the same rule.
        if (objectId == null)
        {
            return other.objectId == null;
        }
        return objectId.equals(other.objectId);
    }

    /**
     * Reads through the Xml passed in and sets the values of this message.
     *
     * @param xpp   The xml parser used to read through the xml.
     * @param endTag    The end tag that signifies the end of this message.
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void readXml(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
    {
        // Each START_TAG name is lower-cased with Locale.US before the switch, so "ObjectID" and
        // "objectid" both match. Tags not listed in the switch are passed over.
        for (int eventType = xpp.next(); XmlUtils.isInsideElement(xpp, eventType, endTag); eventType = xpp.next())
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String name = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);
                switch (name)
                {
                    // A fresh child object receives the parser and the element name as its end tag
                    // and is then appended, so each repeated element adds one more entry.
                    case "messagetask":
                        MessageTask messageTask = new MessageTask();
                        messageTask.readXml(xpp, "MessageTask");
                        messageTasks.add(messageTask);
                        break;
                    case "attachment":
                        Attachment attachment = new Attachment();
                        attachment.readXml(xpp, "Attachment");
                        attachments.add(attachment);
                        break;
                    case "messageviewer":
                        MessageViewer messageViewer = new MessageViewer();
                        messageViewer.readXml(xpp, "MessageViewer");
                        messageViewers.add(messageViewer);
                        break;
                    case "objectid":
                        // A repeated scalar element overwrites the earlier value, so the last one
                        // in the document wins.
                        setObjectId(xpp.nextText());
                        break;
                    case "from":
                        MessageRecipient fromRecipient = new MessageRecipient();
                        fromRecipient.readXml(xpp, "From");
                        setFromRecipient(fromRecipient);
                        break;
                    case "to":
                        MessageRecipient toRecipient = new MessageRecipient();
                        toRecipient.readXml(xpp, "To");
                        setToRecipient(toRecipient);
                        break;
                    // setOrganizationInfo also pushes the info to the from-recipient, but only if
                    // From was parsed earlier. If orgInfo comes first, the from-recipient is not
                    // updated.
                    case "orginfo":
                        OrganizationInfo organizationInfo = new OrganizationInfo();
                        organizationInfo.readXml(xpp, "orgInfo");
                        setOrganizationInfo(organizationInfo);
                        break;
                    case "subject":
                        setSubject(xpp.nextText());
                        break;
                    case "body":
                        // Only the plain body goes through stripCarriageReturns; htmlbody below is
                        // stored exactly as read.
                        setBody(TextFormatter.stripCarriageReturns(xpp.nextText()));
                        break;
                    case "htmlbody":
                        setHtmlBody(xpp.nextText());
                        break;
                    case "date":
                        setDate(xpp.nextText());
                        break;
                    case "canbereplied":
                        // Boolean.valueOf returns true only for "true", ignoring case. Other text,
                        // including an empty element, gives false.
                        setCanBeReplied(Boolean.valueOf(xpp.nextText()));
                        break;
                    case "read":
                        setRead(Boolean.valueOf(xpp.nextText()));
                        break;
                    case "allowattachmentsforreply":
                        setAllowAttachmentsForReply(Boolean.valueOf(xpp.nextText()));
                        break;
                    case "hasincompletetask":
                        setHasIncompleteTask(Boolean.valueOf(xpp.nextText()));
                        break;
                    case "hasattachments":
                        setHasAttachments(Boolean.valueOf(xpp.nextText()));
                        break;
                    case "note":
                        setNote(xpp.nextText());
                        break;
                    case "messagetype":
                        // A non-numeric code such as "abc" sets messageType to null through the
                        // catch. A numeric code that matches nothing, such as "0", becomes null
                        // through getEnum.
                        try
                        {
                            messageType = MessageType.getEnum(Integer.valueOf(xpp.nextText()));
                        }
                        catch (NumberFormatException nfe)
                        {
                            messageType = null;
                        }
                        break;
                    case "name":
                        setName(xpp.nextText());
                        break;
                    case "attachmentcount":
                        try
                        {
                            // A non-numeric count falls back to 0. The count is stored as sent and
                            // is not compared with the attachments list.
                            attachmentCount = Integer.valueOf(xpp.nextText());
                        }
                        catch (NumberFormatException nfe)
                        {
                            attachmentCount = 0;
                        }
                        break;
                    case "note_id":
                        try
                        {
                            // Example: "87" maps to kNoReplyReasonWebMessage. "5" gives null here
                            // and is replaced after the loop, while "x" goes straight to
                            // kNoReplyReasonUnspecified through the catch.
                            setNoReplyReason(NoReplyReason.getEnum(Integer.valueOf(xpp.nextText())));
                        }
                        catch (NumberFormatException nfe)
                        {
                            setNoReplyReason(NoReplyReason.kNoReplyReasonUnspecified);
                        }
                        break;
                    case "showviewerssetting":
                        // Only the text "true", in any case, yields code 1; anything else yields 0
                        // before the conversion.
                        messageViewerSetting = MessageViewerSetting.toMessageViewerSetting(Boolean.parseBoolean(xpp.nextText()) ? 1 : 0);
                        break;
                    case "confidentialmessagingsetting":
                        // Uses the same true-to-1, otherwise-0 mapping as the viewer setting
                        // above.
                        confidentialitySetting = ConfidentialitySetting.toConfidentialitySetting(Boolean.parseBoolean(xpp.nextText()) ? 1 : 0);
                        break;
                    case "userwpr":
                        userWpr = xpp.nextText();
                        break;
                    case "patientwpr":
                        patientWpr = xpp.nextText();
                        break;
                }
            }
        }

        // UNKNOWN value for note_id must be converted to kNoReplyReasonUnspecified
        if (getNoReplyReason() == null)
        {
            setNoReplyReason(NoReplyReason.kNoReplyReasonUnspecified);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order here must match the read order in Message(Parcel) field for field.
        // Adding or moving a write without the matching read shifts every later value.
        dest.writeString(objectId);
        dest.writeString(reference);
        dest.writeParcelable(toRecipient, flags);
        dest.writeParcelable(fromRecipient, flags);

        dest.writeString(subject);
        dest.writeString(previewText);
        dest.writeString(body);
        dest.writeString(htmlBody);

        // A null date is written as 0, and the reader turns 0 back into null.
        dest.writeLong(date == null ? 0 : date.getTime());
        // Six flags go into one array whose index order the reader mirrors. Adding a flag means
        // growing the reader's array as well.
        dest.writeBooleanArray(new boolean[] {read, canBeReplied, allowAttachmentsForReply,
                hasIncompleteTask, hasAttachments, persistedFlag});

        dest.writeString(note);
        // A null reason is written as 0, which matches no NoReplyReason, so it comes back as null,
        // not kNoReplyReasonUnspecified.
        dest.writeInt(noReplyReason == null ? 0 : noReplyReason.getValue());
        dest.writeList(messageViewers);
        dest.writeList(messageTasks);
        dest.writeList(attachments);
        // A null type is written as 0, which getEnum turns back into null on reading.
        dest.writeInt(messageType != null ? messageType.getValue() : 0);
        dest.writeString(name);
        dest.writeParcelable(organizationInfo, flags);
        dest.writeInt(attachmentCount);
        dest.writeInt(messageViewerSetting.getType());
        dest.writeInt(confidentialitySetting.getType());
        dest.writeString(userWpr);
        dest.writeString(patientWpr);
    }

    /**
     * The parcelable creator for this class, required.
     */
    public static final Parcelable.Creator<Message> CREATOR
            = new Parcelable.Creator<Message>()
    {
        @Override
        public Message createFromParcel(Parcel parcel)
        {
            return new Message(parcel);
        }

        @Override
        public Message[] newArray(int size)
        {
            return new Message[size];
        }
    };

    /**
     * Creates a message from a parcel written by writeToParcel.
     *
     * @param parcel    The parcel to read from.
     */
    public Message(Parcel parcel)
    {
        objectId = parcel.readString();
        reference = parcel.readString();
        // Recipients are read with their own class's loader; a null written by writeParcelable
        // comes back as null.
        toRecipient = parcel.readParcelable(MessageRecipient.class.getClassLoader());
        fromRecipient = parcel.readParcelable(MessageRecipient.class.getClassLoader());
        subject = parcel.readString();
        previewText = parcel.readString();
        body = parcel.readString();
        htmlBody = parcel.readString();

        long dateTime = parcel.readLong();
        if (dateTime != 0)
        {
            date = new Date(dateTime);
        }
        else
        {
            date = null;
        }
        // The length must be six to match the written array, because readBooleanArray rejects any
        // other length.
        boolean[] bools = new boolean[6];
        parcel.readBooleanArray(bools);

        read = bools[0];
        canBeReplied = bools[1];
        allowAttachmentsForReply = bools[2];
        hasIncompleteTask = bools[3];
        hasAttachments = bools[4];
        persistedFlag = bools[5];

        note = parcel.readString();
        noReplyReason = NoReplyReason.getEnum(parcel.readInt());
        // readList appends to the final lists, which are still empty because this constructor
        // starts from a new instance.
        parcel.readList(messageViewers, MessageViewer.class.getClassLoader());
        parcel.readList(messageTasks, MessageTask.class.getClassLoader());
        parcel.readList(attachments, Attachment.class.getClassLoader());
        messageType = MessageType.getEnum(parcel.readInt());
        name = parcel.readString();
        organizationInfo = parcel.readParcelable(OrganizationInfo.class.getClassLoader());
        // Missing organization info is replaced with a new one whose external value is set to
        // "false", so getOrgInfo is non-null right after unparceling.
        if (organizationInfo == null) {
            organizationInfo = new OrganizationInfo();
            organizationInfo.setExternal("false");
        }
        attachmentCount = parcel.readInt();
        // The integer codes written by getType are turned back into setting objects here.
        messageViewerSetting = MessageViewerSetting.toMessageViewerSetting(parcel.readInt());
        confidentialitySetting = ConfidentialitySetting.toConfidentialitySetting(parcel.readInt());
        userWpr = parcel.readString();
        patientWpr = parcel.readString();
    }

    /*****************************************************************************
     *                                                                           *
     *                                 Getters                                   *
     *                                                                           *
     *****************************************************************************/

    public List<Attachment> getAttachments()
    {
        return attachments;
    }

    public String getBody()
    {
        return body;
    }

    public boolean isCanBeReplied()
    {
        return canBeReplied;
    }

    public Date getDate()
    {
        return date;
    }

    public MessageRecipient getFromRecipient()
    {
        return fromRecipient;
    }

    public boolean isHasAttachments()
    {
        return hasAttachments;
    }

    public boolean isHasIncompleteTask()
    {
        return hasIncompleteTask;
    }

    public String getHtmlBody()
    {
        return htmlBody;
    }

    public String getObjectId()
    {
        return objectId;
    }

    public MessageType getMessageType()
    {
        return messageType;
    }

    public String getNote()
    {
        return note;
    }

    public NoReplyReason getNoReplyReason()
    {
        return noReplyReason;
    }

    public String getPatientWpr()
    {
        return patientWpr;
    }

    public boolean isRead()
    {
        return read;
    }

    public GetMessageViewersResponse.MessageViewerSetting getMessageViewerSetting()
    {
        return messageViewerSetting;
    }

    public String getSubject()
    {
        return subject;
    }

    public List<MessageTask> getMessageTasks() { return messageTasks; }

    public MessageRecipient getToRecipient()
    {
        return toRecipient;
    }

    public String getUserWpr()
    {
        return userWpr;
    }

    public List<MessageViewer> getMessageViewers() { return  messageViewers; }

    /*****************************************************************************
     *                                                                           *
     *                                 Setters                                   *
     *                                                                           *
     *****************************************************************************/

    public void setBody(String body)
    {
        this.body = body;
    }

    public final void setAllowAttachmentsForReply(boolean allowAttachmentsForReply)
    {
        this.allowAttachmentsForReply = allowAttachmentsForReply;
    }

    public boolean isAllowAttachmentsForReply()
    {
        return allowAttachmentsForReply;
    }

    public void setToRecipient(MessageRecipient toRecipient)
    {
        this.toRecipient = toRecipient;
    }

    /**
     * Takes the server's date text and stores the Date that DateUtil.parseServerDate returns,
     * while getDate hands back that parsed Date.
     */
    public void setDate(String date)
    {
        this.date = DateUtil.parseServerDate(date);
    }

    public void setCanBeReplied(boolean canBeReplied)
    {
        this.canBeReplied = canBeReplied;
    }

    public void setFromRecipient(MessageRecipient fromRecipient)
    {
        this.fromRecipient = fromRecipient;
    }

    public void setHtmlBody(String htmlBody)
    {
        this.htmlBody = htmlBody;
    }

    public final void setHasAttachments(boolean hasAttachments)
    {
        this.hasAttachments = hasAttachments;
    }

    public int getAttachmentCount()
    {
        return attachmentCount;
    }

    public void setObjectId(String objectId)
    {
        this.objectId = objectId;
    }

    public void setHasIncompleteTask(boolean hasIncompleteTask)
    {
        this.hasIncompleteTask = hasIncompleteTask;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    /**
     * Copies the given elements into the existing final list instead of replacing the list;
     * passing null makes addAll throw.
     */
    public void setAttachments(List<Attachment> attachments)
    {
        this.attachments.clear();
        this.attachments.addAll(attachments);
    }

    public void setFolder(MessageFolder folder)
    {
        this.folder = folder;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public int hashCode()
    {
        // Uses only objectId, to agree with equals. A null id hashes to 31, and an id whose hash
        // is h gives 31 + h.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((objectId == null) ? 0 : objectId.hashCode());
        return result;
    }

    public void setOrganizationInfo(OrganizationInfo organizationInfo)
    {
        // Stores the info and, when a from-recipient is already set, gives it this same info
        // object so the sender shares it. The to-recipient is left unchanged.
        this.organizationInfo = organizationInfo;

        if (getFromRecipient() != null)
        {
            getFromRecipient().setOrganizationInfo(getOrgInfo());
        }
    }
}
