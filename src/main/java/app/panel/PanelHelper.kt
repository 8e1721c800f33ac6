package app.panel

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.SearchResultsBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.prinelio.client.ui.widget.scroll.AnchorSheetBehavior

/**
 * Hooks a results panel (view_search_results) to its sheet behavior: the screens get every sheet
 * state change and the slide progress while the panel moves.
 */
object PanelHelper {

    fun setupSheetCallbacks(
        uiPanel: SearchResultsBinding,
        onSheetStateChanged: (Int) -> Unit,
        onSheetSliding: (Float) -> Unit = {}
    ): AnchorSheetBehavior<ConstraintLayout> {
        val behavior = AnchorSheetBehavior.from(uiPanel.root)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                onSheetStateChanged(newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                onSheetSliding(slideOffset)
            }
        })
        return behavior
    }
}

/** The same hook as [PanelHelper.setupSheetCallbacks], called on the panel's binding. */
fun SearchResultsBinding.bindPanel(
    onSheetStateChanged: (Int) -> Unit,
    onSheetSliding: (Float) -> Unit = {}
): AnchorSheetBehavior<ConstraintLayout> = PanelHelper.setupSheetCallbacks(this, onSheetStateChanged, onSheetSliding)
