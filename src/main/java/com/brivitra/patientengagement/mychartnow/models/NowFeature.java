/*
 * Models one feature offered for an encounter: Gson parses it, it is passed between components as
 * a Parcelable, and it supplies its image URL through the image data source interfaces. The icon
 * comes from the FeatureActivity enum, falling back to a missing-icon drawable when no activity is
 * set. The display name comes from the name field, or from the activity when the name is blank.
 * The badge count comes from the field when set, otherwise from the activity's alert types. The
 * Parcel constructor and writeToParcel must keep the same field order.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.alerts.IPEAlert;
import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.mychartnow.R;
import com.google.gson.annotations.SerializedName;

public class NowFeature implements Parcelable, ICacheableImageDataSource, IImageDataSource {

    /**
     * Gson maps the JSON values "2" and "3" to these constants. Any other value leaves the field
     * null, which isValid treats the same as not CUSTOM.
     */
    public enum FeatureType {
        @SerializedName("2")
        EPIC_RELEASED,
        @SerializedName("3")
        CUSTOM
    }


    public static final Creator<NowFeature> CREATOR = new Creator<NowFeature>() {
        @Override
        public NowFeature createFromParcel(Parcel in) {
            return new NowFeature(in);
        }

        @Override
        public NowFeature[] newArray(int size) {
            return new NowFeature[size];
        }
    };
    @SerializedName("Activity")
    private FeatureActivity activity;
    @SerializedName("Type")
    private FeatureType type;
    @SerializedName("Name")
    private String name;
    @SerializedName("ImageURL")
    private String imageUrl;
    @SerializedName("LaunchURI")
    private String launchUri;
    /**
     * Boxed so that a missing JSON value stays null, in which case getBadgeCount counts alerts
     * instead.
     */
    @SerializedName("BadgeCount")
    private Integer badgeCount;
    /**
     * Transient, so Gson skips it, and it is not written to the Parcel. Both icon getters return
     * it only when it is non-null.
     */
    private transient BitmapDrawable cachedIcon;

    public NowFeature() {
        super();
    }

    private NowFeature(Parcel in) {
        name = in.readString();
        int tmpType = in.readInt();
        // -1 marks null. Other values are ordinals that must match the FeatureType constant order;
        // for example, 1 decodes to CUSTOM.
        type = tmpType == -1 ? null : FeatureType.values()[tmpType];
        int tmpActivity = in.readInt();
        activity = tmpActivity == -1 ? null : FeatureActivity.values()[tmpActivity];
        imageUrl = in.readString();
        launchUri = in.readString();
        // writeSerializable keeps a null count null across the Parcel, which a plain int could
        // not.
        badgeCount = (Integer) in.readSerializable();
    }

    private int getClassicIcon(){
        return activity != null ? activity.getClassicIcon()
                : R.drawable.wp_now_icon_missing;
    }

    private boolean hasLaunchTarget(){
        if(!StringUtils.isNullOrWhiteSpace(launchUri)) {
            Uri uri = Uri.parse(launchUri);

            String webId = uri.getQueryParameter("webid");
            String androidId = uri.getQueryParameter("androidid");
            return !StringUtils.isNullOrWhiteSpace(webId)
                    || !StringUtils.isNullOrWhiteSpace(androidId);
        }

        return false;
    }

    /**
     * A stored count, even 0, wins over alert counting. Without a stored count, counting needs an
     * activity and an encounter in the context; otherwise the result is 0.
     */
    public int getBadgeCount(EncounterContext encounterContext) {
        if(badgeCount != null) {
            return badgeCount;
        }else if (this.activity != null && encounterContext != null
                && encounterContext.getEncounter() != null) {
            return IPEAlert.PEAlertType.getEncounterBadgeCountForAlertTypes(
                    encounterContext.getEncounter().getAlerts(encounterContext.getPatient()),
                    this.activity.getEncounterSpecificAlertTypes());
        }else {
            return 0;
        }
    }

    /**
     * Same lookup as getIconDrawable, but using the activity's classic icon resource. With no
     * cached icon and a null Context it returns null.
     */
    public Drawable getClassicIconDrawable(Context context) {
        if (cachedIcon != null) {
            return cachedIcon;
        } else if (context != null) {
            return context.getDrawable(getClassicIcon());
        }
        return null;
    }

    public FeatureActivity getActivity() {
        return activity;
    }

    public String getDisplayName(Context context, PatientContext patientContext){
        // A blank name falls back to the activity's default name only when a Context and an
        // activity are given. Otherwise the raw name is returned, even if null or blank.
        if(context != null && activity != null && StringUtils.isNullOrWhiteSpace(name)){
            return activity.getDefaultName(context, patientContext);
        }

        return name;
    }

    /**
     * After this call hasBadgeCount is true, and alert-based counting is bypassed from then on.
     */
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public Drawable getIconDrawable(Context context) {
        if (cachedIcon != null) {
            return cachedIcon;
        } else if (context != null) {
            return context.getDrawable(getIcon());
        }
        return null;
    }

    public int getIcon() {
        return activity != null ? activity.getIcon()
                : R.drawable.wp_now_icon_missing;
    }

    public String getLaunchUri() {
        return launchUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean hasBadgeCount(){
        return badgeCount != null;
    }

    /**
     * False only when type is CUSTOM, activity is FeatureActivity.Custom and hasLaunchTarget is
     * false. Every other combination, including a null type or null activity, is valid.
     */
    public boolean isValid() {
        // custom features are only valid with a launch target
        return type != FeatureType.CUSTOM || activity != FeatureActivity.Custom
                || hasLaunchTarget();
    }

    @Override
    public String getImageURL() {
        return imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor: name, type, activity, image URL,
        // launch URI, badge count.
        dest.writeString(name);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(activity == null ? -1 : activity.ordinal());
        dest.writeString(imageUrl);
        dest.writeString(launchUri);
        dest.writeSerializable(badgeCount);
    }

}
