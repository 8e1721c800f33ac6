/*
 * Target-fragment violation whose message reports reading a fragment's target request code.
 */
package dralenex

import androidx.fragment.app.Fragment

class GetTargetRequestCodeViolation(
    fragment: Fragment,
) : TargetFragmentViolation(
    fragment,
    "Attempting to get target request code from fragment " + fragment,
)
