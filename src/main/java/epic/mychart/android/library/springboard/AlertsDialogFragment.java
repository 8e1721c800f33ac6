package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertFactory;
import epic.mychart.android.library.alerts.AlertHelper;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.customobjects.NetworkCallResult;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.PatientAccessNames;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.UiStyleUtil;
import epic.mychart.android.library.webapp.WebSessionLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import springboard.alerts.BaseAlert;

/**
 * A dialog fragment which displays the alerts for the current account.
 */
public class AlertsDialogFragment extends DialogFragment implements View.OnClickListener {

    // Creates a new instance of the dialog
    public static AlertsDialogFragment newInstance() {
        // No arguments bundle is set; all content comes from AlertManager when the view is
        // created.
        return new AlertsDialogFragment();
    }

    public ViewGroup container;
    public boolean pushRegistrationNeeded;
    /**
     * Set only by openWebHome. It lets onDetach end the jump-token lock once, and only if this
     * fragment started it.
     */
    public boolean jumpTokenLockHeld = false;

    public OnAlertSelectedListener listener;

    /**
     * This adds the alerts for accounts whose ids are collected from the given list of alerts.
     *
     * @param alerts
     *            A list of system alerts which will be added to
     */
   public static void addPatientAlerts(Context context, List<BaseAlert> alerts) {
        // The ids collected here feed a single combined alert instead of one alert per account.
        Set<Integer> accountsWithProxyExpiration = AlertFactory.removeAndCollectIds(alerts);

        // Add one alert naming all of the collected accounts.
        addAccessAlerts(context, alerts, accountsWithProxyExpiration);
    }

    public static void addAccessAlerts(Context context, List<BaseAlert> alerts, Set<Integer> accountsWithNamedAccess) {
        // Adds nothing when no account ids were collected or the alerts feature is disabled. Names
        // follow the set's iteration order.
        if (!accountsWithNamedAccess.isEmpty() && AlertHelper.isAlertsFeatureEnabled()) {
            List<String> messageParams = new ArrayList<>();
            for (Integer accountId : accountsWithNamedAccess) {
                PatientAccess patAccess = Session.getPatientAccess(accountId);

                // First check if allowed service areas exist
                if (patAccess.hasAllowedServiceAreas()) {
                    // Create a patient name
                    messageParams.add(PatientAccessNames.getRefusalName(context, patAccess, true));
                } else {
                    // There aren't allowed service areas, so just display the nick name
                    messageParams.add(patAccess.getNickname());
                }
            }

            // Patient index -1 ties the alert to no single patient. AlertItemView then uses the
            // theme tint color, and onClick selects patient 0.
            alerts.add(AlertFactory.createNamedAlert(context, messageParams, -1));
        }
    }
    
    public final List<BaseAlert> getAlerts() {
        return AlertManager.getInstance().getAllAlerts();
    }

    /**
     * This ensures that the dialog maintains a fixed position at the top of the screen by calculating the size of the view and then repositioning
     * it to be anchored to the top of the screen
     */
    @Override
    public void onResume() {
        // The size is recomputed on every resume, so it tracks the current screen dimensions.
        super.onResume();
        updateWindowLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Screen height minus the action bar, one min-touchable margin and the status bar, e.g. 1920 -
     * 168 - 48 - 72 = 1632 px.
     */
    public final int computeHeight(Point screenSize, float actionBarHeight, float minTouchable) {
        int statusBarHeight = getStatusBarHeight();
        return Math.round(screenSize.y - actionBarHeight - minTouchable - statusBarHeight);
    }

    /**
     * Leaves one min-touchable strip beside the dialog, e.g. 1080 - 48 = 1032 px.
     */
    public final int computeWidth(Point screenSize, float minTouchable) {
        return Math.round(screenSize.x - minTouchable);
    }

    /**
     * Both specs are AT_MOST, so the result never exceeds the given bounds. If anything throws,
     * such as no dialog window yet, the full width and height are returned unchanged.
     */
    public final Point measureDialog(int width, int height) {
        Point newSize = new Point();
        newSize.y = height;
        newSize.x = width;

        try {
            View dialogView = getDialog().getWindow().getDecorView();
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            // Allow the fragment to change size depending on its contents
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);

            this.getChildFragmentManager().executePendingTransactions();
            dialogView.measure(widthSpec, heightSpec);
            newSize.y = dialogView.getMeasuredHeight();
            newSize.x = dialogView.getMeasuredWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup mainContent = (ViewGroup) inflater.inflate(R.layout.wp_spr_main_alert_fragment, container, false);
        // populateAlerts adds into this container, so it must be assigned before that call.
        this.container = (LinearLayout) mainContent.findViewById(R.id.wp_fragment_main_alert_root);

        populateAlerts();

        return mainContent;
    }

    /**
     * Populates the dialog with the list of alerts
     */
    public final void populateAlerts() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Check if there are any pending alerts
        if (AlertManager.getInstance().hasPending()) {
            // If so, show a loading indicator
            inflater.inflate(R.layout.wp_loading_dialog, container);
        }

        // Display the "No Alerts" layout if there are no alerts
        if (getAlerts().isEmpty()) {
            inflater.inflate(R.layout.wp_spr_main_alert_empty_fragment, container);
        } else {
            // Populate with alerts
            addAlertViews(inflater, container, getAlerts());
        }
    }

