package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Health summary screens of the hosting application.
 */
public interface IHealthSummaryBridgingComponentAPI extends IComponentAPI {
    Fragment getHealthIssuesFragment(Context context);
}
