/*
 * Shows a horizontal row of care team providers for one encounter, with a see-all link, a loading
 * view and an error text. onCreate reads the encounter context and title from the arguments.
 * onCreateView sizes the row from a measured sample item and adds a width listener that sets
 * providerLimit. onViewCreated then calls loadProviders, which gets LiveData from the
 * activity-scoped CareTeamViewModel and routes each list through onChanged into
 * renderProviderViews, and load errors through onFailure. providerLimit starts at 0, so nothing is
 * drawn until the first width change sets it.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.provider.CareTeamList;
import com.brivitra.patientengagement.careteam.provider.CareTeamMember;
import com.brivitra.patientengagement.careteam.provider.CareTeamProvider;
import com.brivitra.patientengagement.careteam.provider.CareTeamViewModel;
import com.brivitra.patientengagement.careteam.provider.ProviderBio;
import com.brivitra.patientengagement.careteam.provider.ProviderProfile;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.CircularBitmapDrawable;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.ArrayList;

/**
 * The fragment used for the encounter specific provider widget
 */
public class EncounterSpecificProviderWidgetFragment extends Fragment implements Observer<CareTeamList>, CareTeamViewModel.ErrorCallback {

    private static final String KEY_ENCOUNTER_CONTEXT = "com.brivitra.patientengagement.careteam.fragments.EncounterSpecificProviderWidgetFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_ACTIVITY_TITLE = "com.brivitra.patientengagement.careteam.fragments.EncounterSpecificProviderWidgetFragment.KEY_ACTIVITY_TITLE";

    /**
     * Number of provider items that fit across the row's current width. The layout listener writes
     * it and renderProviderViews reads it; while it is 0, rendering is skipped.
     */
    private int providerLimit;
    @Nullable
    private LinearLayout providerContainer;

    private EncounterContext encounterContext;
    private String activityTitle;

    @Nullable private View loadingView;
    @Nullable private View seeAllView;
    @Nullable private View errorView;

    /**
     * Kept after loading so that a width change can re-render the latest list without fetching
     * again.
     */
    @Nullable private LiveData<CareTeamList> providersData;

    /**
     * Puts both values into the arguments bundle, where onCreate expects to find them.
     */
    public static EncounterSpecificProviderWidgetFragment newInstance(EncounterContext encounterContext, String activityTitle) {
        EncounterSpecificProviderWidgetFragment fragment =  new EncounterSpecificProviderWidgetFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putString(KEY_ACTIVITY_TITLE, activityTitle);
        fragment.setArguments(args);

        return fragment;
    }
    @Nullable
    private IComponentHost getComponentHost() {
        if(getParentFragment() instanceof IComponentHost) {
            return (IComponentHost) getParentFragment();
        }
        if(getContext() instanceof IComponentHost) {
            return (IComponentHost) getContext();
        }
        return null;
    }

