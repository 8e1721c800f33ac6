/*
 * Hosts one child CampaignFragment per campaign card for a patient and audits each card as seen
 * the first time it appears on screen. Cards and patient come from the arguments in onCreate.
 * onViewCreated adds a child per card, tagged with the patient index and campaign ID, and reuses
 * any child the manager already restored. viewedCampaignIds holds audited IDs; it survives
 * configuration changes through saved state but is reset on other resumes, so cards are audited
 * again when the screen comes back. As the children's host it animates removed cards out, updates
 * both card lists and notifies CampaignsListener when the last card goes.
 */
package epic.mychart.android.library.campaigns;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.PatientAccess;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Fragment listing a patient's campaign cards.
 */
public class CampaignsListFragment extends epic.mychart.android.library.fragments.MyChartFragment implements CampaignFragment.CampaignFragmentListener
{
 //region arguments
    public interface CampaignsListener
    {
        /**
         * Called once every campaign card has been dismissed.
         */
        void onAllCampaignsDismissed();
    }

    /**
     * The collection is copied into an ArrayList for the bundle. removeCard later removes
     * dismissed cards from that bundle list, so a recreated fragment does not show them again.
     */
    public static CampaignsListFragment newInstance(PatientAccess patient, Collection<CampaignCard> campaigns)
    {
        CampaignsListFragment fragment = new CampaignsListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(CAMPAIGNS_ARGUMENT, new ArrayList<>(campaigns));
        args.putParcelable(PATIENT_ARGUMENT, patient);
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region state variables
    public View rootView;
    /**
     * Filled once from the arguments. removeCard removes dismissed cards from this list and from
     * the argument list.
     */
    public ArrayList<CampaignCard> campaigns = new ArrayList<>();
    /**
     * IDs already audited as seen during this visit. markCardsViewed compares its size with
     * campaigns to skip work once every card is seen.
     */
    public ArrayList<String> viewedCampaignIds = new ArrayList<>();
    public PatientAccess patient;
    /**
     * Set in onPause when the pause is part of a configuration change. onResume keeps
     * viewedCampaignIds only when it is true.
     */
    public boolean preserveViewed = false;
    //endregion

    public CampaignsListener listener;

    /**
     * The listener is not restored from state and is cleared in onDetach, so a recreated fragment
     * needs it set again.
     */
    public void setListener(CampaignsListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The empty check keeps cards from being added twice if onCreate runs again on the same
        // instance.
        if(campaigns.isEmpty()) {
            if (args != null) {
                ArrayList<CampaignCard> cards = args.getParcelableArrayList(CAMPAIGNS_ARGUMENT);

                campaigns.addAll(cards);
            }
        }
        patient = args.getParcelable(PATIENT_ARGUMENT);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null) {
            // Restores the flag and the IDs saved before recreation. onResume then decides whether
            // to keep the IDs.
            preserveViewed = savedInstanceState.getBoolean(PRESERVE_CAMPAIGNS_ALREADY_VIEWED);
            viewedCampaignIds = savedInstanceState.getStringArrayList(CAMPAIGNS_ALREADY_VIEWED);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // isChangingConfigurations is true during recreation such as rotation, so the audited IDs
        // survive it. An ordinary pause clears them on the next resume.
        if(getActivity().isChangingConfigurations()) {
            preserveViewed = true;
        } else {
            preserveViewed = false;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if(!preserveViewed) {
            viewedCampaignIds = new ArrayList<>();
        }

        // Waits for the next layout pass so card views have positions before visibility is
        // checked. The listener removes itself, so it runs once per resume.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                markCardsViewed();
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putBoolean(PRESERVE_CAMPAIGNS_ALREADY_VIEWED, preserveViewed);
            outState.putStringArrayList(CAMPAIGNS_ALREADY_VIEWED, viewedCampaignIds);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.wp_spr_patient_campaigns_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        TextView header = view.findViewById(R.id.wp_fragment_patient_campaigns_title);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if (theme != null){
            header.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            header.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        for (CampaignCard campaign : campaigns) {
            // The tag joins the prefix, the patient index and the campaign ID: patient index 2 and
            // campaign ID A7 give the prefix followed by "2A7". markCardsViewed rebuilds the same
            // tag to find the child.
            String tag = ARG_CAMPAIGN_FRAGMENT + patient.getPatientIndex() + campaign.getCampaignId();
            CampaignFragment fragment = (CampaignFragment)fm.findFragmentByTag(tag);

            if(fragment == null) {
                fragment = CampaignFragment.newInstance(campaign);
            }

            // After recreation the child manager restores earlier children itself, so found
            // fragments are already added and skipped. Only new children go into the transaction,
            // and an empty transaction is not committed.
            if(!fragment.isAdded()) {
                ft.add(R.id.wp_fragment_pt_campaigns_list, fragment, tag);
            }
        }

        if(!ft.isEmpty()) {
            ft.commit();
        }
    }

    /**
     * Plays the disappear animation on the card's view and does the removal when it ends.
     */
    @Override
    public void removeCard(CampaignFragment campaignFragment)
    {
        if (campaignFragment == null) return;

        Animation disappearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.wp_disappear);
        disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Remove the card and then if there are no cards left, remove the list.
                FragmentManager fm = getChildFragmentManager();

                // Counted before the removal is committed, so one remaining child means this is
                // the last card. The count includes every child fragment, not only cards.
                final boolean isLastCard = fm.getFragments().size() == 1;

                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(campaignFragment);
                ft.commit();

                // We need to remember to remove the card so that any future configuration changes don't resurface
                // this card.
                CampaignCard card = campaignFragment.getCard();
                // Removed from both the argument list and the field, because the argument list is
                // what onCreate reads after recreation.
                getArguments().getParcelableArrayList(CAMPAIGNS_ARGUMENT).remove(card);
                campaigns.remove(card);
                if(viewedCampaignIds.contains(card.getCampaignId())) {
                    viewedCampaignIds.remove(card.getCampaignId());
                }

                if (isLastCard){
                    listener.onAllCampaignsDismissed();
                }

                // The 100 ms delay lets layout settle after the removal before markCardsViewed
                // checks which remaining cards are now on screen.
                new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If this isn't the last card, check to see if we need to mark more cards as viewed.
                    if (!isLastCard) {
                        markCardsViewed();
                    }
                }
            }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        campaignFragment.getView().startAnimation(disappearAnimation);
    }

