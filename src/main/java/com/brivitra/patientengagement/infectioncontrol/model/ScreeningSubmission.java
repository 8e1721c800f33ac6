/*
 * Holds one past screening answer: when it was given, its id, its scored and non-scored outcomes,
 * its description and a link, all parsed by Gson. Only some fields have getters. The non-scored
 * status getter falls back to ScreenedError when the value is missing.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.io.Serializable;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class ScreeningSubmission implements Serializable {
    @SerializedName("AnswerDateISO")
    private String answerDateIso;

    @SerializedName("AnswerID")
    private String answerId;

    @SerializedName("NonScoredScreeningStatus")
    private NonScoredScreeningStatus nonScoredScreeningStatus;

    @SerializedName("ScreeningEpicHttp")
    private String screeningEpicHttp;

    @SerializedName("ScreeningStatus")
    private ScreeningStatus screeningStatus;

    @SerializedName("ScreeningStatusDescription")
    private String screeningStatusDescription;

    /**
     * Parses the stored ISO string through DateUtil on each call.
     */
    public Date getAnswerDate() {
        return DateUtil.getDateFromServerDateFormat(answerDateIso);
    }

    public NonScoredScreeningStatus getNonScoredScreeningStatus() {
        return nonScoredScreeningStatus==null? NonScoredScreeningStatus.ScreenedError: nonScoredScreeningStatus;
    }

    public String getScreeningEpicHttp() {
        return screeningEpicHttp;
    }

    public ScreeningStatus getScreeningStatus() {
        return screeningStatus;
    }
}
