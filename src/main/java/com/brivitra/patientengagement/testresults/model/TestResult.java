package com.brivitra.patientengagement.testresults.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.images.IProviderImageDataSource;
import com.brivitra.patientengagement.core.model.AdjustedLocalDate;
import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Date;
import com.google.gson.annotations.SerializedName;

/**
 * This is a data model class representing an individual test result in the JSON array sent from the server
 */
public class TestResult implements Parcelable, IProviderImageDataSource {
    /**
     * Result ObjectID
     */
    @SerializedName("ObjectID")
    private final String objectId;
    /**
     * Name of test result
     */
    @SuppressWarnings("unused")
    @SerializedName("Name")
    private final String name;
    /**
     * Date of result as text
     */
    @SuppressWarnings("unused")
    @SerializedName("DAT")
    private final String dateText;
    /**
     * Provider who ordered the result
     */
    @SuppressWarnings("unused")
    @SerializedName("OrderedBy")
    private final String orderedBy;
    /**
     * Status of result
     */
    @SuppressWarnings("unused")
    @SerializedName("Status")
    private final String status;
    /**
     * Whether the result is marked as abnormal
     */
    @SuppressWarnings("unused")
    @SerializedName("IsAbnormal")
    private final boolean abnormal;
    /**
     * Organization of the result
     */
    @SuppressWarnings("unused")
    @SerializedName("Organization")
    private final ResultOrganization organization;

    /**
     * Type of result
     */
    @SerializedName("ResultType") private ResultType resultType = ResultType.UNKNOWN;

    /**
     * Carried through the parcel, but no accessor here exposes it.
     */
    @SerializedName("IsResultTimeNull")
    private final boolean resultTimeNull;

    /**
     * Whether result is marked as read
     */
    @SerializedName("Read")
    private boolean read;
    /**
     * Timestamp of result
     */
    @SuppressWarnings("unused")
    @SerializedName("ResultDate")
    private AdjustedLocalDate resultDate;
    /**
     * Result preview preface
     */
    @SuppressWarnings("unused")
    @SerializedName("PreviewName")
    private final String previewName;
    /**
     * Result preview body
     */
    @SuppressWarnings("unused")
    @SerializedName("PreviewBody")
    private final String previewBody;
    /**
     * ID of provider associated to the result preview
     */
    @SuppressWarnings("unused")
    @SerializedName("PreviewProviderID")
    private final String previewProviderId;
    /**
     * Whether the preview provider photo is on blob
     */
    @SuppressWarnings("unused")
    @SerializedName("HasPreviewProviderPhotoOnBlob")
    private final Boolean hasPreviewProviderPhotoOnBlob;
    /**
     * Photo URL of the preview provider
     */
    @SuppressWarnings("unused")
    @SerializedName("PreviewProviderPhotoURL")
    private final String previewProviderPhotoUrl;
    /**
     * Should hide details
     */
    @SuppressWarnings("unused")
    @SerializedName("HideDetails")
    private final boolean hideDetails;

    /**
     * Must read in exactly the order writeToParcel writes. Booleans travel as "TRUE"/"FALSE"
     * strings, so any other text reads as false.
     */
    private TestResult(Parcel in) {
        objectId = in.readString();
        name = in.readString();
        dateText = in.readString();
        orderedBy = in.readString();
        status = in.readString();
        abnormal = "TRUE".equals(in.readString());
        // Written with writeSerializable, which stores enum constants by name. Renaming a constant
        // means a parcel written under the old name cannot be read back.
        resultType = (ResultType) in.readSerializable();
        resultTimeNull = "TRUE".equals(in.readString());
        read = "TRUE".equals(in.readString());
        hasPreviewProviderPhotoOnBlob = "TRUE".equals(in.readString());
        hideDetails = "TRUE".equals(in.readString());
        // resultDate travels as decimal milliseconds, e.g. 1700000000000 becomes "1700000000000".
        // Blank or null text leaves resultDate null. Non-numeric text makes Long.parseLong throw
        // NumberFormatException.
        String result = in.readString();
        if (!StringUtils.isNullOrWhiteSpace(result)) {
            resultDate = new AdjustedLocalDate(Long.parseLong(result));
        }
        previewBody = in.readString();
        previewName = in.readString();
        previewProviderPhotoUrl = in.readString();
        previewProviderId = in.readString();
        organization = in.readParcelable(ResultOrganization.class.getClassLoader());
    }

