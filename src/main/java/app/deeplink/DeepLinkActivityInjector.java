package app.deeplink;

import com.prinelio.client.ui.startup.DeepLinkActivity;

/**
 * Allows to inject {@link DeepLinkActivity}
 */

public interface DeepLinkActivityInjector {

    /**
     * Injects {@link DeepLinkActivity}
     *
     * @param activity the activity
     */
    void injectDeepLinkActivity(DeepLinkActivity activity);
}
