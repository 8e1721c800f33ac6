package com.brivitra.patientengagement.medications;

import com.brivitra.patientengagement.core.component.IComponentAPI;

/**
 * The medications component as MyChartManager registers it (ComponentAPIKey.Medications). No part of the app asks
 * it for anything yet: the medication screens are reached through the epic medications activity.
 */
public class MedicationsComponentAPI implements IComponentAPI {
}
