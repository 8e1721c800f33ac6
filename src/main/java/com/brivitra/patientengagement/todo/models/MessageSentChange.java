/*
 * Change recording that a message was sent, with whether single-recipient info was available and
 * the provider contacted, and able to travel in an Android parcel.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageSentChange extends Change implements Parcelable {
    private boolean singleRecipient;
    public ProviderInfo provider;

    public MessageSentChange() {
        super();
    }

    public MessageSentChange(Parcel in) {
        super();

        // Fields are read in the order writeToParcel writes them: type code, one-element boolean
        // array, then the provider; a code fromInt does not know becomes Unknown.
        type = ChangeType.fromInt(in.readInt());
        boolean[] messageBoolArr = new boolean[1];
        in.readBooleanArray(messageBoolArr);
        singleRecipient = messageBoolArr[0];

        // The ProviderInfo class loader lets the parcel rebuild the nested provider, which comes
        // back null if it was written as null.
        provider = in.readParcelable(ProviderInfo.class.getClassLoader());
    }

    public MessageSentChange(ChangeType messageSentChange, boolean singleRecipientInfoAvailable, ProviderInfo providerContacted) {
        super(messageSentChange);
        singleRecipient = singleRecipientInfoAvailable;
        provider = providerContacted;
    }

    public ProviderInfo getProvider() {
        return provider;
    }

    public boolean isSingleRecipient() {
        return singleRecipient;
    }

    //region For Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the enum as its integer value, so the codes in ChangeType must stay the same
        // between write and read.
        dest.writeInt(type.getValue());
        dest.writeBooleanArray(new boolean[]{singleRecipient});
        dest.writeParcelable(provider, flags);
    }

    public static final Parcelable.Creator<MessageSentChange> CREATOR = new Parcelable.Creator<MessageSentChange>() {
        public MessageSentChange createFromParcel(Parcel in) {
            return new MessageSentChange(in);
        }

        public MessageSentChange[] newArray(int size) {
            return new MessageSentChange[size];
        }
    };
    //endregion
}
