/*
 * Shows the closing confirmation screen of a two-factor opt in, opt out or enrollment flow and
 * sets its texts, image, title visibility and background from the workflow stored in the fragment
 * arguments. newInstance writes the arguments bundle, and getWorkflow and getUserContext read it
 * back, so the setup survives recreation. On first creation, onCreate fires a workflow info
 * request, and for post-login workflows it marks the activity result as OK. The finish button
 * either reports completion to the attached listener, for enrollment, or finishes the activity.
 * Each onStart announces the subtitle for accessibility and plays a short pulse on the image.
 */
package com.brivitra.patientengagement.authentication.twofactor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.AuthWebServiceFactory;
import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.enums.TwoFactorWorkflow;
import com.brivitra.patientengagement.authentication.interfaces.TwoFactorCompletionListener;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.BottomButton;
import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * Fragment that shows the two factor authentication opt in/out confirmation view and handles the opt in/out confirmation controls.
 */
public class TwoFactorOptInConfirmationFragment extends Fragment {
    private TextView m_titleTextView;
    private ImageView m_imageView;
    private TextView m_subtitleTextView;
    private TextView m_reminderTextView;
    private BottomButton m_finishButton;
    private IComponentHost m_componentHost;
    private TwoFactorCompletionListener m_listener;

    /**
     * The keys written here must match the ones read by getUserContext and getWorkflow, because
     * the fragment takes all of its configuration from this bundle.
     */
    public static TwoFactorOptInConfirmationFragment newInstance(UserContext userContext, TwoFactorWorkflow workflow) {
        TwoFactorOptInConfirmationFragment optInConfirmationFragment = new TwoFactorOptInConfirmationFragment();
        Bundle args = new Bundle();
        args.putParcelable("userContext", userContext);
        args.putSerializable("twoFactorWorkflow", workflow);
        optInConfirmationFragment.setArguments(args);
        return optInConfirmationFragment;
    }

    /**
     * Falls back to Unknown when there are no arguments, the key is absent or the stored value is
     * null, so callers can compare with == without a null check.
     */
    private TwoFactorWorkflow getWorkflow() {
        if (getArguments() != null && getArguments().containsKey("twoFactorWorkflow")) {
            TwoFactorWorkflow twoFactorWorkflowType = (TwoFactorWorkflow) getArguments().getSerializable("twoFactorWorkflow");
            if (twoFactorWorkflowType != null) {
                return twoFactorWorkflowType;
            }
        }

        return TwoFactorWorkflow.Unknown;
    }

    /**
     * Returns null when the user context is missing, and requestWorkflowInfo and applyTheme then
     * skip their work.
     */
    private UserContext getUserContext() {
        return (getArguments() != null && getArguments().containsKey("userContext")) ? (UserContext) getArguments().getParcelable("userContext") : null;
    }

