package com.brivitra.patientengagement.core.utilities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Fades and color animations.
 */
public class AnimationUtil {
    private static final long DEFAULT_FADE_MILLIS = 300L;

    private AnimationUtil() {
    }

    /**
     * Shows the view by fading it in over the duration (the default duration when negative).
     */
    public static void doFadeIn(Context context, final View view, long durationMillis) {
        if (view == null || (view.getVisibility() == View.VISIBLE && view.getAlpha() == 1f)) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMillis < 0 ? DEFAULT_FADE_MILLIS : durationMillis).setListener(null);
    }

    /**
     * Fades the view out over the duration (the default duration when negative), then hides it.
     */
    public static void doFadeOut(Context context, final View view, long durationMillis) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(durationMillis < 0 ? DEFAULT_FADE_MILLIS : durationMillis)
                .withEndAction(() -> view.setVisibility(View.GONE));
    }

    /**
     * An animator (not started) from the drawable's color to the color; a running previous
     * animator is cancelled first.
     */
    public static ObjectAnimator animateDrawable(ColorDrawable drawable, ObjectAnimator previous, int toColor, long durationMillis) {
        if (previous != null) {
            previous.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(drawable, "color", drawable.getColor(), toColor);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(durationMillis);
        return animator;
    }
}
