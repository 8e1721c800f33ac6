/*
 * Models one education chapter decoded by Gson from its "ChildEducationElements" list and derives
 * two views of it: a flat list of points and a list of topic sections. Both views come from each
 * element's type, which is set by the number of '^'-separated parts in its key, and each is built
 * on first request and then cached. hasStarted reads the cached points to tell whether any reading
 * has begun.
 */
package com.brivitra.patientengagement.education.models;

import android.content.Context;

import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.enums.CompletionStatus;
import com.brivitra.patientengagement.education.enums.ElementType;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a chapter in the education contents.
 *
 */
public class EducationChapter {

    @SerializedName("ChildEducationElements")
    private List<EducationElement> children;

    //These fields are initialized lazily based on the values of children
    private List<EducationElement> points;
    private List<EducationElement> topics;

    /**
     * @return a list of all descendants of this chapter which are of type {@link ElementType#Point}
     */
    public List<EducationElement> getPoints() {
        // Points nested one level under a topic come first, in topic order, then points sitting
        // directly under the chapter: children [Topic T with P1, P2; Point P3] give [P1, P2, P3].
        // Title and Unknown children are skipped, and points deeper than one topic level are not
        // collected.
        if(points == null) {
            points = new ArrayList<>();
            if(getChildren() != null) {
                List<EducationElement> pointsNotUnderTopic = new ArrayList<>();
                for(EducationElement element : getChildren()) {
                    switch (element.getType()) {
                        case Point:
                            pointsNotUnderTopic.add(element);
                            break;
                        case Topic:
                            if(element.getChildren() != null) {
                                for(EducationElement e : element.getChildren()) {
                                    if(e.getType() == ElementType.Point) {
                                        points.add(e);
                                    }
                                }
                            }
                            break;
                    }
                }
                points.addAll(pointsNotUnderTopic);
            }
        }
        return points;
    }

    /**
     * @return a list of all top-level elements of type {@link ElementType#Topic} under this chapter, filtered out any topic including no children.
     */
    public List<EducationElement> getTopics(Context context) {
        if(topics == null) {
            topics = new ArrayList<>();
            // The header text is read only on the first call; later calls return the cached list
            // whatever context is passed, and a null context gives an empty header.
            String otherTopicsText = context != null ? context.getString(R.string.wp_education_chapter_section_header_other_topics) : "";
            EducationElement otherTopics = new EducationElement(otherTopicsText);
            if(getChildren() != null) {
                for(EducationElement element : getChildren()){
                    switch(element.getType()) {
                        case Topic:
                            if(element.hasChildren()) {
                                topics.add(element);
                            }
                            break;
                        case Point:
                            otherTopics.addChild(element);
                            break;
                    }
                }
                // Chapter-level points are grouped under this synthetic element, which is appended
                // last and only when it received at least one point.
                if(otherTopics.hasChildren()) {
                    topics.add(otherTopics);
                }
            }
        }
        return topics;
    }

    public List<EducationElement> getChildren() {
        return this.children;
    }

    /**
     * True as soon as any point's latest status is other than Unread; a chapter with no points
     * reports false.
     */
    public boolean hasStarted() {
        List<EducationElement> points = getPoints();
        for(EducationElement e : points) {
            if(e.getStatus() != CompletionStatus.Unread) {
                return true;
            }
        }
        return false;
    }
}
