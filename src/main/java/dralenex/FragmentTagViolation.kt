/*
 * Exception for adding a fragment through a <fragment> tag, keeping the container, which may be
 * null.
 */
package dralenex

import android.view.ViewGroup
import androidx.fragment.app.Fragment

class FragmentTagViolation(
    fragment: Fragment,
    val parentContainer: ViewGroup?,
) : FragmentViolation(
    fragment,
    "Attempting to use <fragment> tag to add fragment " + fragment + " to container " + parentContainer,
)
