package com.brivitra.patientengagement.mychartnow.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.mychartnow.models.NowFeature;

/**
 * A widget feature of MyChart Now, shown above the activity pane: the feature's icon, name and badge
 * count; tapping it opens the feature.
 */
public class MyChartNowWidgetFragment extends Fragment {
    private static final String KEY_PATIENT_CONTEXT = "MyChartNowWidgetFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_ENCOUNTER_CONTEXT = "MyChartNowWidgetFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_FEATURE = "MyChartNowWidgetFragment.KEY_FEATURE";

    /**
     * @return the widget for the feature, or null for a feature without an activity or not valid
     */
    @Nullable
    public static Fragment create(@NonNull PatientContext patientContext, @NonNull EncounterContext encounterContext, NowFeature feature) {
        if (feature == null || feature.getActivity() == null || !feature.isValid()) {
            return null;
        }
        MyChartNowWidgetFragment fragment = new MyChartNowWidgetFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putParcelable(KEY_FEATURE, feature);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        PatientContext patientContext = args.getParcelable(KEY_PATIENT_CONTEXT);
        EncounterContext encounterContext = args.getParcelable(KEY_ENCOUNTER_CONTEXT);
        NowFeature feature = args.getParcelable(KEY_FEATURE);
        if (feature == null) {
            return new View(inflater.getContext());
        }
        return MyChartNowActivityFragment.createFeatureRow(this, patientContext, encounterContext, feature);
    }
}
