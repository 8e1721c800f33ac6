/*
 * Sets the shared preferences and startup presenter fields directly on a StartupActivity instance,
 * so a caller can fill them without going through a constructor.
 */
package app.deeplink;

import android.content.SharedPreferences;

import com.prinelio.client.ui.startup.StartupActivity;
import com.prinelio.client.ui.startup.StartupPresenter;

public final class StartupInjections {

    public static void setPreferences(StartupActivity instance, SharedPreferences preferences) {
        instance.sharedPreferences = preferences;
    }

    public static void setPresenter(StartupActivity instance, StartupPresenter presenter) {
        instance.startupPresenter = presenter;
    }
}
