package com.brivitra.patientengagement.requests;

import com.brivitra.patientengagement.core.component.IComponentAPI;

/**
 * The requests component, registered under ComponentAPIKey.Requests. Nothing in the app asks it for
 * anything yet.
 */
public class RequestsComponentAPI implements IComponentAPI {
}
