package com.brivitra.patientengagement.core.model;

import java.util.Date;

/**
 * An organization data comes from: the signed-in one or a linked (external) one.
 */
public interface IOrganizationInfo {
    String getOrganizationID();

    String getOrganizationName();

    String getLogoUrl();

    boolean isExternal();

    int getLinkStatus();

    int getOrganizationLinkType();

    Date getLastRefreshDate();
}
