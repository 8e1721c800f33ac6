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

    void handleWebServiceTaskFailed(WebServiceFailedException exception);

    void handleWebServiceTaskFailedAndClose(WebServiceFailedException exception);

    boolean canCommitFragmentTransactions();

    void setToolBarExpanded(boolean expanded);

    void setToolBarVisibility(boolean visible);
}
