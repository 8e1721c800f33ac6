/*
 * Wraps one View as a PatientAccessesRequestFactory and adds no other members.
 */
package ui.view

import android.view.View

class ViewWrapper(
    val view: View
) : PatientAccessesRequestFactory