    /**
     * Both the host and the listener are optional, and each stays null when the activity does not
     * implement the interface. This runs before onCreateView, so updateTexts can already use the
     * host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IComponentHost) {
            m_componentHost = (IComponentHost) context;
        }

        if (context instanceof TwoFactorCompletionListener) {
            m_listener = (TwoFactorCompletionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before the savedInstanceState check, so the OK result is set again after a
        // recreation as well.
        if (getActivity() != null && getWorkflow().isPostLoginWorkflow()) {
            getActivity().setResult(Activity.RESULT_OK);
        }

        // A non-null state means the fragment is being recreated, so the request is not repeated,
        // for example on rotation.
        if (savedInstanceState != null) {
            return;
        }

        requestWorkflowInfo();
    }

    private void requestWorkflowInfo() {
        UserContext userContext = getUserContext();
        if (userContext == null) {
            return;
        }

        // No complete or error listener is attached, so this fragment does nothing with the
        // response.
        AuthWebServiceFactory.getInstance().getWorkflowInfoRequest(
                userContext
        ).run();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wp_two_factor_opt_in_confirmation_fragment, container, false);

        m_titleTextView = (TextView) rootView.findViewById(R.id.wp_title_text_view);
        m_imageView = (ImageView) rootView.findViewById(R.id.wp_image_view);
        m_subtitleTextView = (TextView) rootView.findViewById(R.id.wp_subtitle_text_view);
        m_reminderTextView = (TextView) rootView.findViewById(R.id.wp_reminder_text_view);
        m_finishButton = (BottomButton) rootView.findViewById(R.id.wp_finish_button);

        // These calls use the view fields assigned just above, so they must come after the
        // findViewById calls.
        updateTexts();
        setupListeners();
        applyTheme(rootView);

        // Post-login workflows hide the in-layout title, while updateTexts still sets the host
        // title for every workflow except Enrollment.
        if (getWorkflow().isPostLoginWorkflow()) {
            m_titleTextView.setVisibility(View.GONE);
        }

        if (getWorkflow() == TwoFactorWorkflow.Enrollment) {
            // The height is set before the first layout pass, so the 160 dp value takes effect
            // without an explicit layout request.
            int heightInPX = ((int) UiUtil.convertDPtoPX(getContext(), 160.0f));
            m_imageView.getLayoutParams().height = heightInPX;
            m_imageView.setImageResource(R.drawable.wp_two_factor_enrollment_skipped_icon);
        }


        return rootView;
    }

    /**
     * Leaves the layout's own background when the context, organization or theme is missing, and
     * applies the branded background only for post-login workflows.
     */
    private void applyTheme(View rootView) {
        if (getUserContext() == null || getUserContext().getOrganization() == null) {
            return;
        }

        IPETheme theme = getUserContext().getOrganization().getTheme();
        if (theme == null) {
            return;
        }

        if (getWorkflow().isPostLoginWorkflow()) {
            rootView.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
    }


    private void updateTexts() {
        // Enrollment writes its title into the layout, and every other workflow sets the host
        // component title instead, if a host is attached.
        if (getWorkflow() == TwoFactorWorkflow.Enrollment) {
            m_titleTextView.setText(R.string.wp_two_factor_enrollment_title);
        } else if (m_componentHost != null) {
            m_componentHost.setComponentTitle(getString(R.string.wp_two_factor_opt_in_confirm_title));
        }

        // OptOut and Enrollment share the opt-out subtitle and reminder, and Unknown leaves the
        // layout's default texts.
        if (getWorkflow() == TwoFactorWorkflow.OptIn) {
            m_subtitleTextView.setText(R.string.wp_two_factor_opt_in_confirm_subtitle_opt_in);
            m_reminderTextView.setText(R.string.wp_two_factor_opt_in_confirm_reminder_opt_in);
        } else if (getWorkflow() == TwoFactorWorkflow.OptOut || getWorkflow() == TwoFactorWorkflow.Enrollment) {
            m_subtitleTextView.setText(R.string.wp_two_factor_opt_in_confirm_subtitle_opt_out);
            m_reminderTextView.setText(R.string.wp_two_factor_opt_in_confirm_reminder_opt_out);
        }

        if (getWorkflow() == TwoFactorWorkflow.Enrollment) {
            m_finishButton.setText(getString(R.string.wp_two_factor_enrollment_continue_button));
        } else {
            m_finishButton.setText(getString(R.string.wp_two_factor_opt_in_finish_button));
        }
    }

    private void setupListeners() {
        m_finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enrollment with no listener falls through to finishing the activity, as every
                // other workflow does.
                if (getWorkflow() == TwoFactorWorkflow.Enrollment && m_listener != null) {
                    m_listener.finishWithResult(true, false);

                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        announceView(m_subtitleTextView);

        // Waits 300 ms, scales the image up to 1.33 over 333 ms, then scales it back to 1 over
        // another 333 ms, about 966 ms in all. It runs on every onStart, so returning to the
        // screen replays it.
        m_imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewPropertyAnimator animator = m_imageView.animate();
                animator.scaleX(1.33f);
                animator.scaleY(1.33f);
                animator.setDuration(333);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ViewPropertyAnimator animator = m_imageView.animate();
                        animator.scaleX(1f);
                        animator.scaleY(1f);
                        animator.setDuration(333);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    }
                });
            }
        }, 300);

    }

    /**
     * The 500 ms delay lets the view appear before the focus event is sent, and nothing is
     * announced while the fragment has no view.
     */
    private void announceView(final View view) {
        if (getView() == null) {
            return;
        }

        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, 500);
    }
}
