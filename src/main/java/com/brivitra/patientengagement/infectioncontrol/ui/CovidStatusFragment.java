/*
 * Loads the patient's covid status through CovidStatusViewModel and binds it into a
 * CovidStatusView, passing itself as the view's listener. The view is hidden when loading starts,
 * and a null result shows an error toast. A status makes the view visible and is kept in
 * covidStatus, which the document and screening actions read for their links. Refresh requests go
 * back to the view model, whose LiveData delivers the new status to the same observer, and portal
 * actions open links through the application's deep-link component API.
 */
package com.brivitra.patientengagement.infectioncontrol.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.interfaces.InfectionControlListener;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatusViewModel;
import com.brivitra.patientengagement.infectioncontrol.views.CovidStatusView;

/**
 * The signed-in covid status screen: loads the patient's status and shows it in a CovidStatusView,
 * and carries out the actions the view asks for (links into the portal's pages).
 */
public class CovidStatusFragment extends Fragment implements InfectionControlListener {
    private static final String KEY_PATIENT_CONTEXT = ".infectioncontrol.CovidStatusFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_TITLE = ".infectioncontrol.CovidStatusFragment.KEY_TITLE";

    private PatientContext patientContext;
    private String title;
    private CovidStatusViewModel viewModel;
    private CovidStatusView statusView;
    private CovidStatus covidStatus;

    /**
     * @param title the screen title, which the feature that opens the screen names it with
     */
    public static CovidStatusFragment newInstance(PatientContext patientContext, @Nullable String title) {
        CovidStatusFragment fragment = new CovidStatusFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putString(KEY_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
            title = getArguments().getString(KEY_TITLE);
        }
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
        // configuration changes and the same instance serves later refreshes.
        viewModel = ViewModelProviders.of(this).get(CovidStatusViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built in code, so the inflater and container go unused. statusView is kept
        // because later callbacks change its visibility and content.
        statusView = new CovidStatusView(getContext());
        return statusView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set only when it has non-blank text and the activity implements
        // IComponentHost; otherwise the host's title is left as it is.
        if (!StringUtils.isNullOrWhiteSpace(title) && getActivity() instanceof IComponentHost) {
            ((IComponentHost) getActivity()).setComponentTitle(title);
        }
        // The view is hidden before observing, so it shows only after a status has been bound.
        onLoadStarted();
        // Observing with the view's lifecycle owner removes the observer when the view is
        // destroyed, so a late result never reaches a discarded statusView. A re-created view
        // observes again.
        viewModel.getCovidStatus(patientContext).observe(getViewLifecycleOwner(), this::onStatusChanged);
    }

    private void onStatusChanged(@Nullable CovidStatus status) {
        // A null value counts as a failed load. A toast is shown and, on the first load, the view
        // stays hidden.
        if (status == null) {
            onLoadFailed();
            return;
        }
        // Stored before setup so that the document and screening actions link to the status now on
        // screen.
        covidStatus = status;
        IPETheme theme = patientContext.getOrganization() != null ? patientContext.getOrganization().getTheme() : null;
        // This fragment is passed in two argument positions as the listener. prelogin is false
        // because this is the signed-in screen.
        statusView.setup(status, patientContext, theme, false, this, false, this);
        statusView.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden (GONE, so not measured) until the status is bound: the view's resource list reads its links only then.
     */
    @Override
    public void onLoadStarted() {
        statusView.setVisibility(View.GONE);
    }

    /**
     * Asks for the status again; the view shows it once it arrives.
     */
    @Override
    public void onStatusLoaded(@Nullable CovidStatus status) {
        viewModel.refreshCovidStatus(patientContext);
    }

    @Override
    public void onLoadFailed() {
        // getContext is null once the fragment is detached, and the toast is skipped then.
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, R.string.wp_infection_control_prelogin_covid_general_loading_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onReconcileRequested() {
        launchPortalLink("epichttp://immunizations");
    }

    @Override
    public void onDocumentRequested() {
        // Until a status has arrived, covidStatus is null and launchPortalLink then does nothing.
        launchPortalLink(covidStatus != null ? covidStatus.getVaccineQuestionnaireEpicHttp() : null);
    }

    @Override
    public void onQueryRequested() {
        viewModel.refreshCovidStatus(patientContext);
    }

    @Override
    public void onLinkClicked() {
    }

    @Override
    public void onPreloginBannerDismissed() {
    }

    @Override
    public void onPreloginBannerLearnMore() {
        launchPortalLink("epichttp://accountsettings");
    }

    @Override
    public void onPreloginPreviewSelected() {
    }

    @Override
    public void onScreeningSelected() {
        launchPortalLink(covidStatus != null ? covidStatus.getScreeningEpicHttp() : null);
    }

    @Override
    public void onHistorySelected() {
        launchPortalLink("epichttp://immunizations");
    }

    /**
     * Opens the link only when the deep-link API is registered, the fragment has a context and the
     * link is not blank; otherwise the tap does nothing. The patient from the context is sent
     * along with the link.
     */
    private void launchPortalLink(@Nullable String url) {
        IDeepLinkComponentAPI deepLinkComponentAPI = ComponentAPIProvider.getComponentAPIProvider()
                .get(ComponentAPIKey.Application, IDeepLinkComponentAPI.class);
        if (deepLinkComponentAPI != null && getContext() != null && !StringUtils.isNullOrWhiteSpace(url)) {
            deepLinkComponentAPI.launchActivity(getContext(), patientContext.getPatient(), url, null);
        }
    }
}
