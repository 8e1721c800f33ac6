/*
 * Shows one covid status in a bottom sheet dialog. newInstance packs the status, the patient
 * context and the prelogin flag into the fragment arguments, onCreate reads them back, and
 * onCreateView builds a CovidStatusView from them. Once the dialog is shown, its sheet is forced
 * to the expanded state.
 */
package com.brivitra.patientengagement.infectioncontrol.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.views.CovidStatusView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet with the details of a covid status (the status view), opened from the status
 * widget, before login or after it.
 */
public class CovidSheets extends BottomSheetDialogFragment {
    private static final String KEY_COVID_STATUS = ".infectioncontrol.CovidSheets.KEY_COVID_STATUS";
    private static final String KEY_PATIENT_CONTEXT = ".infectioncontrol.CovidSheets.KEY_PATIENT_CONTEXT";
    private static final String KEY_PRELOGIN = ".infectioncontrol.CovidSheets.KEY_PRELOGIN";

    private CovidStatus covidStatus;
    private PatientContext patientContext;
    private boolean prelogin;

    /**
     * The values travel in the arguments Bundle rather than in fields, so the framework can
     * rebuild the fragment with the same values after recreating it. This is why the status goes
     * in as a Serializable and the context as a Parcelable.
     */
    public static CovidSheets newInstance(CovidStatus covidStatus, PatientContext patientContext, boolean prelogin) {
        CovidSheets fragment = new CovidSheets();
        Bundle args = new Bundle();
        args.putSerializable(KEY_COVID_STATUS, covidStatus);
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putBoolean(KEY_PRELOGIN, prelogin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null status and context, and
        // prelogin false.
        if (getArguments() != null) {
            covidStatus = (CovidStatus) getArguments().getSerializable(KEY_COVID_STATUS);
            patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
            prelogin = getArguments().getBoolean(KEY_PRELOGIN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CovidStatusView statusView = new CovidStatusView(getContext());
        // The theme comes from the patient's organization. With no context or no organization it
        // is null, and null is passed on to the view.
        IPETheme theme = patientContext != null && patientContext.getOrganization() != null ? patientContext.getOrganization().getTheme() : null;
        // With no status, the view is returned without being set up.
        if (covidStatus != null) {
            statusView.setup(covidStatus, patientContext, theme, prelogin, null, false, null);
        }
        // Expansion waits until the dialog is shown, so the sheet opens fully.
        getDialog().setOnShowListener(this::onDialogShow);
        return statusView;
    }

    private void onDialogShow(DialogInterface dialog) {
        // design_bottom_sheet is the frame the Material dialog puts the content in, and its
        // BottomSheetBehavior controls the sheet's height. Setting it to STATE_EXPANDED opens the
        // whole sheet instead of stopping at the collapsed peek height.
        FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
