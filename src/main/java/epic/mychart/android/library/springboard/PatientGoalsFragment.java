package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.clinical.Goal;
import epic.mychart.android.library.fragments.MyChartFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Shows the patient's goals as swipeable pages, with one indicator dot per goal when there is more
 * than one. For right-to-left locales the goal list is reversed and the pager starts on the last
 * page, so the first goal still appears first in reading order.
 */
public class PatientGoalsFragment extends MyChartFragment {

    /**
     * Bundle key under which newInstance stores the goal list that onCreate reads back.
     */
    private static final String ARG_GOALS = ".springboard.WPPatientGoalsFragment#goals";

    //The array list that will be used to contain our goals
    public final ArrayList<Goal> mGoals = new ArrayList<>(5);

    //Whether our pager is going from left to right
    public boolean mLeftToRight;

    /**
     * Text for accessibility
     */
    public final CharSequence getAccessibilityText(int position) {
        Context context = getContext();
        // Position is 1-based and the total is the goal count, e.g. the second of three goals is
        // read as 2 of 3.
        return context.getString(R.string.wp_fragment_goals_accessibility, position, mGoals.size());
    }

    /**
     * Create a new instance for the fragment that takes patient goals
     */
    public static PatientGoalsFragment newInstance(Collection<Goal> goals) {
        PatientGoalsFragment fragment = new PatientGoalsFragment();

        //Attach our arguments to the fragment
        Bundle args = new Bundle();
        // Copied into an ArrayList because the Bundle stores parcelable lists only in that form. A
        // null collection throws here.
        args.putParcelableArrayList(ARG_GOALS, new ArrayList<Goal>(goals));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the view
        return inflater.inflate(R.layout.wp_spr_patient_goals_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get left to right or right to left for locale
        mLeftToRight = !getResources().getBoolean(R.bool.wp_is_right_to_left);

        //If our goal array is empty, set it
        if (mGoals.isEmpty()) {
            Bundle args = getArguments();
            if (args != null) {
                // newInstance always stores this list. Without it, goals would be null and addAll
                // would throw.
                ArrayList<Goal> goals = args.getParcelableArrayList(ARG_GOALS);
                mGoals.addAll(goals);
                if (!mLeftToRight) {
                    // Reversal pairs with starting the pager on the last page in onViewCreated.
                    // Together they make swiping run through the goals in reading order.
                    Collections.reverse(mGoals);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Get the section header, and set it with styling
        TextView title = (TextView)view.findViewById(R.id.wp_fragment_pt_goals_title);
        ViewPager pager = (ViewPager)view.findViewById(R.id.wp_fragment_pt_goals_pager);

        //Get our branding
        final IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        //Color our branding
        if (theme != null) {
            // With no theme for the organization, the title keeps the colors from its layout.
            title.setTextColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.HEADER_TEXT_COLOR));
            title.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        //Set up our goal pager
        GoalPagerAdapter adapter = new GoalPagerAdapter(getChildFragmentManager(), mGoals);
        pager.setAdapter(adapter);

        // Left-to-right starts on the first page. Right-to-left starts on the last page, which
        // holds the first goal after the reversal. The count check prevents page -1 when there are
        // no goals.
        if (mLeftToRight) {
            pager.setCurrentItem(0, false);
        } else if (adapter.getCount() > 0) {
            pager.setCurrentItem(adapter.getCount() - 1, false);
        }

        //If there are goals, and there are more than one, then we can indicate further goals
        if (mGoals.size() > 1) {
            //Display the indicator
            final LinearLayout indicator = (LinearLayout)view.findViewById(R.id.wp_fragment_pt_goals_indicator);
            indicator.setVisibility(View.VISIBLE);

            //Get our resources to convert our scaling
            final Resources resources = getResources();

            //Get our scaled margin
            float margin = resources.getDimension(R.dimen.wp_fragment_pt_goals_indicator_dot_margin);
            // getDimension returns pixels as a float, which is rounded for the integer layout
            // params, e.g. 4.6 becomes 5.
            final int marginInt = Math.round(margin);

            //Get our dot sizes
            float size = resources.getDimension(R.dimen.wp_fragment_pt_goals_indicator_dot_side);
            final int sideInt = Math.round(size);

            //Add individual dots for each goal
            for (int i = 0; i < mGoals.size(); i++) {
                //Create the dot
                ImageView dot = new ImageView(getContext());

                //Create our layout params
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sideInt, sideInt);

                //Get our margin for this range and set it into the layout
                params.setMargins(marginInt, marginInt, marginInt, marginInt);
                dot.setLayoutParams(params);

                //Set the image resource depending on if we are in RTL/LTR
                dot.setImageResource((mLeftToRight && i == 0) || (!mLeftToRight && i == mGoals.size() - 1) ? R.drawable.wp_dot_indicator_full_bk : R.drawable.wp_dot_indicator_empty_bk);

                //Color with the theme if it exists
                if (theme != null) {
                    // The tint applies to both the filled and the empty dot drawables.
                    dot.setColorFilter(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.TINT_COLOR));
                }

                indicator.addView(dot);
            }

            //Set the content description for the first page
            indicator.setContentDescription(getAccessibilityText(1));

            // Keeps the dots and the content description in step with the selected page. Dots were
            // added one per goal in list order, so child index i matches pager position i.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                /**
                 * The page that has gone is now selected, so change the dots accordingly
                 */
                public void onPageSelected(int position) {
                    //Make our dot visible
                    indicator.setVisibility(View.VISIBLE);

                    //Loop through all of the nodes, changing the color depending on the position selected
                    for (int i = 0; i < indicator.getChildCount(); i++) {
                        //If the position equals the element index, then we fill the dot
                        if (i == position) {
                            //Set it's image resource to the filled in dot
                            ((ImageView)indicator.getChildAt(i)).setImageResource(R.drawable.wp_dot_indicator_full_bk);
                        }

                        //Otherwise, we use an empty circle
                        else {
                            //Set it's image resource to the empty dot
                            ((ImageView)indicator.getChildAt(i)).setImageResource(R.drawable.wp_dot_indicator_empty_bk);
                        }
                    }

                    //Because position is 0 indexed, but our count is natural, so we add one to make indexes natural;
                    //for right-to-left the list is reversed, so we count from the end instead
                    indicator.setContentDescription(getAccessibilityText(mLeftToRight ? position + 1 : mGoals.size() - position));
                }

                /**
                 * We don't do anything special with the progress
                 */
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                /**
                 * We don't do anything special when the state changes
                 */
                public void onPageScrollStateChanged(int state) { }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
