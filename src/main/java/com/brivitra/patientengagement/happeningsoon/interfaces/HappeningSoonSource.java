package com.brivitra.patientengagement.happeningsoon.interfaces;

import android.content.Context;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.happeningsoon.timeline.HappeningSoonSection;

import java.util.ArrayList;

/**
 * Interface for a class producing a collection of HappeningSoonEvents, grouped into sections.
 */
public interface HappeningSoonSource extends Parcelable {


    /**
     * Prepare the source with the given event and component host.
     */
    void attachTo(HappeningSoonEvent happeningSoonEvent, IComponentHost componentHost);

    /**
     * Return the data produced by this source, ready for display.
     */
    ArrayList<HappeningSoonSection> getSections();

    /**
     * perform any needed actions when the card is tapped
     */
    void handleTap(Runnable onPreActionSection, Runnable onPostActionSection, Context context);

    /**
     * Reports whether this source applies to the given event. The result is a boxed Boolean, so a
     * caller that unboxes it must not receive null from an implementation.
     */
    Boolean isRelevant(HappeningSoonEvent HappeningSoonEvent);

}
