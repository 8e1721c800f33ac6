/*
 * Shows a menu of action links in a RecyclerView and routes taps on them. The fragment registers
 * with the injected presenter in onCreate and then asks it to load items once the view exists. The
 * list that arrives in showDrawerMenu is displayed with dividers and a tinted background. Each tap
 * is logged to analytics and then handed back to the presenter. The binding created in
 * onCreateView is what showDrawerMenu draws into, so that call needs a live view.
 */
package drawer.menu

import app.base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.NavigationMenuBinding
import app.ui3.addInsetPadding
import app.theme2.ThemeColorApplier
import analytics.AnalyticsManager
import com.prinelio.client.data.model.db.action.ActionLink
import com.prinelio.client.ui.main.MainActivity
import com.prinelio.client.ui.navigationmenu.NavigationMenuPresenter
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class NavigationMenuFragment : BaseFragment(), DrawerMenuListener {

    /**
     * Assigned in onCreateView and read only in showDrawerMenu.
     */
    private var binding: NavigationMenuBinding by clearOnDestroy()

    @Inject
    lateinit var navigationMenuPresenter: NavigationMenuPresenter

    @Inject
    lateinit var colorManager: ThemeColorApplier

    /**
     * The as? cast makes this do nothing when the host activity is not MainActivity.
     */
    override fun onSelected() {
        super.onSelected()
        (activity as? MainActivity)?.openMoreMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching here runs before onViewCreated starts the load, so the presenter already holds
        // this view when loading begins.
        navigationMenuPresenter.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.addInsetPadding(bottom = true)

        // lifecycleScope follows the fragment's lifecycle, not viewLifecycleOwner's.
        lifecycleScope.launch {
            navigationMenuPresenter.loadMenuItems()
        }
    }

    override fun showDrawerMenu(drawerMenu: List<ActionLink>) {
        // Captured once so the click lambda below uses this binding's root context.
        val menuBinding = binding
        menuBinding.navigationMenuItems.apply {
            setHasFixedSize(true)
            val dividerItemDecoration = MenuAdapter.MenuDividerDecoration(this@NavigationMenuFragment.context, LinearLayoutManager.VERTICAL)
            // If the drawable cannot be resolved, the decoration keeps its own default divider.
            ContextCompat.getDrawable(menuBinding.root.context, R.drawable.navigation_menu_divider)?.let {
                dividerItemDecoration.setDrawable(it)
            }
            // Each call adds one more decoration to the same RecyclerView.
            addItemDecoration(dividerItemDecoration)
            colorManager.tintViewBackground(this, R.color.navigation_item_bg_normal)
            // The lambda receives the tapped link and its position in drawerMenu.
            adapter = MenuAdapter(drawerMenu) { actionLink, index ->
                AnalyticsManager.critical(
                    "MoreItemSelected",
                    mapOf(
                        "itemName" to actionLink.label,
                        "itemUrl" to actionLink.url,
                        "index" to index,
                    )
                )
                // The presenter decides what the link does, given the root view's context.
                navigationMenuPresenter.onActionClicked(menuBinding.root.context, actionLink)
            }
        }
    }

    /**
     * Inflated with attachToRoot false so the fragment's container attaches it; the binding's root
     * must be a LinearLayout to match the return type.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        val binding = NavigationMenuBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun getScreenName(): String = "More"
}
