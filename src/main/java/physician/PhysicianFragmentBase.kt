/*
 * Base for physician screens: subclasses must implement scrollToTop, and the screen name is null.
 */
package physician

import app.base.BaseFragment

abstract class PhysicianFragmentBase : BaseFragment() {
    abstract fun scrollToTop()
    override fun getScreenName(): String? = null
}
