/*
 * Represents an alert about changes to To Do tasks. createIntent builds the current patient's
 * context from the session and the patient access at this alert's index. It then opens the To Do
 * fragment with the third argument set to true. It returns null without any dialog when no To Do
 * component API is registered. The displayed number comes from getTaskChangeCount, which returns
 * the base alert count, and proxy patients get wording that includes their nickname.
 */
package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPToDoChangeTaskAlert;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Alert for changes to To Do tasks.
 */
public class ToDoChangeAlert extends BaseAlert implements IWPToDoChangeTaskAlert {
    public ToDoChangeAlert(DummyAlert alert) {
        super(alert);
    }

    @Nullable
    @Override
    public Intent createIntent(Context context) {
        Intent intent = null;
        // The context is built before the API lookup, so it is created even when the API turns out
        // to be missing.
        PatientContext patientContext = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getPatientAccess(getPatientIndex()));

        IToDoComponentAPI toDoApi = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
        if (toDoApi != null) {
            intent = ComponentActivity.createDefaultFragmentIntent(context, toDoApi.getToDoFragment(patientContext, context, true));
        }

        return intent;
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @DrawableRes
    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_todo_changes;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public String getDisplayString(Context context) {
        int changeAlertCount = getTaskChangeCount();
        String displayString;
        // For a proxy patient with a change count of 2, the nickname fills the first placeholder
        // and 2 both selects the plural form and fills the second.
        if (ViewUtils.isProxyPatient(getPatient())) {
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_todo_change_proxy, changeAlertCount, getPatient().getNickname(), changeAlertCount);
        } else {
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_todo_change_pt, changeAlertCount, changeAlertCount);
        }
        return displayString;
    }

    @Override
    public boolean isAggregated() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public int getTaskChangeCount() {
        return getCount();
    }
}
