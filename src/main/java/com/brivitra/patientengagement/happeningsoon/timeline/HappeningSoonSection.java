/*
 * Holds one titled group of events for the Happening Soon list, with a flag for whether its header
 * is shown, and carries the group across a Parcel. writeToParcel and the private Parcel
 * constructor, reached through CREATOR, must handle the three fields in the same order: events,
 * then title, then the header flag as a byte.
 */
package com.brivitra.patientengagement.happeningsoon.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.happeningsoon.interfaces.HappeningSoonEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Events displayed by the Happening Soon component can be bucketed into sections.  This holds onto the
 * events, a title for them, and a flag for whether their header should be presented.
 */
public class HappeningSoonSection implements Parcelable {

    private ArrayList<? extends HappeningSoonEvent> events;
    private String title;
    private Boolean showHeader;

    /**
     * Keeps a reference to the given list rather than a copy, so getEvents returns that same list.
     */
    public HappeningSoonSection(ArrayList<? extends HappeningSoonEvent> events, String title, Boolean showHeader){
        this.events = events;
        this.title = title;
        this.showHeader = showHeader;
    }


    public ArrayList<? extends HappeningSoonEvent> getEvents(){
        return events;
    }

    public Boolean getShowHeader(){
        return showHeader;
    }

    public String getTitle(){
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(events);
        dest.writeString(title);
        // The flag is written as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (showHeader ? 1 : 0));
    }

    @SuppressWarnings("unchecked")
    private HappeningSoonSection(Parcel parcel) {
        events = new ArrayList<>();
        // The raw List cast lets readList fill the wildcard-typed list, and elements are
        // unparcelled with the HappeningSoonEvent class loader.
        parcel.readList((List)events, HappeningSoonEvent.class.getClassLoader());
        title = parcel.readString();
        showHeader = parcel.readByte() != 0;
    }
    public static final Creator<HappeningSoonSection> CREATOR = new Creator<HappeningSoonSection>() {
        @Override
        public HappeningSoonSection createFromParcel(Parcel parcel) {
            return new HappeningSoonSection(parcel);
        }

        @Override
        public HappeningSoonSection[] newArray(int i) {
            return new HappeningSoonSection[i];
        }
    };
}
