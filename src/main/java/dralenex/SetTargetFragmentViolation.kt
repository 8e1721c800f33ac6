/*
 * Target-fragment violation for setting a target, exposing the target fragment and request code
 * and naming all three in its message.
 */
package dralenex

import androidx.fragment.app.Fragment

class SetTargetFragmentViolation(
    fragment: Fragment,
    val targetFragment: Fragment,
    val requestCode: Int,
) : TargetFragmentViolation(
    fragment,
    "Attempting to set target fragment " + targetFragment + " with request code " + requestCode + " for fragment " + fragment,
)