    /**
     * Audits each card not yet in viewedCampaignIds whose child fragment is at least partly
     * visible, then records its ID so it is audited once per visit. Equal sizes of the two lists
     * are taken to mean every card is already seen.
     */
    public void markCardsViewed()
    {
        if(viewedCampaignIds.size() == campaigns.size()) {
            // Short circuit. Every campaign has already been marked viewed.
            return;
        }

        // If any campaigns have appeared on screen, mark them as viewed.
        FragmentManager fm = getChildFragmentManager();
        for (CampaignCard campaign : campaigns) {
            if(viewedCampaignIds.contains(campaign.getCampaignId())) {
                // Already marked viewed, don't remark it.
                continue;
            }

            String tag = ARG_CAMPAIGN_FRAGMENT + patient.getPatientIndex() + campaign.getCampaignId();

            CampaignFragment fragment = (CampaignFragment) fm.findFragmentByTag(tag);
            if(fragment != null && fragment.isVisibleOnScreen()) {
                Log.i("MyChart", "Auditing Campaign " + campaign.getTitle() + " [" + campaign.getCampaignId() +"] as viewed.");
                CampaignsService.auditCampaign(campaign.getCampaignId(), CampaignsService.CampaignAuditAction.CARDSEEN);
                viewedCampaignIds.add(campaign.getCampaignId());
            }
        }
    }

    /**
     * Removes this whole list through its own fragment manager. A child calls this after its
     * action has been performed.
     */
    @Override
    public void removeFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(CampaignsListFragment.this).commit();
    }

    /**
     * Keys for the arguments, the child fragment tags and the saved state.
     */
    private static final String CAMPAIGNS_ARGUMENT = ".springboard.WPPatientCampaignsFragment#campaigns";
    private static final String PATIENT_ARGUMENT = ".springboard.WPPatientFragment#_patient";
    private static final String ARG_CAMPAIGN_FRAGMENT = ".springboard.WPPatientFragment#_campaignFragment";
    private static final String PRESERVE_CAMPAIGNS_ALREADY_VIEWED = ".springboard.WPPatientFragment#PRESERVE_CAMPAIGNS_ALREADY_VIEWED";
    private static final String CAMPAIGNS_ALREADY_VIEWED = ".springboard.WPPatientFragment#CAMPAIGNS_ALREADY_VIEWED";
}
