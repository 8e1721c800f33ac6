package app.deeplink;

import com.prinelio.client.ui.startup.StartupActivity;

/**
 * A single-method contract for filling in a StartupActivity's dependencies.
 */
public interface StartupActivityInjector {
    /**
     * Injects {@link StartupActivity}
     *
     * @param activity the activity
     */
    void injectStartupActivity(StartupActivity activity);
}