    /**
     * The list adapter sets this to true when a clickable row is tapped, before opening the detail
     * screen.
     */
    public void setRead(boolean val) {
        read = val;
    }

    public boolean isHideDetails() { return hideDetails;}

    /**
     * Boxed return, but never null because the field is primitive.
     */
    public Boolean getAbnormal() {
        return abnormal;
    }

    public String getName() {
        return name;
    }

    public String getObjectId() {
        return objectId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public String getOrderedBy() {
        return orderedBy;
    }

    @Override
    public ResultOrganization getOrganization() {
        return organization;
    }

    public String getPreviewBody() {
        return previewBody;
    }

    @Override
    public String getImageURL() {
        return previewProviderPhotoUrl;
    }

    @Override
    public String getProviderID() {
        return previewProviderId;
    }

    public String getPreviewName() {
        return previewName;
    }

    @Override
    public boolean hasImageOnBlob() {
        return hasPreviewProviderPhotoOnBlob;
    }

    /**
     * Null when the server sent no date, or when the parceled string was blank.
     */
    public Date getResultDate() {
        return resultDate;
    }


    @Override
    public boolean isProviderIdEncrypted() {
        // The provider ID is always reported as plain, unencrypted text.
        return false;
    }

    /**
     * Get the type of result
     */
    public ResultType getResultType() {
        return resultType;
    }

    /**
     * Get the read state for result
     */
    public Boolean getRead() {
        // Never null because the field is primitive.
        return read;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(name);
        dest.writeString(dateText);
        dest.writeString(orderedBy);
        dest.writeString(status);
        dest.writeString(abnormal ? "TRUE" : "FALSE");
        dest.writeSerializable(resultType);
        dest.writeString(resultTimeNull ? "TRUE" : "FALSE");
        dest.writeString(read ? "TRUE" : "FALSE");
        dest.writeString(hasPreviewProviderPhotoOnBlob ? "TRUE" : "FALSE");
        dest.writeString(hideDetails ? "TRUE" : "FALSE");
        // "" marks a null date. The constructor treats a blank string as null.
        dest.writeString(resultDate != null ? resultDate.getTime() + "" : "");
        dest.writeString(previewBody);
        dest.writeString(previewName);
        dest.writeString(previewProviderPhotoUrl);
        dest.writeString(previewProviderId);
        dest.writeParcelable(organization, flags);
    }

    public static final Creator<TestResult> CREATOR = new Creator<TestResult>() {
        @Override
        public TestResult createFromParcel(Parcel in) {
            return new TestResult(in);
        }

        @Override
        public TestResult[] newArray(int size) {
            return new TestResult[size];
        }
    };

    public enum ResultType {
        @SerializedName("0") UNKNOWN,
        @SerializedName("1") LAB,
        @SerializedName("2") IMAGING,
        @SerializedName("3") PROCEDURE,
        @SerializedName("4") OTHER;

        /**
         * UNKNOWN and LAB both fall to the default branch and share the lab style.
         */
        public UnreadIndicatorView.UnreadIndicatorStyle getUnreadIndicatorStyle() {
            switch (this) {
                case IMAGING:
                    return UnreadIndicatorView.UnreadIndicatorStyle.IMAGING_RESULT;
                case PROCEDURE:
                    return UnreadIndicatorView.UnreadIndicatorStyle.PROCEDURE_RESULT;
                case OTHER:
                    return UnreadIndicatorView.UnreadIndicatorStyle.OTHER_RESULT;
                default:
                    return UnreadIndicatorView.UnreadIndicatorStyle.LAB_RESULT;
            }
        }
    }
}
