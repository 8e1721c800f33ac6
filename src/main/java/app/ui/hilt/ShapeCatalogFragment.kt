package app.ui.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import app.base.BaseFragment
import app.ui3.addInsetPadding
import app.ui.binding.FragmentShapeCatalogBinding
import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R

/**
 * Represents the fragment that displays the shape catalog of the design system.
 */
class ShapeCatalogFragment : BaseFragment() {
    /**
     * The view binding of the shape catalog, held by the [clearOnDestroy] delegate.
     */
    private var binding: FragmentShapeCatalogBinding by clearOnDestroy()
    /**
     * Sets the toolbar title and applies the inset padding.
     *
     * @param view The view that was created.
     * @param savedInstanceState The previously saved state, if any.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the title and insets are set in code. The catalog needs no further setup here.
        super.onViewCreated(view, savedInstanceState)
        (activity as DebugActivity).setToolbarTitle(R.string.shape_catalog)
        binding.root.addInsetPadding()
    }

    /**
     * Inflates the binding of this fragment and keeps it.
     *
     * @param inflater The layout inflater.
     * @param container The parent view that this fragment's UI should be attached to, if non-null.
     * @param savedInstanceState The previously saved state, if any.
     * @return Returns the root view of the binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ScrollView {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container. The binding must be set here, since onViewCreated runs next and reads its
        // root.
        binding = FragmentShapeCatalogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * This screen reports no screen name.
     */
    override fun getScreenName(): String? {
        return null
    }
}
