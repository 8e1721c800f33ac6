/*
 * Retain-instance violation for setting a fragment's retain-instance value.
 */
package dralenex

import androidx.fragment.app.Fragment

class SetRetainInstanceViolation(
    fragment: Fragment,
) : RetainInstanceViolation(
    fragment,
    "Attempting to set retain instance for fragment " + fragment,
)
