package com.brivitra.patientengagement.infectioncontrol.model;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.io.Serializable;
import java.util.Date;

import ma.c_2;

/**
 * One supporting test result. CovidStatus.hasResultedSupportingTest reads only its status.
 */
public class TestResult implements Serializable {

    @c_2("Id")
    private String resultId;

    @c_2("Name")
    private String testName;

    @c_2("Status")
    private TestResultStatus status;

    @c_2("OrderingProviderId")
    private String orderingProviderId;

    @c_2("OrderingProviderName")
    private String orderingProviderName;

    @c_2("ResultDate")
    private String resultDate;

    @c_2("OrganizationInfo")
    private PEOrganizationInfo organizationInfo;

    @c_2("IsHealthWalletSupported")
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

    /**
     * Parses the stored server-format string again on each call.
     */
    public Date getResultDate() {
        return DateUtil.getDateFromServerDateFormat(resultDate);
    }

    public TestResultStatus getStatus() {
        return status;
    }
}
