package com.brivitra.patientengagement.mychartnow.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.fragments.MyChartNowWelcomeFragment;
import com.brivitra.patientengagement.mychartnow.models.NowOnboarding;

/**
 * Shows the MyChart Now welcome message (MyChartNowWelcomeFragment) over the current screen. "Done" ends it
 * with RESULT_DONE, which MyChartNowFragment takes as the welcome being dismissed for the encounter; going
 * back ends it with RESULT_CANCELED, so it shows again next time.
 */
public class MyChartNowWelcomePopupActivity extends AppCompatActivity implements MyChartNowWelcomeFragment.WelcomeActionListener {
    public static final int RESULT_DONE = 1;

    private static final String EXTRA_PATIENT_CONTEXT = "MyChartNowWelcomePopupActivity.EXTRA_PATIENT_CONTEXT";
    private static final String EXTRA_ONBOARDING = "MyChartNowWelcomePopupActivity.EXTRA_ONBOARDING";

    public static Intent makeIntent(Context context, PatientContext patientContext, NowOnboarding onboarding) {
        Intent intent = new Intent(context, MyChartNowWelcomePopupActivity.class);
        intent.putExtra(EXTRA_PATIENT_CONTEXT, patientContext);
        intent.putExtra(EXTRA_ONBOARDING, onboarding);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.wp_now_welcome_popup_content);
        setContentView(content);
        if (savedInstanceState == null) {
            PatientContext patientContext = getIntent().getParcelableExtra(EXTRA_PATIENT_CONTEXT);
            NowOnboarding onboarding = getIntent().getParcelableExtra(EXTRA_ONBOARDING);
            getSupportFragmentManager().beginTransaction()
                    .replace(content.getId(), MyChartNowWelcomeFragment.newInstance(patientContext, onboarding))
                    .commit();
        }
    }

    @Override
    public void onDone() {
        setResult(RESULT_DONE);
        finish();
    }
}
