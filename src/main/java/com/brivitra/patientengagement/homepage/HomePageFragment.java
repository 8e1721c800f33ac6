package com.brivitra.patientengagement.homepage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.feedmodel.FeedLiveModel;
import com.brivitra.patientengagement.homepage.search.MenuFeature;

/**
 * The home page: the item feed of the user and the people they can open, the selected person's subject
 * first. Menu features chosen from it open through HomePageComponentAPI.openFeature.
 */
public class HomePageFragment extends Fragment implements HomepageController {
    private static final String KEY_USER_CONTEXT = "HomePageFragment.KEY_USER_CONTEXT";
    private static final String KEY_OVERLAY_TYPE = "HomePageFragment.KEY_OVERLAY_TYPE";
    private static final String KEY_SELECTED_PERSON = "HomePageFragment.KEY_SELECTED_PERSON";

    public static HomePageFragment newInstance(UserContext userContext, IHomePageComponentAPI.HomepageOverlayType overlayType, IPEPerson selectedPerson) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER_CONTEXT, userContext);
        args.putSerializable(KEY_OVERLAY_TYPE, overlayType);
        args.putString(KEY_SELECTED_PERSON, selectedPerson == null ? null : selectedPerson.getIdentifier());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FeedView(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserContext userContext = requireArguments().getParcelable(KEY_USER_CONTEXT);
        if (userContext != null) {
            FeedLiveModel feedModel = new ViewModelProvider(this).get(FeedLiveModel.class);
            HomePageComponentAPI.bindFeed(requireContext(), (FeedView) view, feedModel, getViewLifecycleOwner(), this,
                    userContext, findSelectedPerson(userContext));
        }
    }

    private IPEPerson findSelectedPerson(UserContext userContext) {
        String selectedId = requireArguments().getString(KEY_SELECTED_PERSON);
        if (selectedId != null && userContext.getPersonList() != null) {
            for (IPEPerson person : userContext.getPersonList()) {
                if (selectedId.equalsIgnoreCase(person.getIdentifier())) {
                    return person;
                }
            }
        }
        return userContext.getUser();
    }

    @Override
    public void openFeature(Context context, PatientContext patientContext, MenuFeature feature) {
        HomePageComponentAPI.openFeature(context, patientContext, feature);
    }
}
