package com.brivitra.patientengagement.core.webservice;

import java.util.List;

/**
 * A response that also carries the linked (Happy Together) organizations that failed to answer.
 */
public interface IH2GEnabledWebResponse<T> {
    List<T> getFailedOrgs();

    void setFailedOrgs(List<T> failedOrgs);

    boolean hasRefreshableOrganizationLink();

    void setHasRefreshableOrganizationLink(boolean refreshable);
}
