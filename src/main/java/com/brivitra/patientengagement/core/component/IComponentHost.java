package com.brivitra.patientengagement.core.component;

import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * A screen that shows component fragments: it opens and closes them, titles them and reports
 * failed web service calls.
 */
public interface IComponentHost {
    void launchComponentFragment(Fragment fragment, NavigationType navigationType);

    void launchComponentFragment(Fragment fragment, NavigationType navigationType, Pair<View, String>... sharedElements);

    void closeComponentFragment(int resultCode);

    void setComponentTitle(String title);

    boolean handleWebServiceTaskFailed(WebServiceFailedException exception);

    boolean handleWebServiceTaskFailedAndClose(WebServiceFailedException exception);

    boolean canCommitFragmentTransactions();

    /**
     * Hosts without a collapsing tool bar (springboard MainActivity, the two-factor activities ...) leave these
     * as they are.
     */
    default void setToolBarExpanded(boolean expanded) {
    }

    default void setToolBarVisibility(boolean visible) {
    }

    /**
     * Whether pop-ups of the app (alerts, prompts) may show over the component now.
     */
    default void setAllowPopUpInterruptions(boolean allowInterruptions) {
    }

    /**
     * Lets the host show the pop-ups it held back while the component was busy, when it allows them.
     */
    default void triggerPopUpInterruptions() {
    }
}
