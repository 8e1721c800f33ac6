/*
 * Abstract base exception for fragment violations, carrying the fragment and its message.
 */
package dralenex

import androidx.fragment.app.Fragment

abstract class FragmentViolation(
    val fragment: Fragment,
    violationMessage: String,
) : RuntimeException(violationMessage)
