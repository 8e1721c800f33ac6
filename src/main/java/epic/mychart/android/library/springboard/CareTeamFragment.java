/*
 * Shows the patient's care team as a horizontal strip with one tappable photo and name per
 * provider. newInstance packs the provider list and the list of organizations whose care team
 * failed to load into the arguments. onCreate unpacks them, skipping providers hidden from the
 * care team. onCreateView then builds and animates one item per provider, shows an empty-team
 * label or an error icon as needed, and wires the manage-all view to open a full provider list
 * through the component host.
 */
package epic.mychart.android.library.springboard;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.fragments.ProviderListFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.customviews.ProviderImageView;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.utilities.ViewUtils;

import dialogs.OrganizationInfoDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CareTeamFragment extends MyChartFragment
{
    /**
     * Filled from the arguments in onCreate only while empty, so a second onCreate on the same
     * instance adds no duplicates. Keeps argument order minus providers hidden from the care team.
     */
    public final ArrayList<Provider> providers = new ArrayList<>(4);
    /**
     * Drives both the error icon and the organization info dialog. Refilled from the arguments in
     * onCreate.
     */
    public final List<OrganizationInfo> failedOrganizations = new ArrayList<OrganizationInfo>();
    /**
     * Returns a new instance of CareTeamFragment
     * @param providers the care team members to show
     * @param failedOrganizations the organizations whose care team could not be loaded
     * @return the new fragment
     */
    public static CareTeamFragment newInstance(Collection<Provider> providers, List<OrganizationInfo> failedOrganizations) {
        CareTeamFragment fragment = new CareTeamFragment();
        Bundle args = new Bundle();
        // Both lists are copied into ArrayLists because putParcelableArrayList takes an ArrayList.
        // A null collection here throws NullPointerException from the ArrayList constructor.
        ArrayList<Provider> providerArrayList = new ArrayList<>(providers);
        ArrayList<OrganizationInfo> organizationsArrayList = new ArrayList<OrganizationInfo>(failedOrganizations);
        // These keys must match the ones read back in onCreate.
        args.putParcelableArrayList(".springboard.WPPatientCareTeamFragment#_careTeam", providerArrayList);
        args.putParcelableArrayList(".springboard.WPPatientCareTeamFragment#_failedOrgs", organizationsArrayList);
        fragment.setArguments(args);
        return fragment;
    }

    private void showProviderDetail(final Provider provider, View clickedView) {
        ProviderDetailFragment.newInstance(provider).show(getFragmentManager(), ".springboard.WPPatientCareTeamFragment#providerDetailFragment");
    }

    private void showOrganizationInfo(View clickedView) {
        String title = getString(R.string.wp_community_ct_popup_title);
        // Passes this fragment's failedOrganizations list with the localized popup title, on the
        // activity's support fragment manager.
        OrganizationInfoDialog.newInstance(this.failedOrganizations, title).show(getActivity().getSupportFragmentManager(), "OrganizationInfoPopup");
    }

    /**
     * Tries the parent fragment first, then the context, and returns null when neither implements
     * IComponentHost, so callers must null-check, as the manage-all click does.
     */
    public final IComponentHost getComponentHost() {
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost)getParentFragment();
        } else if (getContext() instanceof IComponentHost) {
            return (IComponentHost)getContext();
        } else {
            return  null;
        }
    }

    /**
     * Helper to escalate the error icon to the user, if there is a failed Organization
     * @param contentView the fragment's root view
     */
    public final void bindErrorIcon(View contentView) {
        // Visibility is only ever set to VISIBLE here, so the icon stays hidden only if the layout
        // hides it by default.
        ImageView providersErrorIcon = (ImageView) contentView.findViewById(R.id.wp_pt_providers_h2g_error_icon);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        if(theme != null){
            // Uses the same header text color as the title in onCreateView so the icon matches it.
            providersErrorIcon.setColorFilter(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
        }

        // Show the error icon if there is any failed organization fetch
        if(this.failedOrganizations.size() > 0) {
            providersErrorIcon.setVisibility(View.VISIBLE);
            providersErrorIcon.setOnClickListener((View v) -> showOrganizationInfo(v));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(providers.isEmpty()){
            Bundle args = getArguments();
            if (args != null) {
                // Arguments built by newInstance always hold both keys. The loop below assumes the
                // care team list is present.
                List<Provider> careTeamList = args.getParcelableArrayList(".springboard.WPPatientCareTeamFragment#_careTeam");
                List<OrganizationInfo> failedOrgs = args.getParcelableArrayList(".springboard.WPPatientCareTeamFragment#_failedOrgs");
                for(Provider p: careTeamList){
                    if(!p.isCareTeamHidden()){
                        providers.add(p);
                    }
                }
                // Clearing first keeps repeated loading from duplicating organizations. With no
                // failed organizations the list stays empty, so no error icon is shown.
                this.failedOrganizations.clear();
                if (failedOrgs != null && failedOrgs.size() > 0) {
                    this.failedOrganizations.addAll(failedOrgs);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without a ready session the fragment has no view and shows nothing.
        if(!ViewUtils.isReady()){
            return null;
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.wp_spr_patient_providers_fragment, container, false);
        LinearLayout providersRootLayout = (LinearLayout)rootView.findViewById(R.id.wp_fragment_pt_providers_root);
        HorizontalScrollView providersScroll = (HorizontalScrollView)rootView.findViewById(R.id.wp_fragment_pt_providers_scroll);
        TextView providersTitle = (TextView)rootView.findViewById(R.id.wp_fragment_pt_providers_title);
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();
        if(theme != null){
            providersTitle.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            providersTitle.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        // Bind the provider error icon, if h2g is enabled
        if (Session.hasFeature2017(AuthenticateResponse.Available2017Features.H2G_ENABLED)) {
            bindErrorIcon(rootView);
        }

        // Make sure the providers fit across seamlessly without scrolling under the min provider item size
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int maxDisplayWidth = metrics.widthPixels;
        float minItemWidth = getResources().getDimension(R.dimen.wp_fragment_careteam_itemminwidth);
        // Item width comes from the full screen width, the minimum item dimension and the provider
        // count. It is rounded to whole pixels per item below.
        float itemWidth = UiStyleUtil.computeSize(maxDisplayWidth, minItemWidth, providers.size(), false);

        // Item index used to stagger the animations.
        int i = 0;
        for(final Provider provider : providers)
        {
            // Passing the strip as parent without attaching gives the item LinearLayout params, so
            // getLayoutParams on the next line is not null.
            LinearLayout providerRootLayout = (LinearLayout) inflater.inflate(R.layout.wp_spr_patient_providers_item_fragment, providersRootLayout, false);
            ViewGroup.LayoutParams layoutParams = providerRootLayout.getLayoutParams();
            layoutParams.width = Math.round(itemWidth);
            ProviderImageView providerPhoto = (ProviderImageView) providerRootLayout.findViewById(R.id.wp_fragment_pt_providers_photo);
            providerPhoto.loadImage(provider, provider.getName());
            TextView providerName = (TextView) providerRootLayout.findViewById(R.id.wp_fragment_pt_providers_name);
            providerName.setText(provider.getName());
            ImageView externalDataBadge = (ImageView)providerRootLayout.findViewById(R.id.wp_fragment_provider_external_data_badge);
            if(provider.isExternal()){
                externalDataBadge.setVisibility(View.VISIBLE);
            }

            long duration = getResources().getInteger(R.integer.wp_main_animationduration);
            Animation popAni = AnimationUtils.loadAnimation(getContext(), R.anim.wp_boop);
            // Post-increment gives the first item no delay: the first item starts at 0 ms, the
            // second at 50 ms, the third at 100 ms, so the items pop in one after another.
            long delay = (i++) * 50;

            popAni.setStartOffset(delay);
            // A tension of 2 makes the pop overshoot its end size before settling back.
            popAni.setInterpolator(new OvershootInterpolator(2));
            Animation imgAni = AnimationUtils.loadAnimation(getContext(), R.anim.wp_fade_in);
            imgAni.setStartOffset(delay);
            imgAni.setDuration(duration);

            Animation textAni = AnimationUtils.loadAnimation(getContext(), R.anim.wp_appear);
            textAni.setDuration(duration);
            textAni.setStartOffset(delay);

            // false lets each child keep its own interpolator, so the overshoot applies only to
            // the pop and not to the fade.
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(popAni);
            set.addAnimation(imgAni);
            providerPhoto.setAnimation(set);

            providerName.setAnimation(textAni);

            // Each listener captures its own final provider, so a tap opens that item's detail
            // dialog.
            providerRootLayout.setOnClickListener((View clickedView) -> showProviderDetail(provider, clickedView));

            providersRootLayout.addView(providerRootLayout);
        }

        // With no providers the strip stays empty and this label explains it instead.
        if(providers.size() == 0){
            TextView noMembersLabel = (TextView)rootView.findViewById(R.id.wp_careteam_widget_no_member_label);
            noMembersLabel.setVisibility(View.VISIBLE);
        }

        // The manage-all view may be missing from the layout, so both the tint and the click
        // handler are skipped then.
        View manageAllView = rootView.findViewById(R.id.wp_careteam_widget_manage_all_view);
        if (manageAllView != null) {
            if(theme != null){
                int tintColor = theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR);
                ImageView manageAllImage = (ImageView) rootView.findViewById(R.id.wp_careteam_widget_manage_all_icon);
                manageAllImage.setColorFilter(tintColor);
                TextView manageAllLabel = (TextView) rootView.findViewById(R.id.wp_careteam_widget_manage_all_label);
                manageAllLabel.setTextColor(tintColor);
            }
            manageAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The patient context is built at click time from the current session's
                    // server, authentication response and the local user's patient access.
                    PatientContext context = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getPatientAccess(Session.getLocalUserIndex()));
                    // If either the context or the host is missing, the click does nothing.
                    if (context != null && getComponentHost() != null)
                    {
                        ProviderListFragment fragment = ProviderListFragment.newInstance(context,
                                false,
                                getString(R.string.wp_care_team_activity_title));
                        // Opens the full provider list as a new workflow in the host.
                        getComponentHost().launchComponentFragment(fragment, NavigationType.NEW_WORKFLOW);
                    }
                }
            });
        }

        return rootView;
    }
}
