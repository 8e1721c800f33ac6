package com.brivitra.patientengagement.happeningsoon;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.happeningsoon.medadmin.details.MedAdminDetailsFragment;
import com.brivitra.patientengagement.happeningsoon.model.HappeningSoonEvent;

/**
 * The happening soon component as it is registered (ComponentAPIKey.HappeningSoon): the details of an event of
 * a hospital stay.
 */
public class HappeningSoonComponentAPI implements IComponentAPI {

    public Fragment getEventDetailsFragment(EncounterContext encounterContext, HappeningSoonEvent event) {
        return MedAdminDetailsFragment.newInstance(encounterContext, event);
    }
}
