/*
 * Holds one supporting test result with its id, name, status, ordering provider, result date,
 * organization and wallet flag, all filled by Gson. CovidStatus.hasResultedSupportingTest reads
 * its status. The date is kept as a string and parsed only when read.
 */
package com.brivitra.patientengagement.infectioncontrol.model;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.io.Serializable;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class TestResult implements Serializable {

    @SerializedName("Id")
    private String resultId;

    @SerializedName("Name")
    private String testName;

    @SerializedName("Status")
    private TestResultStatus status;

    @SerializedName("OrderingProviderId")
    private String orderingProviderId;

    @SerializedName("OrderingProviderName")
    private String orderingProviderName;

    @SerializedName("ResultDate")
    private String resultDate;

    @SerializedName("OrganizationInfo")
    private PEOrganizationInfo organizationInfo;

    @SerializedName("IsHealthWalletSupported")
    private boolean healthWalletSupported;

    public String getResultId() {
        return resultId;
    }

    public String getOrderingProviderName() {
        return orderingProviderName;
    }

    public PEOrganizationInfo getOrganizationInfo() {
        return organizationInfo;
    }

    public Date getResultDate() {
        return DateUtil.getDateFromServerDateFormat(resultDate);
    }

    /**
     * May be null when the key is missing or holds an unknown code; a comparison with == then
     * simply gives false.
     */
    public TestResultStatus getStatus() {
        return status;
    }
}
