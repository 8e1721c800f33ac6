package filtermenu

import app.base.BaseFragment
import app.theme2.ThemeColorApplier

/** The filter menu screen; the application component hands it the theme colours. */
class FilterMenuFragment : BaseFragment() {

    lateinit var colorManager: ThemeColorApplier

    override fun getScreenName(): String? = null
}
