/*
 * Shows a component fragment in a pop-up style activity with its own small action bar;
 * ComponentActivity starts it for information pop-ups on large screens. onCreate binds the action
 * bar views, tints the bar from the organization theme and sets up the toolbar. Titles are routed
 * to the custom title view. Navigation differs from the parent: information pop-ups and
 * drill-downs stay inside this activity's frame on the back stack, while new workflows open a full
 * ComponentActivity.
 */
package epic.mychart.android.library.components;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.AvatarDrawable;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.UiStyleUtil;

/**
 *  Activity that hosts informational pop-up fragments with its own action bar.
 */
public class ComponentPopupActivity extends ComponentActivity {

    public View popupActionBar;
    public ImageView actionBarIcon;
    public TextView actionBarTitle;

    //region Activity LifeCycle
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up after super.onCreate, because the layout from getLayoutResId is only
        // set by then.
        popupActionBar = findViewById(R.id.wp_component_popup_action_bar);
        actionBarIcon = findViewById(R.id.wp_actionbar_icon);
        actionBarTitle = findViewById(R.id.wp_actionbar_title);

        applyThemeColors();
        initToolbar();
    }
    //endregion

    @Override
    public void updateIconForAccess(PatientAccess access) {
        // Retries the lookup while the field is still null, and returns without change if the
        // layout has no icon view.
        if (actionBarIcon == null && (actionBarIcon = findViewById(R.id.wp_actionbar_icon)) == null) {
            return;
        }
        actionBarIcon.setVisibility(View.VISIBLE);

        // Pads the icon on all four sides by half the general margin.
        int padding = getResources().getDimensionPixelSize(R.dimen.wp_general_margin_half);
        actionBarIcon.setPadding(padding, padding, padding, padding);

        // With no access, the branded launcher icon is shown; otherwise an avatar is built for
        // that patient.
        if(access == null){
            actionBarIcon.setImageResource(R.mipmap.branding_launcher_icon);
        } else {
            AvatarDrawable avatarDrawable = UiStyleUtil.createPatientAvatar(this, access);
            actionBarIcon.setImageDrawable(avatarDrawable);
        }
    }

    @Override
    public void launchComponentFragment(Fragment fragment, NavigationType type) {
        switch (type) {
            case ALERT:
                if(fragment instanceof DialogFragment) {
                    DialogFragment dialog = (DialogFragment)fragment;
                    dialog.show(getSupportFragmentManager(), "fragmentTag");
                }
                break;
            case NEW_WORKFLOW:
                // Launch a new Activity.
                startActivity(ComponentActivity.createDefaultFragmentIntent(this, fragment));
                break;
            case INFORMATION_POPOVER:
            // Information pop-ups are not nested in another pop-up activity; like drill-downs,
            // they replace the frame and go on the back stack.
            case DRILLDOWN:
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.wp_component_frame, fragment, "fragmentTag");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case REPLACEMENT:
                // Clears every back-stack entry before replacing, so the new fragment becomes the
                // root.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Pop/remove any other fragments on the stack.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.wp_component_frame, fragment, "fragmentTag");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
                break;
        }
    }

    private void applyThemeColors(){
        // Styles
        IPETheme theme = ContextProvider.getThemeForCurrentOrganization();

        // Without a theme the bar keeps its layout background; the title is set to white in either
        // case.
        if(theme != null){
            popupActionBar.setBackgroundColor(theme.getBrandedColor(this, IPETheme.BrandedColor.BAR_TINT_COLOR));
        }
        int white = getResources().getColor(R.color.wp_White);
        actionBarTitle.setTextColor(white);
    }

    @Override
    public void setComponentTitle(String title) {
        setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Updates only the custom title view and does not call the superclass. Titles set before
        // onCreate binds the view are dropped.
        if(actionBarTitle != null){
            actionBarTitle.setText(title);
        }
    }

    /**
     * Carries only the fragment class and arguments, so the title-bar and transition extras fall
     * back to their defaults. The fragment must be non-null here.
     */
    public static Intent createDefaultFragmentIntent(Context context, Fragment fragment) {
        Intent intent = new Intent(context, ComponentPopupActivity.class);
        intent.putExtra(c_FragmentArgumentsName, fragment.getArguments());
        intent.putExtra(c_FragmentClassName, fragment.getClass());

        return intent;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.wp_com_component_popup_activity;
    }
}
