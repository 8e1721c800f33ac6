/*
 * Declares a component that builds an error dialog from a list of organizations and an org id; the
 * overload adds whether the user may dismiss it.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.List;

public interface IH2GOrgPopupComponentAPI extends IComponentAPI {
    DialogFragment getH2gErrorPopup(List<PEOrganizationInfo> orgs, String h2gOrgId);
    DialogFragment getH2gErrorPopup(List<PEOrganizationInfo> orgs, String h2gOrgId, boolean dismissible);
}
