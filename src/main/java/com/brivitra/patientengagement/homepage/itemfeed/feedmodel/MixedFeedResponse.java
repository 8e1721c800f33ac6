/*
 * Gson model of the mixed feed reply: a list of subjects, left null when the JSON has no Subjects
 * field.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedmodel;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class MixedFeedResponse {
    @SerializedName("Subjects")
    private List<FeedSubject> subjects;

    public List<FeedSubject> getSubjects() {
        return subjects;
    }
}
