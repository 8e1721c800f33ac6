/*
 * Resolves the FlagValues entry point from a Context and reads its bound Boolean set; an empty set
 * yields true, otherwise the first element from the iterator is returned.
 */
package flags;

import android.content.Context;

import entrypoint.EntryPointResolver;

import java.util.Set;

import app.util.d_2;

public final class FragmentContextFixFlag {

    /**
     * Returns the single bound flag value, or true when none is bound.
     */
    public static boolean isDisableFragmentGetContextFix(Context context) {
        Set<Boolean> flags = EntryPointResolver.resolve(context, FlagValues.class).getValues();
        d_2.c(flags.size() <= 1, "Cannot bind the flag @DisableFragmentGetContextFix more than once.");
        return flags.isEmpty() ? true : flags.iterator().next();
    }

    public interface FlagValues {
        Set<Boolean> getValues();
    }
}
