/*
 * Models one encounter: Gson fills it from JSON, it is passed between Android components as a
 * Parcelable, and it is exposed through the IPEEncounter interface. Most display methods hand off
 * to the NowContext enum value and return an empty string, null or 0 when that value is missing.
 * The feature list passes through the nested FeatureAdapterFactory, which filters entries at parse
 * time. writeToParcel and the Parcel constructor must keep the same field order, because a Parcel
 * carries no field names.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.alerts.IPEAlert;
import com.brivitra.patientengagement.core.alerts.IPEEncounterAlert;
import com.brivitra.patientengagement.core.session.IPEEncounter;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NowEncounter implements IPEEncounter, Parcelable {

    public static final Creator<NowEncounter> CREATOR = new Creator<NowEncounter>() {
        @Override
        public NowEncounter createFromParcel(Parcel in) {
            return new NowEncounter(in);
        }

        @Override
        public NowEncounter[] newArray(int size) {
            return new NowEncounter[size];
        }
    };
    @SerializedName("ContactSerialNumber")
    private String contactSerialNumber;
    /**
     * Read from the JSON "NowContextID" key but held as a NowContext enum. The icon and every text
     * getter except getLocationName depend on it.
     */
    @SerializedName("NowContextID")
    private NowContext nowContext;
    @SerializedName("DepartmentName")
    private String departmentName;
    @SerializedName("LocationName")
    private String locationName;
    @SerializedName("StartInstant")
    private Date startDate;
    @SerializedName("EndInstant")
    private Date endDate;
    @SerializedName("EncounterReasons")
    private ArrayList<EncounterReason> encounterReasons;
    /**
     * The factory named here replaces Gson's default list handling for this field, so unusable
     * features never reach callers of getFeatures.
     */
    @SerializedName("Features")
    @JsonAdapter(FeatureAdapterFactory.class)
    private ArrayList<NowFeature> features;
    @SerializedName("EncounterURI")
    private String encounterUri;
    @SerializedName("UniqueContactIdentifier")
    private String uniqueContactIdentifier;

    /**
     * No-argument constructor for creation outside the Parcel path, such as by Gson. Every field
     * stays null until it is filled.
     */
    public NowEncounter() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later value.
     */
    private NowEncounter(Parcel in) {
        int tmpNowContext = in.readInt();
        // -1 marks null. Any other value is an ordinal, so it decodes correctly only while the
        // NowContext constant order matches the writer's; for example, 2 maps back to the third
        // constant.
        nowContext = tmpNowContext == -1 ? null : NowContext.values()[tmpNowContext];
        contactSerialNumber = in.readString();
        departmentName = in.readString();
        locationName = in.readString();
        // Long.MIN_VALUE marks a missing date
        long tmpStartDate = in.readLong();
        startDate = tmpStartDate == Long.MIN_VALUE ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        endDate = tmpEndDate == Long.MIN_VALUE ? null : new Date(tmpEndDate);
        // A null list written by writeTypedList reads back as null, not as an empty list.
        encounterReasons = in.createTypedArrayList(EncounterReason.CREATOR);
        features = in.createTypedArrayList(NowFeature.CREATOR);
        encounterUri = in.readString();
        uniqueContactIdentifier = in.readString();
    }

    /**
     * Returns empty text when the end date, the context type or the Context is missing. Otherwise
     * the NowContext formats the date.
     */
    public CharSequence getEndDateString(Context context) {
        if(endDate == null){
            return "";
        }

        return nowContext == null || context == null ? "" : nowContext
                .getEndDateString(context, endDate);
    }

    /**
     * Unlike the date methods, a null Context is passed through to the NowContext instead of
     * short-circuiting to empty text.
     */
    public CharSequence getShortDescription(Context context, PatientContext patientContext) {
        return nowContext == null ? "" : nowContext
                .getShortDescription(context, patientContext);
    }

    public ArrayList<EncounterReason> getEncounterReasons() {
        return encounterReasons;
    }

    public CharSequence getStartDateString(Context context) {
        if(startDate == null){
            return "";
        }

        return nowContext == null || context == null ? "" : nowContext
                .getStartDateString(context, startDate);
    }

    /**
     * Returns null, not an empty string, when there is no context type, so callers must handle
     * null.
     */
    public CharSequence getWelcomeGreeting(Context context, PatientContext patientContext) {
        return nowContext == null ? null : nowContext
                .getWelcomeGreeting(context, patientContext, this);
    }

    public ArrayList<NowFeature> getFeatures() {
        return features;
    }

    /**
     * 0 is returned when no context type is set. 0 is never a valid Android resource ID.
     */
    public int getIcon() {
        return nowContext == null ? 0 : nowContext.getIcon();
    }

    public CharSequence getWelcomeHeader(Context context, PatientContext patientContext) {
        return nowContext == null ? null : nowContext
                .getWelcomeHeader(context, patientContext, this);
    }

    public String getLocationName() {
        return locationName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public NowContext getContextType() {
        return nowContext;
    }

    @Override
    public List<IPEEncounterAlert> getAlerts(IPEPatient patientContext) {
        ArrayList<IPEEncounterAlert> encounterAlerts = new ArrayList<>();
        for(IPEAlert alert : patientContext.getAlerts()) {
            if(alert instanceof IPEEncounterAlert) {
                encounterAlerts.add((IPEEncounterAlert)alert);
            }
        }
        return encounterAlerts;
    }

    @Override
    public String getIdentifier() {
        return contactSerialNumber;
    }

    @Override
    public String getNowContext() {
        return NowContext.getStringFromValue(nowContext);
    }

    @Override
    public String getUniversalIdentifier() {
        return uniqueContactIdentifier;
    }

    @Override
    public String getWebServiceUrl(UrlType urlType) {
        return encounterUri;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nowContext == null ? -1 : nowContext.ordinal());
        dest.writeString(contactSerialNumber);
        dest.writeString(departmentName);
        dest.writeString(locationName);
        dest.writeLong(startDate == null ? Long.MIN_VALUE : startDate.getTime());
        dest.writeLong(endDate == null ? Long.MIN_VALUE : endDate.getTime());
        dest.writeTypedList(encounterReasons);
        dest.writeTypedList(features);
        dest.writeString(encounterUri);
        dest.writeString(uniqueContactIdentifier);
    }

    public static class FeatureAdapterFactory implements TypeAdapterFactory{
        private TypeAdapter<ArrayList<NowFeature>> createFeatureListAdapter(
                final TypeAdapter<NowFeature> featureAdapter){
            return new TypeAdapter<ArrayList<NowFeature>>() {
                @Override
                public void write(JsonWriter out, ArrayList<NowFeature> value) throws IOException {
                    if(value == null){
                        out.nullValue();
                        return;
                    }

                    out.beginArray();

                    for(NowFeature feature : value){
                        featureAdapter.write(out, feature);
                    }

                    out.endArray();
                }

                @Override
                public ArrayList<NowFeature> read(JsonReader in) throws IOException {
                    if(in.peek() == JsonToken.NULL){
                        in.nextNull();
                        return null;
                    }

                    ArrayList<NowFeature> value = new ArrayList<>();

                    in.beginArray();
                    while(in.hasNext()){
                        NowFeature feature = featureAdapter.read(in);
                        // features without a known activity are dropped
                        if(feature != null && feature.getActivity() != null){
                            value.add(feature);
                        }
                    }
                    in.endArray();

                    return value;
                }
            };
        }

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            final Type form = type.getType();
            // A raw ArrayList is not a ParameterizedType, so it falls through to null along with
            // any non-list type.
            if ((type.getRawType() == ArrayList.class) && form instanceof ParameterizedType){
                final TypeAdapter adapter;
                Type[] typeArguments = ((ParameterizedType) form).getActualTypeArguments();
                // Compares Class objects by identity, so only an exact NowFeature argument
                // matches; a wildcard such as ? extends NowFeature does not.
                if(typeArguments[0] == TypeToken.get(NowFeature.class).getType()){
                    adapter = createFeatureListAdapter(gson.getAdapter(NowFeature.class));
                }else{
                    return null;
                }

                return adapter;
            }

            return null;
        }
    }
}
