/*
 * Shows the header card for the patient's current encounter. onCreateView inflates the layout and
 * caches the views. It reads the PatientContext from the arguments and derives a NowContext from
 * the patient's now-context id, which sets the title, icons, colors and background animation. It
 * also registers fade listeners on the activity window's shared-element enter and return
 * transitions. bind stores the onboarding data and feature list, then fills in the start and end
 * dates and the problem summary. bind may run before the view exists, because onCreateView replays
 * it with the stored data. The problem button opens the Problems feature through an
 * IComponentHost.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.GifView;
import com.brivitra.patientengagement.core.ui.PersonImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.models.EncounterReason;
import com.brivitra.patientengagement.mychartnow.models.FeatureActivity;
import com.brivitra.patientengagement.mychartnow.models.NowContext;
import com.brivitra.patientengagement.mychartnow.models.NowEncounter;
import com.brivitra.patientengagement.mychartnow.models.NowFeature;
import com.brivitra.patientengagement.mychartnow.models.NowOnboarding;

import java.util.ArrayList;

public class MyChartNowHeaderFragment extends Fragment {
    //region args and initialization
    private static final String KEY_PATIENT_CONTEXT = "com.brivitra.patientengagement.mychartnow.fragments.MyChartNowHeaderFragment.KEY_PATIENT_CONTEXT";
    /**
     * The patient context travels in the arguments Bundle. This is the only source
     * getPatientContext reads, so a fragment built any other way has no patient and shows only the
     * layout defaults.
     */
    public static Fragment newInstance(PatientContext patientContext) {
        Fragment frag = new MyChartNowHeaderFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        frag.setArguments(args);
        return frag;
    }
    //endregion

    private enum ProblemItems {
        /**
         * An enum with no constants, used only as a namespace for the two slot indexes of the
         * problemLabels array in updateProblemSummary.
         */
        ;
        static final int PRIMARY = 0;
        static final int SECONDARY = 1;
    }
    /**
     * Kept as fields so the same instances can be removed from the window transitions before new
     * ones are added and again in onDestroy.
     */
    private SharedElementEnterListener sharedElementEnterListener;
    private SharedElementReturnListener sharedElementReturnListener;

    /**
     * Acts only when the card, the profile image and the animation all exist, that is, after
     * onCreateView. The card and the image are set transparent and faded in, and the animation
     * stays hidden until the transition ends.
     */
    private class SharedElementEnterListener implements Transition.TransitionListener {
        @Override
        public void onTransitionStart(Transition transition) {
            if(headerCard != null && profileImage != null && headerAnimation != null) {
                headerCard.setAlpha(0);
                headerCard.animate().alpha(1);
                profileImage.setAlpha(0);
                profileImage.animate().alpha(1);
                headerAnimation.setAlpha(0);
            }
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            // The background animation becomes visible only once the shared-element transition has
            // finished.
            if(headerAnimation != null) {
                headerAnimation.setAlpha(1);
            }
        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    }

    /**
     * On return, the card and the image fade out while the animation is hidden at once, so it does
     * not play over the outgoing transition.
     */
    private class SharedElementReturnListener implements Transition.TransitionListener {
        @Override
        public void onTransitionStart(Transition transition) {
            if(headerCard != null && profileImage != null && headerAnimation != null) {
                headerCard.animate().alpha(0);
                profileImage.animate().alpha(0);
                headerAnimation.setAlpha(0);
            }
        }

        @Override
        public void onTransitionEnd(Transition transition) {

        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    }

    /**
     * Set by bind whether or not the views exist, so onCreateView can call bind again with them
     * once the layout is inflated.
     */
    private NowOnboarding nowInfo;
    private ArrayList<NowFeature> problems;

    //region UI components
    private CardView headerCard;
    private PersonImageView profileImage;
    private View startDateContainer;
    private TextView startHeaderLabel;
    private TextView startDateLabel;
    private View endDateContainer;
    private TextView endHeaderLabel;
    private TextView endDateLabel;
    private TextView primaryProblemLabel;
    private TextView secondaryProblemLabel;
    private Button problemButton;
    private GifView headerAnimation;
    //endregion

    private NowEncounter getEncounter() {
        // Null until bind has supplied a non-null onboarding object.
        NowEncounter encounter = null;
        if(nowInfo != null) {
            encounter = nowInfo.getEncounter();

        }

        return encounter;
    }

    /**
     * Built through ContextProvider from the organization, user and patient of the argument
     * context plus the current encounter. It is null when either is missing, which makes both
     * launchProblems and updateProblemSummary skip the Problems feature.
     */
    private EncounterContext getEncounterContext() {
        EncounterContext encounterContext = null;
        PatientContext patientContext = getPatientContext();
        NowEncounter nowEncounter = getEncounter();
        if(patientContext != null && nowEncounter != null) {
            encounterContext = ContextProvider.get().getContext(patientContext.getOrganization(),
                    patientContext.getUser(), patientContext.getPatient(), getEncounter());
        }

        return encounterContext;
    }

    private PatientContext getPatientContext() {
        // The containsKey check makes a missing key return null rather than reaching
        // getParcelable.
        if(getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT)) {
            return getArguments().getParcelable(KEY_PATIENT_CONTEXT);
        } else {
            return null;
        }
    }

    /**
     * Null until onCreateView has run.
     */
    public PersonImageView getProfileImage() {
        return profileImage;
    }

    /**
     * The screen title defaults to the Problems default name. It is replaced by the display name
     * of the first Problems feature in the list from bind, if there is one.
     */
    private void launchProblems() {
        PatientContext patientContext = getPatientContext();
        EncounterContext encounterContext = getEncounterContext();
        Context context = getContext();
        if(patientContext != null && encounterContext != null && context != null) {
            ArrayList<NowFeature> nowFeatureList = problems;
            String overrideString = FeatureActivity.Problems.getDefaultName(context, patientContext);
            if(nowFeatureList != null) {
                for (NowFeature feature : nowFeatureList) {
                    if(feature.getActivity().equals(FeatureActivity.Problems)) {
                        overrideString = feature.getDisplayName(context, patientContext);
                        break;
                    }
                }
            }

            Fragment problemsFragment = FeatureActivity.Problems.getLaunchFragment(patientContext, encounterContext, context, overrideString);

            if(problemsFragment != null) {
                IComponentHost host = null;
                // The parent fragment is tried first, then the hosting context. If neither
                // implements IComponentHost, nothing is launched.
                if(getParentFragment() instanceof IComponentHost) {
                    host = (IComponentHost)getParentFragment();
                } else if(getContext() instanceof IComponentHost) {
                    host = (IComponentHost)getContext();
                } else {
                    return;
                }

                host.launchComponentFragment(problemsFragment, NavigationType.NEW_WORKFLOW);
            }
        }
    }

    /**
     * Returns early while the views are missing. Labels and button are shown only when the first
     * Problems feature in the list passes the security check for this encounter and the encounter
     * has at least one reason. Example: reasons [A, B principal, C] gives a primary label built
     * from B with the principal string and a secondary label counting 2 more.
     */
    private void updateProblemSummary(PatientContext patientContext, NowEncounter nowEncounter, ArrayList<NowFeature> nowFeatureList) {
        if(primaryProblemLabel == null || secondaryProblemLabel == null || problemButton == null) {
            return;
        }

        boolean doesHaveProblemsItem = false;
        EncounterContext encounterContext = getEncounterContext();
        if(nowFeatureList != null && encounterContext != null) {
            //only the first problems feature decides
            for(NowFeature feature : nowFeatureList) {
                if(feature.getActivity().equals(FeatureActivity.Problems)) {
                    doesHaveProblemsItem = FeatureActivity.Problems.hasSecurityForEncounter(encounterContext);
                    break;
                }
            }
        }

        // nowEncounter is dereferenced directly; bind calls this method only after checking the
        // encounter is non-null.
        ArrayList<EncounterReason> reasons = nowEncounter.getEncounterReasons();
        if(!doesHaveProblemsItem || reasons == null || reasons.isEmpty()) {
            primaryProblemLabel.setVisibility(View.GONE);
            secondaryProblemLabel.setVisibility(View.GONE);
            problemButton.setVisibility(View.GONE);
        } else {
            problemButton.setVisibility(View.VISIBLE);
            problemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchProblems();
                }
            });

            // Two slots, indexed by ProblemItems.PRIMARY and ProblemItems.SECONDARY.
            String[] problemLabels = new String[2];
            IPEPerson patient = patientContext.getPatient();
            String nickName = null;
            if (patient != null) {
                nickName = patient.getNickname();
            }

            //only use the first principal reason as the primary label
            String primaryReason = null;
            for (EncounterReason reason : reasons) {
                if (reason.isPrincipal()) {
                    primaryReason = reason.getName();
                    break;
                }
            }
            if (primaryReason != null) {  // Use the principal problem
                // For a proxy viewer with a usable nickname, the proxy string names the patient. A
                // missing context yields an empty label, which is then hidden.
                if (patientContext.isPatientProxy() && !StringUtils.isNullOrWhiteSpace(nickName)) {
                    Context context = getContext();
                    if(context != null) {
                        problemLabels[ProblemItems.PRIMARY] = StringUtils.getBidiStringFromResources(getContext(), R.string.wp_now_problem_label_one_problem_name_proxy, nickName, primaryReason);
                    } else {
                        problemLabels[ProblemItems.PRIMARY] = "";
                    }
                } else {
                    problemLabels[ProblemItems.PRIMARY] = getString(R.string.wp_now_problem_label_one_problem_name, primaryReason);
                }
            } else { // There is no principal problem, use the first non-principal problem
                if (patientContext.isPatientProxy() && !StringUtils.isNullOrWhiteSpace(nickName)) {
                    Context context = getContext();
                    if(context != null) {
                        problemLabels[ProblemItems.PRIMARY] = StringUtils.getBidiStringFromResources(getContext(), R.string.wp_now_problem_label_one_problem_name_proxy, nickName, reasons.get(0).getName());
                    } else {
                        problemLabels[ProblemItems.PRIMARY] = "";
                    }
                } else {
                    problemLabels[ProblemItems.PRIMARY] = getString(R.string.wp_now_problem_label_one_problem_nonprincipal_name, reasons.get(0).getName());
                }
            }

            // size - 1 serves both as the plural quantity and as the formatted number. For
            // example, 3 reasons selects the form for 2 with the text "2".
            if(reasons.size() > 1) {
                //show the number of remaining reasons
                problemLabels[ProblemItems.SECONDARY] = getResources().getQuantityString(R.plurals.wp_now_problem_label_multiple_problems, reasons.size() - 1, Integer.toString(reasons.size() - 1));
            } else {
                problemLabels[ProblemItems.SECONDARY] = "";
            }


            // Empty or whitespace labels are hidden, so a single reason shows no secondary line.
            primaryProblemLabel.setVisibility(StringUtils.isNullOrWhiteSpace(problemLabels[ProblemItems.PRIMARY]) ? View.GONE : View.VISIBLE);
            secondaryProblemLabel.setVisibility(StringUtils.isNullOrWhiteSpace(problemLabels[ProblemItems.SECONDARY]) ? View.GONE : View.VISIBLE);

            primaryProblemLabel.setText(problemLabels[ProblemItems.PRIMARY]);
            secondaryProblemLabel.setText(problemLabels[ProblemItems.SECONDARY]);

            // Branded colors apply only when the organization has a theme; otherwise the layout's
            // text colors remain.
            if(patientContext.getOrganization() != null && patientContext.getOrganization().getTheme() != null) {
                IPETheme theme = patientContext.getOrganization().getTheme();
                primaryProblemLabel.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
                problemButton.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            }

            problemButton.setBackgroundColor(getResources().getColor(R.color.wp_VeryLightGrey));
            problemButton.setText(R.string.wp_now_problem_button_label);
            // The button hint names the patient by nickname under the same proxy condition used
            // for the labels.
            if (patientContext.isPatientProxy() && !StringUtils.isNullOrWhiteSpace(nickName)) {
                problemButton.setHint(getString(R.string.wp_now_problem_button_acc_hint_proxy, nickName));
            } else {
                problemButton.setHint(getString(R.string.wp_now_problem_button_acc_hint));
            }
        }
    }

    //region bind method to bind model onto view
    public void bind(NowOnboarding onboarding, ArrayList<NowFeature> features) {
        this.nowInfo = onboarding;
        this.problems = features;

        NowEncounter encounter = getEncounter();
        PatientContext patientContext = getPatientContext();
        Context context = getContext();
        if(nowInfo == null || encounter == null || patientContext == null || context == null || startDateContainer == null || startHeaderLabel == null || startDateLabel == null || endDateContainer == null || endHeaderLabel == null || endDateLabel == null) {
            return;
        }

        CharSequence startDateString = encounter.getStartDateString(getContext());
        if(!StringUtils.isNullOrWhiteSpace(startDateString)) {
            startHeaderLabel.setText(nowInfo.getContextType().getStartDateLabel(context, false));
            startHeaderLabel.setContentDescription(nowInfo.getContextType().getStartDateLabel(context, true));
            startDateLabel.setText(startDateString);
            startDateContainer.setVisibility(View.VISIBLE);
        } else {
            startDateContainer.setVisibility(View.GONE);
        }

        CharSequence endDateString = encounter.getEndDateString(getContext());
        if(!StringUtils.isNullOrWhiteSpace(endDateString)) {
            endHeaderLabel.setText(nowInfo.getContextType().getEndDateLabel(context, false));
            endHeaderLabel.setContentDescription(nowInfo.getContextType().getEndDateLabel(context, true));
            endDateLabel.setText(endDateString);
            endDateContainer.setVisibility(View.VISIBLE);
        } else {
            endDateContainer.setVisibility(View.GONE);
        }

        // features is passed on so the problem summary uses the same list stored in problems for
        // launchProblems.
        updateProblemSummary(patientContext, encounter, features);
    }
    //endregion

    //region Fragment lifecycle callbacks, onCreateView and onDestroy, should contain inflating and setting components,
    // as well as registering and unregistering listeners
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are cached before any early return, so bind and the listeners can work with them
        // even when the context checks below fail.
        View fragmentView = inflater.inflate(R.layout.wp_mychart_now_header_fragment, container, false);

        headerCard = (CardView) fragmentView.findViewById(R.id.headerCard);
        profileImage = (PersonImageView)fragmentView.findViewById(R.id.nowHeaderProfileImage);
        startDateContainer = fragmentView.findViewById(R.id.startDateContainer);
        startHeaderLabel = (TextView)fragmentView.findViewById(R.id.startHeaderLabel);
        startDateLabel = (TextView)fragmentView.findViewById(R.id.startDateLabel);
        endDateContainer = fragmentView.findViewById(R.id.endDateContainer);
        endHeaderLabel = (TextView)fragmentView.findViewById(R.id.endHeaderLabel);
        endDateLabel = (TextView)fragmentView.findViewById(R.id.endDateLabel);
        primaryProblemLabel = (TextView)fragmentView.findViewById(R.id.primaryProblemLabel);
        secondaryProblemLabel = (TextView)fragmentView.findViewById(R.id.secondaryProblemLabel);
        problemButton = (Button)fragmentView.findViewById(R.id.problemButton);
        headerAnimation = (GifView)fragmentView.findViewById(R.id.headerBackgroundAnimation);

        PatientContext patientContext = getPatientContext();
        Context context = getContext();
        // The early returns below also skip listener registration and the replay of bind, leaving
        // the header at its layout defaults.
        if(context == null || patientContext == null || patientContext.getPatient() == null) {
            return fragmentView;
        }

        NowContext nowContext = NowContext.getValueFromString(patientContext.getPatient().getNowContextId());
        if(nowContext == null) {
            return fragmentView;
        }

        TextView encounterDescription = ((TextView)fragmentView.findViewById(R.id.encounterTitle));
        encounterDescription.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
        encounterDescription.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
        encounterDescription.setText(nowContext.getShortDescription(getContext(), getPatientContext()));

        if(profileImage != null) {
            // The profile image is sized at 80dp, converted to pixels for this display.
            profileImage.setPerson(patientContext.getPatient(), (int)UiUtil.convertDPtoPX(getContext(), 80.0f));
        }

        ((ImageView)fragmentView.findViewById(R.id.startDateImage)).setImageResource(nowContext.getStartDateIcon());
        ((ImageView)fragmentView.findViewById(R.id.endDateImage)).setImageResource(nowContext.getEndDateIcon());

        if(headerAnimation != null) {
            int headerAnimationResource = nowContext.getHeaderBackgroundAnimation();
            // The animation resource is preloaded before it is played from the same id.
            headerAnimation.preloadGifResources(new int[]{headerAnimationResource});
            headerAnimation.playGifResource(headerAnimationResource, -1);
        }

        fragmentView.findViewById(R.id.headerActionBarSpacer).setBackgroundColor(nowContext.getHeaderBackgroundColor(getContext()));
        ImageView headerBackgroundImagePlaceholder = (ImageView)fragmentView.findViewById(R.id.headerBackgroundImagePlaceholder);
        headerBackgroundImagePlaceholder.setBackgroundColor(nowContext.getHeaderBackgroundColor(getContext()));
        headerBackgroundImagePlaceholder.setImageDrawable(nowContext.getItemFeedHeaderBackgroundImage(getContext()));
        ((ImageView)fragmentView.findViewById(R.id.headerStartImagePlaceholder)).setImageResource(nowContext.getItemFeedStartBackgroundImage());
        ((ImageView)fragmentView.findViewById(R.id.headerEndImagePlaceholder)).setImageResource(nowContext.getItemFeedEndBackgroundImage());

        // Any earlier listener is removed before a new one is added, so recreating the view does
        // not stack duplicate listeners on the window's transitions.
        if(getActivity() != null && getActivity().getWindow() != null) {
            if(sharedElementEnterListener != null) {
                getActivity().getWindow().getSharedElementEnterTransition().removeListener(sharedElementEnterListener);
            }
            sharedElementEnterListener = new SharedElementEnterListener();
            getActivity().getWindow().getSharedElementEnterTransition().addListener(sharedElementEnterListener);
            if(sharedElementReturnListener != null) {
                getActivity().getWindow().getSharedElementReturnTransition().removeListener(sharedElementReturnListener);
            }
            sharedElementReturnListener = new SharedElementReturnListener();
            getActivity().getWindow().getSharedElementReturnTransition().addListener(sharedElementReturnListener);
        }

        // Replays data that bind received before the views existed.
        if (nowInfo != null) {
            bind(nowInfo, problems);
        }

        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // Releases the animation and detaches both listeners from the window. The listener fields
        // are nulled so a later onCreateView does not try to remove them again.
        super.onDestroy();

        if(headerAnimation != null) {
            headerAnimation.release();
        }

        if(getActivity() != null && getActivity().getWindow() != null) {
            if(sharedElementEnterListener != null) {
                getActivity().getWindow().getSharedElementEnterTransition().removeListener(sharedElementEnterListener);
                sharedElementEnterListener = null;
            }
            if(sharedElementReturnListener != null) {
                getActivity().getWindow().getSharedElementReturnTransition().removeListener(sharedElementReturnListener);
                sharedElementReturnListener = null;
            }
        }
    }
    //endregion
}
