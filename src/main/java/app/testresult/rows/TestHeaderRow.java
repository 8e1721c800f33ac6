/*
 * Supplies the always-shown, headerless header block of a test result detail. It stores the
 * component host, activity, header name and patient context at construction. createContent then
 * passes them with the detail to the header view's bind call, and the view is created with the
 * listener the base section returns.
 */
package app.testresult.rows;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.views.TestResultDetailItemTestHeader;

import app.testresult.listeners.DetailActionListener;

public class TestHeaderRow extends TestResultSection<TestResultDetail>
{
    /**
     * These fields are public and are read only when createContent runs, so any values assigned
     * after construction are the ones that get bound.
     */
    public IComponentHost componentHost;
    public FragmentActivity activity;
    public String headerName;
    public PatientContext patientContext;

    public TestHeaderRow(@NonNull TestResultDetail data, DetailActionListener actionListener, IComponentHost componentHost, FragmentActivity activity, String headerName, PatientContext patientContext)
    {
        super(data, actionListener);
        this.componentHost = componentHost;
        this.activity = activity;
        this.headerName = headerName;
        this.patientContext = patientContext;
    }

    @Override
    public boolean hasHeader()
    {
        return false;
    }

    @Override
    public String getTitle(@NonNull Context context)
    {
        return null;
    }

    @Override
    public boolean shouldShow()
    {
        // There is no condition on the detail: the header is shown for every result.
        return true;
    }

    @NonNull
    @Override
    public View createContent(@NonNull Context context)
    {
        TestResultDetailItemTestHeader testResultView = new TestResultDetailItemTestHeader(context, getListener());
        testResultView.bind(data, componentHost, activity, headerName, patientContext);
        return testResultView;
    }
}
