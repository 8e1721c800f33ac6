package app.io;

/**
 * This class lets you throw checked exceptions without declaring them,
 * using java generics.
 */
public class SneakyThrow {

    /*
        Rethrows the given exception without requiring it to be declared.
     */
    public static void rethrow(final Exception exception) {
        //pass it through the sneaky throw
        throwUnchecked(exception);
    }

    /*
        The cast to E is erased at runtime, so the throwable is thrown as is
        while the compiler treats it as whatever E is inferred to be.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Throwable> void throwUnchecked(final Throwable e) throws E {
        // Since rethrow names no type, E is inferred as RuntimeException, which is why rethrow
        // needs no throws clause.
        throw (E) e;
    }

}
