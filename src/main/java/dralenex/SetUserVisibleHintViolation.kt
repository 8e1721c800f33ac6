/*
 * Violation for setting a fragment's user-visible hint, keeping the requested visibility value.
 */
package dralenex

import androidx.fragment.app.Fragment

class SetUserVisibleHintViolation(
    fragment: Fragment,
    val isVisibleToUser: Boolean,
) : FragmentViolation(
    fragment,
    "Attempting to set user visible hint to " + isVisibleToUser + " for fragment " + fragment,
)
