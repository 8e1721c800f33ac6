/*
 * Static checks that throw right away: both checkNotNull forms return their argument so a call can
 * be used inline, and checkState builds its message with String.format only when the check fails.
 */
package app.util;

final public class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static void checkState(boolean expression, String errorMessageTemplate, Object... errorArgs) {
        if (!expression) {
            throw new IllegalStateException(String.format(errorMessageTemplate, errorArgs));
        }
    }
}
