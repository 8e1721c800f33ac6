/*
 * TalkBack helpers. One reports whether touch exploration is active; the others send a spoken
 * announcement event through the AccessibilityManager, optionally from a string resource.
 */
package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * TalkBack helpers.
 */
public class AccessibilityUtil {
    private AccessibilityUtil() {
    }

    public static boolean isTalkBackEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // True only when accessibility is enabled and touch exploration is active.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static void announceWithTalkBack(Context context, int resId) {
        announceWithTalkBack(context, context.getString(resId));
    }

    /**
     * Has TalkBack speak the text, when it is on.
     */
    public static void announceWithTalkBack(Context context, CharSequence text) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // This checks only isEnabled, so the announcement goes out for any enabled accessibility
        // service. sendAccessibilityEvent throws when accessibility is off, hence the early
        // return.
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        // Screen readers speak TYPE_ANNOUNCEMENT events without moving focus.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setPackageName(context.getPackageName());
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }
}
