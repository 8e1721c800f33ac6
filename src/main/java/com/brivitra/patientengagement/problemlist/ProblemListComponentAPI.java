package com.brivitra.patientengagement.problemlist;

import com.brivitra.patientengagement.core.component.IComponentAPI;

/**
 * The problem-list component, registered under ComponentAPIKey.ProblemList. Nothing in the app asks it for
 * anything yet.
 */
public class ProblemListComponentAPI implements IComponentAPI {
}
