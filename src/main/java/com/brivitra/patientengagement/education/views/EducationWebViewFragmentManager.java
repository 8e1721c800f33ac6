package com.brivitra.patientengagement.education.views;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Callbacks of the education web pages ("patienteducation" for one handout, "education" for the list): keeps what
 * the page was opened for in its arguments and shows the handout's title while it is open.
 */
public class EducationWebViewFragmentManager extends MyChartWebViewFragmentManager {
    private final String title;

    public EducationWebViewFragmentManager(boolean isInpatientContext, String title, PatientContext patientContext, String ltkID, String ltkInstant) {
        this.title = title;
        getArgs().putBoolean("isInpatientContext", isInpatientContext);
        getArgs().putParcelable("patientContext", patientContext);
        getArgs().putString("ltkID", ltkID);
        getArgs().putString("ltkInstant", ltkInstant);
    }

    public EducationWebViewFragmentManager(PatientContext patientContext) {
        this(false, null, patientContext, null, null);
    }

    @Override
    public void onCreateView(MyChartWebViewFragment fragment) {
        super.onCreateView(fragment);
        FragmentActivity activity = fragment.getActivity();
        if (title != null && activity != null) {
            activity.setTitle(title);
        }
    }
}
