package app.ui.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.base.BaseFragment
import app.theme.AppTheme
import app.ui3.addInsetPadding
import app.ui.binding.ColorCatalogBinding as FragmentColorCatalogBinding
import com.prinelio.client.ui.debug.DebugActivity
import com.prinelio.client.util.extensions.clearOnDestroy
import edu.miami.uhealth.R

/**
 * A fragment that shows, in a compose view, instructions on how to interpret the color catalog.
 */
class ColorCatalogFragment : BaseFragment() {
    /**
     * The view binding of this fragment, held by the [clearOnDestroy] delegate.
     */
    private var binding: FragmentColorCatalogBinding by clearOnDestroy()

    /**
     * Sets the toolbar title, applies the inset padding and shows the instructions.
     *
     * @param view The view that was created.
     * @param savedInstanceState The previously saved state, if any.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as DebugActivity).setToolbarTitle(R.string.color_catalog)
        binding.root.addInsetPadding()
        binding.composeView.apply {
            // Ties the composition to the view tree's lifecycle, so it is disposed when the
            // fragment's view is destroyed, not merely when the compose view is detached.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                AppTheme {
                    InstructionsText()
                }
            }
        }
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
        // container itself. The binding must be set here, since onViewCreated runs afterwards and
        // reads it.
        binding = FragmentColorCatalogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * This screen reports no screen name.
     */
    override fun getScreenName(): String? {
        return null
    }
}

/**
 * A [Composable] that displays the instructions explaining how the color catalog is used.
 */
@Composable
private fun InstructionsText() {
    // The material Text takes its style from the surrounding theme. The padding keeps it 16 dp
    // from the sides and 8 dp from the top and bottom.
    Text(
        text = stringResource(R.string.color_catalog_instructions),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
    )
}
