/*
 * Target-fragment violation whose message reports reading a fragment's target fragment.
 */
package dralenex

import androidx.fragment.app.Fragment

class GetTargetFragmentViolation(
    fragment: Fragment,
) : TargetFragmentViolation(
    fragment,
    "Attempting to get target fragment from fragment " + fragment,
)
