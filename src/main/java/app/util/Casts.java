package app.util;

public final class Casts {

    /**
     * Cast the object to the generic type.
     */
    public static <T> T unsafeCast(Object reference) {
        // Unchecked: a wrong T fails later with ClassCastException where the result is used, not
        // here.
        return (T) reference;
    }
}
