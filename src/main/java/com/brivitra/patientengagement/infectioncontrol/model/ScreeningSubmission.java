package com.brivitra.patientengagement.infectioncontrol.model;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.io.Serializable;
import java.util.Date;

import ma.c_2;

/**
 * One earlier screening answer from the patient's history.
 */
public class ScreeningSubmission implements Serializable {
    @c_2("AnswerDateISO")
    private String answerDateIso;

    @c_2("AnswerID")
    private String answerId;

    @c_2("NonScoredScreeningStatus")
    private NonScoredScreeningStatus nonScoredScreeningStatus;

    @c_2("ScreeningEpicHttp")
    private String screeningEpicHttp;

    @c_2("ScreeningStatus")
    private ScreeningStatus screeningStatus;

    @c_2("ScreeningStatusDescription")
    private String screeningStatusDescription;

    /**
     * Parses the ISO date string again on each call.
     */
    public Date getAnswerDate() {
        return DateUtil.getDateFromServerDateFormat(answerDateIso);
    }

    /**
     * A missing status reads as ScreenedError, so this getter never returns null.
     */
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
