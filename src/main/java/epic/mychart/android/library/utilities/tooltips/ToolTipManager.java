package epic.mychart.android.library.utilities.tooltips;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Which tooltips the current screen has shown (index 0: the web-session tooltip). Each new post-login
 * screen starts with none shown.
 */
public final class ToolTipManager {

    private static final int TOOLTIP_COUNT = 1;

    private static final boolean[] s_shownFlags = new boolean[TOOLTIP_COUNT];
    private static WeakReference<Activity> s_activity = new WeakReference<>(null);

    private ToolTipManager() {
    }

    public static synchronized void resetForActivity(Activity activity) {
        if (s_activity.get() != activity) {
            s_activity = new WeakReference<>(activity);
            Arrays.fill(s_shownFlags, false);
        }
    }

    public static synchronized boolean[] getShownFlags() {
        return s_shownFlags;
    }
}
