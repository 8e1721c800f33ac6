/*
 * Supplies the COVID quick access onboarding page. The base fragment gets the page's image, title
 * and description from the three overrides, and each override reads its value from resources when
 * it is called.
 */
package com.brivitra.patientengagement.homepage.onboarding

import android.graphics.drawable.Drawable
import com.brivitra.patientengagement.core.onboarding.OnboardingPageFragment
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.homepage.R
import kotlin.jvm.JvmStatic

class CovidOnboardingPageFragment : OnboardingPageFragment() {

    companion object {
        /**
         * Packs the user context and both flags with the base class's putArgs and sets them as the
         * fragment's arguments, which Android keeps when it recreates the fragment.
         */
        @JvmStatic
        fun create(context: UserContext, coHasOnlineButton: Boolean, coPreLogin: Boolean): CovidOnboardingPageFragment {
            val f = CovidOnboardingPageFragment()
            val args = OnboardingPageFragment.putArgs(context, coHasOnlineButton, coPreLogin)
            f.setArguments(args)
            return f
        }
    }

    override fun getImage(): Drawable {
        return getResources().getDrawable(R.drawable.onboarding_covid_quick_access)
    }

    override fun getTitle(): String {
        return getResources().getString(R.string.wp_home_onboarding_covid_quick_access_title)
    }

    override fun getDescription(): String {
        return getResources().getString(R.string.wp_home_onboarding_covid_quick_access_description)
    }
}
