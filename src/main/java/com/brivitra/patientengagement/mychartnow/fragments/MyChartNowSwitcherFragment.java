package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.mychartnow.R;

/**
 * Lets a MyChart Now activity (care team, test results) switch between what belongs to the current stay
 * (Encounter) and everything of the patient (Patient). The hosting fragment, when it is an
 * OnMyChartNowContextSwitchListener, is told each switch. Starts on Encounter.
 */
public class MyChartNowSwitcherFragment extends Fragment implements IMyChartNowComponentAPI.IMyChartNowSwitcher {
    private static final String KEY_ACTIVITY_ID = "MyChartNowSwitcherFragment.KEY_ACTIVITY_ID";
    private static final String KEY_CURRENT_CONTEXT = "MyChartNowSwitcherFragment.KEY_CURRENT_CONTEXT";

    private IMyChartNowComponentAPI.MyChartNowSwitcherContext currentContext = IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter;
    private ToggleButton encounterButton;
    private ToggleButton patientButton;

    public static MyChartNowSwitcherFragment newInstance(String activityId) {
        MyChartNowSwitcherFragment fragment = new MyChartNowSwitcherFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ACTIVITY_ID, activityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public IMyChartNowComponentAPI.MyChartNowSwitcherContext getCurrentContext() {
        return currentContext;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CURRENT_CONTEXT)) {
            currentContext = IMyChartNowComponentAPI.MyChartNowSwitcherContext.values()[savedInstanceState.getInt(KEY_CURRENT_CONTEXT)];
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_CONTEXT, currentContext.ordinal());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        encounterButton = createButton(context, R.string.wp_now_switcher_encounter, IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter);
        patientButton = createButton(context, R.string.wp_now_switcher_patient, IMyChartNowComponentAPI.MyChartNowSwitcherContext.Patient);
        layout.addView(encounterButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(patientButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        updateButtons();
        return layout;
    }

    private ToggleButton createButton(Context context, int textResId, final IMyChartNowComponentAPI.MyChartNowSwitcherContext switcherContext) {
        ToggleButton button = new ToggleButton(context);
        String text = context.getString(textResId);
        button.setText(text);
        button.setTextOn(text);
        button.setTextOff(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(switcherContext);
            }
        });
        return button;
    }

    private void switchTo(IMyChartNowComponentAPI.MyChartNowSwitcherContext switcherContext) {
        boolean changed = currentContext != switcherContext;
        currentContext = switcherContext;
        updateButtons();
        if (changed && getParentFragment() instanceof IMyChartNowComponentAPI.OnMyChartNowContextSwitchListener) {
            ((IMyChartNowComponentAPI.OnMyChartNowContextSwitchListener) getParentFragment()).onSwitchContext(switcherContext);
        }
    }

    private void updateButtons() {
        if (encounterButton != null && patientButton != null) {
            encounterButton.setChecked(currentContext == IMyChartNowComponentAPI.MyChartNowSwitcherContext.Encounter);
            patientButton.setChecked(currentContext == IMyChartNowComponentAPI.MyChartNowSwitcherContext.Patient);
        }
    }
}
