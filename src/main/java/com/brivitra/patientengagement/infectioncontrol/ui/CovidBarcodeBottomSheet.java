/*
 * Shows one COVID status as a barcode in a bottom sheet that opens fully expanded. The status and
 * patient context travel in fragment arguments from newInstance and are read back in onCreate.
 * onCreateView applies the organization theme if there is one and hooks the show listener. On
 * first creation only, onViewCreated places a CovidBarcodeFragment into the sheet's content
 * container.
 */
package com.brivitra.patientengagement.infectioncontrol.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.model.CovidStatus;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class CovidBarcodeBottomSheet extends BottomSheetDialogFragment {
    private PatientContext patientContext;
    private IPETheme theme;
    private CovidStatus covidStatus;

    /**
     * The keys written here must match the ones read in onCreate. The status must be Serializable
     * and the context Parcelable to go into the Bundle.
     */
    public static CovidBarcodeBottomSheet newInstance(CovidStatus covidStatus, PatientContext patientContext) {
        CovidBarcodeBottomSheet fragment = new CovidBarcodeBottomSheet();

        Bundle args = new Bundle();
        args.putSerializable("COVID_STATUS", covidStatus);
        args.putParcelable("PATIENT_CONTEXT", patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    private void onDialogShow(DialogInterface dialog) {
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog as its dialog.
        expandSheet((BottomSheetDialog) dialog);
    }

    private void onHideButtonClick(View view) {
        this.dismiss();
    }


    private void expandSheet(final BottomSheetDialog dialog) {
        // design_bottom_sheet is the Material library's sheet container. Setting its behavior to
        // expanded opens the sheet at full height instead of its peek height.
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are read only when the context key exists. Without it, the status also stays
        // null even if it was supplied, and both null values reach the child fragment.
        if (getArguments() != null && getArguments().containsKey("PATIENT_CONTEXT")) {
            patientContext = getArguments().getParcelable("PATIENT_CONTEXT");
            covidStatus = (CovidStatus) getArguments().getSerializable("COVID_STATUS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.covid_barcode_bottom_sheet_fragment, null);

        TextView hideButton = rootView.findViewById(R.id.wp_covid_barcode_bottom_sheet_hide_button);
        hideButton.setOnClickListener(this::onHideButtonClick);

        // The theme is taken only when the whole chain is present; otherwise the layout's own
        // colors stay.
        if (patientContext != null &&  patientContext.getOrganization() != null && patientContext.getOrganization().getTheme() != null) {
            theme = patientContext.getOrganization().getTheme();
        }

        if (theme != null) {
            rootView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
            hideButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
        }

        // The dialog already exists when the view is created, so the listener can be attached
        // here, before the dialog is shown.
        getDialog().setOnShowListener(this::onDialogShow);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // The barcode fragment is restored by the child fragment manager.
            return;
        }

        // Adding the child only on a fresh start keeps a second barcode fragment from stacking on
        // the restored one.
        FragmentManager fragmentManager = getChildFragmentManager();
        // The child's factory takes the context first and the status second, the reverse of this
        // class's newInstance.
        Fragment fragment = CovidBarcodeFragment.newInstance(patientContext, covidStatus);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.wp_covid_barcode_bottom_sheet_content, fragment);
        transaction.commit();
    }
}