    /**
     * Builds one view per provider, up to providerLimit, and then swaps them into the container in
     * a single posted step. Each item in visibleProviders must be a CareTeamProvider, because the
     * cast throws otherwise.
     */
    private void renderProviderViews(final ArrayList<CareTeamMember> visibleProviders) {
        if(providerContainer == null || providerLimit == 0) {
            return;
        }
        final ArrayList<View> itemViews = new ArrayList<>();
        // Stops at whichever comes first, the fit limit or the list end: a limit of 4 with 2
        // providers gives 2 items.
        for (int i = 0; i < providerLimit && i < visibleProviders.size(); i++) {
            final int index = i;
            final CareTeamProvider p = (CareTeamProvider) visibleProviders.get(i);
            Context context = providerContainer.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View providerItem = inflater.inflate(R.layout.wp_careteam_widget_encounter_provider_item, providerContainer, false);

            ProviderImageView providerImage = providerItem.findViewById(R.id.wp_careteam_widget_encounter_provider_item_image);
            int themeColor = p.getBackgroundColor(providerImage.getContext());
            providerImage.setProviderImage(p, p.getName(), encounterContext, themeColor, 2);

            ImageView starIcon = providerItem.findViewById(R.id.wp_careteam_widget_encounter_provider_item_icon);
            // The star stays INVISIBLE rather than GONE so that every item keeps the same layout
            // whether or not it is featured.
            starIcon.setVisibility(View.INVISIBLE);
            if(p.isFeatured()) {
                Bitmap starBitmap = BitmapFactory.decodeResource(starIcon.getResources(), R.drawable.wp_careteam_featured_provider_pin);
                starIcon.setImageDrawable(new CircularBitmapDrawable(
                        starIcon.getContext(),
                        starBitmap,
                        ' ',
                        themeColor,
                        starIcon.getResources().getColor(R.color.wp_White),
                        2.0f));
                starIcon.setVisibility(View.VISIBLE);
            }

            TextView tv = providerItem.findViewById(R.id.wp_careteam_widget_encounter_provider_item_name);
            tv.setText(p.getName());
            tv = providerItem.findViewById(R.id.wp_careteam_widget_encounter_provider_item_role);
            tv.setText(p.getRolesText(tv.getContext()));
            providerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(encounterContext != null && getComponentHost() != null) {
                        ProviderDrilldownFragment df;
                        // A ProviderProfile already carries bio data and is passed whole. Other
                        // providers are opened with only their ID and name.
                        if(p instanceof ProviderProfile) {
                            df = ProviderDrilldownFragment.newInstance(encounterContext, new ProviderBio((ProviderProfile) p), p.isFeatured());
                        } else {
                            df = ProviderDrilldownFragment.newInstance(encounterContext, p.getProviderID(), p.getName(), p.isFeatured());
                        }
                        getComponentHost().launchComponentFragment(df, NavigationType.INFORMATION_POPOVER);
                    }
                }
            });

            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.wp_appear);
            anim.setDuration(400);
            // Staggers the entrance animations by 50 ms each, so the item at index 3 starts 150 ms
            // in.
            anim.setStartOffset(50 * index);
            providerItem.setAnimation(anim);

            itemViews.add(providerItem);
        }

        // The old children are removed right before the new ones are added in the same posted
        // runnable. Without this, a re-render after a width change or a data update would add
        // duplicate rows.
        providerContainer.post(new Runnable() {
            @Override
            public void run() {
                if(providerContainer.getChildCount() > 0) {
                    providerContainer.removeAllViews();
                }
                for (View view : itemViews) {
                    providerContainer.addView(view);
                }
            }
        });

        if(seeAllView != null) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.wp_appear);
            anim.setDuration(400);
            // Starts the see-all animation after the last provider item, so with 4 items it starts
            // at 200 ms.
            anim.setStartOffset(50 * itemViews.size());
            seeAllView.setAnimation(anim);
        }
    }

    /**
     * Returns early when the fragment is detached or no encounter context came in the arguments.
     * In that case the loading view is never shown.
     */
    private void loadProviders() {
        if(getActivity() == null || getContext() == null) {
            return;
        }
        if(encounterContext == null) {
            return;
        }
        if(seeAllView != null) {
            seeAllView.setVisibility(View.GONE);
        }
        if(errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if(loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        // Passes this fragment as the ErrorCallback, so request failures arrive at onFailure
        // instead of as a list.
        providersData = (ViewModelProviders.of(getActivity()).get(CareTeamViewModel.class)).getEncounterProviders(getContext(), encounterContext, EncounterSpecificProviderWidgetFragment.this);
        // Renders any value that is already cached right away, before the observer is registered.
        CareTeamList items = providersData.getValue();
        if(items != null) {
            EncounterSpecificProviderWidgetFragment.this.onChanged(items);
        }
        providersData.observe(this, EncounterSpecificProviderWidgetFragment.this);
    }

    @Override
    public void onChanged(CareTeamList list) {
        // A null list is reported as an unknown web error, which goes through the same path as a
        // real failure.
        if(list == null) {
            EncounterSpecificProviderWidgetFragment.this.onFailure(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError));
            return;
        }
        if(seeAllView != null) {
            seeAllView.setVisibility(View.VISIBLE);
        }

        // Rendering does nothing here until providerLimit has been set by the first layout pass.
        renderProviderViews(list.getVisibleItems());

        if(loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(WebServiceFailedException e) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        //Show the error text unless the component host handles the failure
        if(getComponentHost() == null || !getComponentHost().handleWebServiceTaskFailed(e)) {
            if (errorView != null) {
                errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If either key is missing, both fields stay null. loadProviders then exits early, and the
        // click handlers do nothing.
        if(getArguments() == null || !getArguments().containsKey(KEY_ENCOUNTER_CONTEXT) || !getArguments().containsKey(KEY_ACTIVITY_TITLE)) {
            return;
        }
        encounterContext = getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
        activityTitle = getArguments().getString(KEY_ACTIVITY_TITLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_careteam_widget_encounter_fragment, container, false);
        providerContainer = view.findViewById(R.id.wp_careteam_widget_encounter_linearlayout);
        seeAllView = view.findViewById(R.id.wp_careteam_widget_encounter_seeall_view);
        loadingView = view.findViewById(R.id.wp_careteam_widget_encounter_loadingview);
        errorView = view.findViewById(R.id.wp_careteam_widget_encounter_errortext);
        if(providerContainer != null) {
            View mockView = LayoutInflater.from(providerContainer.getContext()).inflate(R.layout.wp_careteam_widget_encounter_provider_item, providerContainer, false);
            // An UNSPECIFIED spec lets the sample item report its natural size, which is used as
            // the height of one item.
            int wrapContent = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mockView.measure(wrapContent, wrapContent);
            final int itemHeight = mockView.getMeasuredHeight();
            // Twice the half margin, which is one full margin per side. With a half margin of 8 px
            // this is 16, and the row height becomes itemHeight + 32.
            final double margin = getResources().getDimension(R.dimen.wp_general_margin_half) * 2;

            ViewGroup.LayoutParams params = providerContainer.getLayoutParams();
            params.height = itemHeight + (int)Math.ceil(margin*2);
            providerContainer.setLayoutParams(params);
            providerContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int newWidth = right - left;
                    int oldWidth = oldRight - oldLeft;
                    // Only a width change can change how many items fit, so height-only layout
                    // passes are ignored.
                    if(newWidth == oldWidth) {
                        return;
                    }
                    int prevProviderLimit = providerLimit;
                    // Each item is treated as being itemHeight wide, with a margin beside it. For
                    // example, width 1000, margin 16 and itemHeight 200 give (1000 − 16) / 216 =
                    // 4.55, which truncates to 4. The result is never less than 1.
                    providerLimit = Math.max(1, (int) ((newWidth - margin) / (itemHeight + margin)));
                    // Re-renders only when the count actually changed and a list has already been
                    // loaded.
                    if(prevProviderLimit != providerLimit && providersData != null) {
                        CareTeamList items = providersData.getValue();
                        if(items != null) {
                            renderProviderViews(items.getVisibleItems());
                        }
                    }
                }
            });
        }

        if(seeAllView != null) {
            // The see-all icon and label are tinted only when the encounter has an organization;
            // otherwise they keep their layout colors.
            if (encounterContext != null && encounterContext.getOrganization() != null) {
                int branding = encounterContext.getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.
                        TINT_COLOR);

                ImageView seeAllImageView = view.findViewById(R.id.wp_careteam_widget_encounter_seeall_icon);
                seeAllImageView.setColorFilter(branding);

                TextView seeAllText = view.findViewById(R.id.wp_careteam_widget_encounter_seeall_label);
                seeAllText.setTextColor(branding);
            }

            seeAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(encounterContext != null && getComponentHost() != null) {
                        ProviderListFragment fragment = ProviderListFragment.newInstance(encounterContext, true, activityTitle);
                        getComponentHost().launchComponentFragment(fragment, NavigationType.NEW_WORKFLOW);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadProviders();
    }
}
