package physician

import app.base.BaseFragment

abstract class PhysicianFragmentBase : BaseFragment() {
    abstract fun refreshContent()
    /**
     * Subclasses get a null screen name unless they override it.
     */
    override val screenName: String? = null
}
