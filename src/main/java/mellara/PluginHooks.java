package mellara;

import ai.c_2;
import ai.d_2;

import di.b_2;

import yh.h_2;
import yh.l_2;

public final class PluginHooks {
    /**
     * Global, replaceable hooks; volatile so a handler set on one thread is seen by all the
     * others.
     */
    public static volatile c_2<Throwable> errorHandler;

    public static volatile d_2<yh.a_2, yh.a_2> onSingleAssemblyHandler;

    public static volatile d_2<yh.c_2, yh.c_2> onMaybeAssemblyHandler;

    public static volatile d_2<h_2, h_2> onObservableAssemblyHandler;

    public static volatile d_2<yh.d_2, yh.d_2> onFlowableAssemblyHandler;

    public static volatile d_2<l_2, l_2> onCompletableAssemblyHandler;

    /**
     * Passes the error to the registered error handler; without one, or when the
     * handler itself fails, the error is printed and sent to the current thread's
     * uncaught exception handler.
     */
    public static void onError(Throwable error) {
        // Reads the field once, so a concurrent change cannot swap the handler between the null
        // check and the call.
        c_2<Throwable> f = errorHandler;
        // A null error is replaced, so neither the handler nor the printing below ever gets null.
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        }

        if (f != null) {
            try {
                f.accept(error);
                return;
            } catch (Throwable e) {
                // A failing handler is reported first; control then falls through, so the original
                // error is reported as well.
                e.printStackTrace();
                reportUncaught(e);
            }
        }
        error.printStackTrace();
        reportUncaught(error);
    }

    /**
     * Hands the error to the current thread's uncaught exception handler.
     *
     * @param error the error to report
     */
    public static void reportUncaught(Throwable error) {
        Thread thread = Thread.currentThread();
        // When the thread has no handler of its own, Java returns its thread group, so a handler
        // is always found.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    /**
     * Calls the given hook function, rethrowing any failure.
     *
     * @param <T>    the parameter type
     * @param <R>    the return type
     * @param f      the hook function
     * @param source the hook's input value
     * @return the value returned by the hook
     */
    public static <T, R> R applyFunction(d_2<T, R> f, T source) {
        try {
            return f.apply(source);
        } catch (Throwable ex) {
            // Any Throwable from the hook, checked or not, is passed to ExceptionHelper.wrapOrThrow (b_2.a here) and the result is
            // thrown.
            throw b_2.a(ex);
        }
    }

    /**
     * Applies the registered hook, if any, to the source.
     *
     * @param source the source instance
     * @return the source or its replacement
     */
    public static yh.a_2 onMaybeAssembly(yh.a_2 source) {
        // The handler is read into a local once; when it is null there is no hook and the source
        // comes back unchanged.
        d_2<yh.a_2, yh.a_2> f = onSingleAssemblyHandler;
        if (f != null) {
            return applyFunction(f, source);
        }
        return source;
    }

    /**
     * Applies the registered hook, if any, to the source.
     *
     * @param <T>    the value type
     * @param source the source instance
     * @return the source or its replacement
     */
    public static <T> yh.c_2<T> onObservableAssembly(yh.c_2<T> source) {
        d_2<yh.c_2, yh.c_2> f = onMaybeAssemblyHandler;
        if (f != null) {
            // The hook is raw-typed, so its result is cast back to the caller's type parameter
            // without a check.
            return (yh.c_2<T>) applyFunction(f, source);
        }
        return source;
    }

    /**
     * Applies the registered hook, if any, to the source.
     *
     * @param <T>    the value type
     * @param source the source instance
     * @return the source or its replacement
     */
    public static <T> yh.d_2<T> onFlowableAssembly(yh.d_2<T> source) {
        d_2<yh.d_2, yh.d_2> f = onFlowableAssemblyHandler;
        if (f != null) {
            return (yh.d_2<T>) applyFunction(f, source);
        }
        return source;
    }

    /**
     * Applies the registered hook, if any, to the source.
     *
     * @param <T>    the value type
     * @param source the source instance
     * @return the source or its replacement
     */
    public static <T> h_2<T> onSingleAssembly(h_2<T> source) {
        d_2<h_2, h_2> f = onObservableAssemblyHandler;
        if (f != null) {
            return (h_2<T>) applyFunction(f, source);
        }
        return source;
    }

    /**
     * Applies the registered hook, if any, to the source.
     *
     * @param <T>    the value type
     * @param source the source instance
     * @return the source or its replacement
     */
    public static <T> l_2<T> onCompletableAssembly(l_2<T> source) {
        d_2<l_2, l_2> f = onCompletableAssemblyHandler;
        if (f != null) {
            return (l_2<T>) applyFunction(f, source);
        }
        return source;
    }
}
