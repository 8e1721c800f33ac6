package springboard.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.alerts.IWPTodoTasksAlert;
import epic.mychart.android.library.springboard.BaseFeatureType;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Alert for open To Do tasks.
 */
public class ToDoTasksAlert extends BaseAlert implements IWPTodoTasksAlert {
    public ToDoTasksAlert(DummyAlert alert) {
        super(alert);
    }

    @Nullable
    @Override
    public Intent createIntent(Context context) {
        // Whatever the feature type returns, including null, is passed back unchanged.
        return BaseFeatureType.TODO.getComponentIntent(context, ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getPatientAccess(getPatientIndex())));
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @DrawableRes
    @Override
    public int getIconRes() {
        return R.drawable.branding_springboard_todo;
    }

    @Override
    public boolean isNavigable() {
        return true;
    }

    @Override
    public String getDisplayString(Context context) {
        final int alertCount = getCount();
        String displayString;
        if (ViewUtils.isProxyPatient(getPatient())) {
            // With a count of 2 the nickname is the first format argument, and 2 both selects the
            // plural form and fills the second.
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_todo_proxy, alertCount, getPatient().getNickname(), alertCount);
        } else {
            displayString = context.getResources().getQuantityString(R.plurals.wp_alert_todo_pt, alertCount, alertCount);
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
}
