package epic.mychart.android.library.api.todo;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Used to access the MyChart ToDo functionality.
 *
 */

public final class WPAPIToDo {

    /**
     * Checks MyChart ToDo access for the current user.
     *
     * @return {@link WPAccessResult} for ToDo
     */
    @Deprecated
    public static WPAccessResult accessResultForToDo() {
        // The context is built before the login check, so a null context is also treated as not
        // authenticated.
        PatientContext context = ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess());
        if (ViewUtils.isLoggedIn() && context != null) {
            // Retrieve ToDo component
            IToDoComponentAPI todoComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            // A missing component is reported as a client gap, separate from the server and
            // security cases below.
            if (todoComponent == null) {
                return WPAccessResult.MISSING_CLIENT_COMPONENT;
            }
            ComponentAccessResult componentAccess = todoComponent.hasAccessForToDo(context);

            // Any other value, whatever ComponentAccessResult it is, falls through to
            // ACCESS_ALLOWED.
            if (componentAccess == ComponentAccessResult.NOT_AUTHENTICATED) {
                return WPAccessResult.NOT_AUTHENTICATED;
            } else if (componentAccess == ComponentAccessResult.MISSING_SECURITY) {
                return WPAccessResult.MISSING_SECURITY;
            } else if (componentAccess == ComponentAccessResult.MISSING_SERVER_UPDATE) {
                return WPAccessResult.MISSING_SERVER_UPDATE;
            }
            return WPAccessResult.ACCESS_ALLOWED;
        } else {
            // Reached when the user is not logged in or the session yields no patient context.
            return WPAccessResult.NOT_AUTHENTICATED;
        }
    }

    /**
     * Makes an intent to navigate to the ToDo activity.
     *
     * @param context The current context.
     * @return The intent to navigate to the ToDo activity.
     * @see WPAccessResult
     */
    @Nullable
    @Deprecated
    public static Intent makeToDoIntent(@NonNull Context context) {
        if (accessResultForToDo() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // The component is looked up again rather than reused from the check, so a null here still
        // ends in null below.
        IToDoComponentAPI todoComponent = ComponentAPIProvider.getComponentAPIProvider().get(ComponentAPIKey.ToDo, IToDoComponentAPI.class);

        if (todoComponent != null) {
            // The fragment gets a newly built patient context from the same session getters the
            // access check used.
            return ComponentActivity.createDefaultFragmentIntent(
                    context,
                    todoComponent.getToDoFragment(ContextProvider.get().getContext(Session.getServer(), Session.getAuthenticateResponse(), Session.getCurrentPatientAccess()), context, false));
        }

        return null;
    }
}
