package com.brivitra.patientengagement.core.component;

/**
 * Marker of the component APIs registered with ComponentAPIProvider.
 */
public interface IComponentAPI {
}