    /**
     * This handles the inflating of a list of the available alerts and presenting them in a dialog fragment
     *
     * @param container
     *            The ViewGroup which will hold the views displaying the alert coming from the back end
     */
    public final void addAlertViews(LayoutInflater inflater, ViewGroup container, List<BaseAlert> alerts) {
        // Add in the patient specific alerts
        addPatientAlerts(getContext(), alerts);

        // Remove the alerts that have nothing to display
        for (int i = alerts.size() - 1; i >= 0; i--) {
            if (StringUtils.isNullOrWhiteSpace(alerts.get(i).getDisplayString(getContext()))) {
                alerts.remove(i);
            }
        }

        // If every alert was blank, the container shows the empty-state layout instead.
        if (alerts.isEmpty()) {
            inflater.inflate(R.layout.wp_spr_main_alert_empty_fragment, container);
            return;
        }

        for (BaseAlert alert : alerts) {
            AlertItemView alertView = new AlertItemView(getContext(), inflater, container, alert, this);
            View addedAlertView = alertView.getView();
            container.addView(addedAlertView);

            // The registration alert is dismissed in onDismiss, after the dialog closes, not on
            // click.
            if (alert.getAlertType() == AlertType.PUSH_NOTIFICATION_REGISTRATION) {
                // Register push notifications once the dialog is dismissed
                pushRegistrationNeeded = true;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnAlertSelectedListener. Otherwise attaching fails at
        // once.
        if (context instanceof OnAlertSelectedListener) {
            listener = (OnAlertSelectedListener) context;
        } else {
            throw new ClassCastException(
                    context.toString() + " must implement " + OnAlertSelectedListener.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

        // Ends the lock taken in openWebHome, whether or not its URL callback has run.
        if (jumpTokenLockHeld) {
            WebSessionManager.endJumpTokenLaunchLock();
            jumpTokenLockHeld = false;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (pushRegistrationNeeded) {
            AlertManager.getInstance().dismissAlert(getActivity(), Session.getCurrentPatientAccess(), AlertType.PUSH_NOTIFICATION_REGISTRATION);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.WP_Compat_Dialog_Light_Notification);
    }

    public final void updateWindowLayout() {
        // Needs the dialog window to exist, which is why this runs from onResume and not
        // onCreateView.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        Point screenSize = getScreenSize();
        float actionBarHeight = UiStyleUtil.getDimensionAttr(getContext(), android.R.attr.actionBarSize);
        float minTouchable = getResources().getDimension(R.dimen.wp_general_mintouchable);

        int width = computeWidth(screenSize, minTouchable);
        int height = computeHeight(screenSize, actionBarHeight, minTouchable);

        // Measure the (hidden) dialog to figure the size of the contents.
        Point contentSize = measureDialog(width, height);

        // Align the width with out computed width
        params.width = contentSize.x;
        // Constrain the fragment to the height of our content.
        params.height = contentSize.y;

        // The resource flag, not the view's layout direction, picks which top corner the dialog
        // anchors to.
        if (!getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            params.gravity = Gravity.LEFT | Gravity.TOP;
        } else {
            params.gravity = Gravity.RIGHT | Gravity.TOP;
        }

        // Remove the default dim.
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // Align the top with the action bar height
        params.y = Math.round(actionBarHeight);

        getDialog().getWindow().setAttributes(params);
    }

    /**
     * This returns the point for the screen size
     *
     * @return the screen size
     */
    public final Point getScreenSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);
        return screenSize;
    }

    /**
     * This gets the height of the phone's status bar
     *
     * @return the status bar height, or 0 if it cannot be found
     */
    public final int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension by name. If it is missing, 0 is returned
        // and the height calculation ignores the status bar.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId != 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * This opens the user's MyChart web home in the browser
     */
    public final void openWebHome() {
        // The lock stays held until onDetach, not until the URL callback.
        WebSessionManager.startJumpTokenLaunchLock();
        jumpTokenLockHeld = true;
        WebSessionLauncher.launchWebSession(getContext(), "localeawaremainpage", "", Collections.emptyMap(), 0, new WebSessionLauncher.UrlCreationCallback() {
            @Override
            public void onUrlCreated(WebSessionLauncher.LoginTokenResult tokenResult) {
                WebUtil.launchBrowser(AlertsDialogFragment.this.getActivity(), tokenResult.getMyChartUrl());
                // Only success dismisses the dialog. On failure the toast shows and the dialog
                // stays open.
                Session.setRefreshAllHomeAlerts(true);
                AlertsDialogFragment.this.dismiss();
            }

            @Override
            public void onUrlCreationFailed(NetworkCallResult result) {
                Toast.makeText(AlertsDialogFragment.this.getContext(), R.string.wp_error_cannot_launch_web, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag is set by AlertItemView. This listener is attached only to alerts that
        // isClickable accepts.
        BaseAlert alert = (BaseAlert) v.getTag(AlertItemView.ALERT_TAG_KEY);
        if (alert.getAlertType() == AlertType.WEB_ONLY) {
            openWebHome();
        } else {
            int accountIndex = alert.getPatientIndex();
            Intent intent = alert.createIntent(getContext());
            // With no intent the click does nothing and the dialog stays open.
            if (intent != null) {
                // Set the user to the one the alert is associated with
                if(accountIndex < 0) {
                    listener.onPatientSelected(0);
                }
                else if (Session.getLocalUserIndex() != accountIndex) {
                    listener.onPatientSelected(alert.getPatientIndex());
                }

                startActivity(intent);
                dismiss();
            }
        }
    }


    public interface OnAlertSelectedListener {
        void onPatientSelected(int patientIndex);
    }
}
